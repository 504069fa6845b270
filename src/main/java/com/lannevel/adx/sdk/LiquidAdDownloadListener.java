/*
 * Single-method callback given the url of the download that started.
 */
package com.lannevel.adx.sdk;

/**
 * Told when a click on an ADX ad whose action is a download starts the app download.
 */
public interface LiquidAdDownloadListener {

    void onDownloadStart(String downloadUrl);
}
