// Stand-in for the GDT ad SDK (an outside ad service, not part of this build).
// Written from this project's callers only.
package com.qq.e.comm.managers;

import android.content.Context;
import android.util.Log;

public class GDTADManager {
    private static GDTADManager instance;

    public static GDTADManager getInstance() {
        if (instance == null) {
            instance = new GDTADManager();
        }
        return instance;
    }

    /**
     * Always true here; the real SDK can fail.
     */
    public boolean initWith(Context context, String appId) {
        Log.d("GDT", "initWith " + appId);
        return true;
    }
}
