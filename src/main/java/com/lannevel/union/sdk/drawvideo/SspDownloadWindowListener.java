/*
 * Implements ExpressResponse.ExpressAdDownloadWindowListener with all six callbacks empty, so
 * download-window, permission, privacy and function events for an ExpressResponse ad are accepted
 * without any reporting or forwarding; the stored UnionFullScreenAdImpl is never read.
 */
package com.lannevel.union.sdk.drawvideo;

import com.baidu.mobads.sdk.api.ExpressResponse;

public final class SspDownloadWindowListener implements ExpressResponse.ExpressAdDownloadWindowListener {
    final UnionFullScreenAdImpl impl;

    public SspDownloadWindowListener(UnionFullScreenAdImpl unionFullScreenAd) {
        this.impl = unionFullScreenAd;
    }

    @Override
    public void adDownloadWindowShow() {
    }

    @Override
    public void adDownloadWindowClose() {
    }

    @Override
    public void onADPermissionShow() {
    }

    @Override
    public void onADPermissionClose() {
    }

    @Override
    public void onADPrivacyClick() {
    }

    @Override
    public void onADFunctionClick() {
    }
}
