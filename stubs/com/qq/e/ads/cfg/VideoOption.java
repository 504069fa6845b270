// Stand-in for the GDT SDK's com.qq.e.ads.cfg.VideoOption: holds the video settings.
package com.qq.e.ads.cfg;

public class VideoOption {
    /** GDT's policy that never starts a video by itself. */
    static final int AUTO_PLAY_NEVER = 2;
    final int autoPlayPolicy;

    VideoOption(Builder builder) {
        autoPlayPolicy = builder.autoPlayPolicy;
    }

    /** Whether the video starts by itself once the ad is on screen. */
    public boolean autoPlays() {
        return autoPlayPolicy != AUTO_PLAY_NEVER;
    }

    public static class Builder {
        private int autoPlayPolicy;

        public Builder setAutoPlayPolicy(int policy) {
            autoPlayPolicy = policy;
            return this;
        }

        /**
         * Only the auto-play policy is kept; this and the later settings are accepted and dropped,
         * whereas GDT's builder passes them on to the video player.
         */
        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setNeedCoverImage(boolean need) {
            return this;
        }

        public Builder setNeedProgressBar(boolean need) {
            return this;
        }

        public Builder setEnableDetailPage(boolean enable) {
            return this;
        }

        public Builder setEnableUserControl(boolean enable) {
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
