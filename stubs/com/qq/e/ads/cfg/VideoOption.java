// Stand-in for the GDT ad SDK (an outside ad service, not part of this build).
// Written from this project's callers only.
package com.qq.e.ads.cfg;

public class VideoOption {
    /** 1: always autoplay (the stand-in's only value). */
    public int autoPlayPolicy = 1;

    public int getAutoPlayPolicy() {
        return autoPlayPolicy;
    }

    public static class Builder {
        public VideoOption build() {
            return new VideoOption();
        }
    }
}
