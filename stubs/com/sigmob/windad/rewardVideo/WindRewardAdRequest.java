// Stand-in for the Sigmob SDK's com.sigmob.windad.rewardVideo.WindRewardAdRequest.
package com.sigmob.windad.rewardVideo;

import java.util.Map;

public class WindRewardAdRequest {
    public final String placementId;

    /**
     * Unlike the SDK request, this stub drops userId and options.
     */
    public WindRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }
}
