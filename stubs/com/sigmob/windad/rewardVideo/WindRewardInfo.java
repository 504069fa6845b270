// Stand-in for the Sigmob SDK's com.sigmob.windad.rewardVideo.WindRewardInfo.
package com.sigmob.windad.rewardVideo;

public class WindRewardInfo {
    private final boolean reward;

    public WindRewardInfo(boolean reward) {
        this.reward = reward;
    }

    public boolean isReward() {
        return reward;
    }
}
