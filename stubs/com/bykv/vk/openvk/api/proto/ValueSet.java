// Stand-in for the Pangle (bykv) bridge type com.bykv.vk.openvk.api.proto.ValueSet (the values a Result carries).
package com.bykv.vk.openvk.api.proto;

public interface ValueSet {
}
