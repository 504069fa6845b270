// Stand-in for the Pangle (bykv) bridge type com.bykv.vk.openvk.api.proto.Result (outcome of a bridge call).
package com.bykv.vk.openvk.api.proto;

public interface Result {
    boolean isSuccess();

    int code();

    String message();

    ValueSet values();
}
