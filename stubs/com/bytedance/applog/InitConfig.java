// Stand-in for the AppLog analytics SDK (an outside service, not part of this build): it logs
// what it is given. Written from this project's callers only.
package com.bytedance.applog;

public class InitConfig {
    public String appId;
    public String channel;
    public boolean enablePlay;
    public int uriConfig;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }
}
