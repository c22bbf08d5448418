// Stand-in for the Tencent ad SDK's VideoOption: video settings of native ads (ads are not rebuilt; nothing reads them).
package com.qq.e.ads.cfg;

public class VideoOption {

    private VideoOption() {
    }

    /**
     * Setters here ignore their arguments, unlike the Tencent SDK's builder, which keeps them for
     * build.
     */
    public static class Builder {

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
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

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
