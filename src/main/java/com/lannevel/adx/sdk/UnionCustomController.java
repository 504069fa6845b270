/*
 * Single callback reporting, by network code, that a network's startup has completed.
 */
package com.lannevel.adx.sdk;

/**
 * Told by the union SDK when a network's init has finished (sdk = "tt", ...).
 */
public interface UnionCustomController {

    void onInitEnd(String sdk);
}
