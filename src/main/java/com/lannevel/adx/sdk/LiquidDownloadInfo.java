/*
 * Immutable holder of a download url, handed to LiquidDownloadListener.onEvent with each event.
 */
package com.lannevel.adx.sdk;

/**
 * The download a LiquidDownloadListener event is about.
 */
public final class LiquidDownloadInfo {

    private final String url;

    public LiquidDownloadInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
