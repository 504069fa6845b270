// Stand-in for the Sigmob SDK's com.sigmob.windad.newInterstitial.WindNewInterstitialAdRequest.
package com.sigmob.windad.newInterstitial;

import java.util.Map;

public class WindNewInterstitialAdRequest {
    public final String placementId;

    /**
     * Unlike the SDK request, this stub drops userId and options.
     */
    public WindNewInterstitialAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }
}
