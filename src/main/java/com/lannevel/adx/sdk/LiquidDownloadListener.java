/*
 * Single-method callback; EVENT_START, with value 1, is the only event code defined here.
 */
package com.lannevel.adx.sdk;

/**
 * Download events of a feed ad's app download; type is one of the EVENT_ codes.
 */
public interface LiquidDownloadListener {

    int EVENT_START = 1;

    void onEvent(int type, LiquidDownloadInfo info);
}
