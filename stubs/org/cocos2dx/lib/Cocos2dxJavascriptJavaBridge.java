// Stand-in for the Cocos2d-x engine's script bridge (the host engine is not part of this build).
// Written from this project's callers only. There is no script engine: each script line is logged.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String value) {
        Log.d(TAG, value);
    }
}
