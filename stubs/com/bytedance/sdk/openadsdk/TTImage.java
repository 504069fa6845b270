// Stand-in for the Pangle (TT) SDK's TTImage (the stand-in has no image to fetch: the url is null).
package com.bytedance.sdk.openadsdk;

public final class TTImage {
    TTImage() {
    }

    public String getImageUrl() {
        return null;
    }
}
