// Stand-in for the Cocos2d-x engine's helper (the host engine is not part of this build).
// Written from this project's callers only.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {
    private static Activity sActivity;

    /** Called by Cocos2dxActivity.onCreate. */
    public static void init(Activity activity) {
        // Only keeps the activity, whereas the engine's init also sets up its assets, audio and
        // native state.
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    /** The stand-in has no GL thread: the runnable is posted to the main looper. */
    public static void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
