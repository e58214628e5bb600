// Stand-in for the AppLog analytics SDK (an outside service, not part of this build): it logs
// what it is given. Written from this project's callers only.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    public static final String TAG = "AppLog";

    public static void setEnableLog(boolean enable) {
        Log.d(TAG, "setEnableLog " + enable);
    }

    /**
     * Only logs; the real SDK starts its event collection here.
     */
    public static void init(Context context, InitConfig config) {
        Log.d(TAG, "init appId=" + config.appId + " channel=" + config.channel
                + " enablePlay=" + config.enablePlay + " uriConfig=" + config.uriConfig);
    }
}
