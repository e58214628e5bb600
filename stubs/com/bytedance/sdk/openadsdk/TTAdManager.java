// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which is not part of this build.
// Written from this project's callers only. The ad manager: makes ad loaders; asks for
// no permission.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    public void requestPermissionIfNecessary(Context context) {
    }
}
