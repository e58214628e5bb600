/*
 * Writes text to logcat at error level under the tag "jzsdk" while enabled is true.
 */
package jz.sdk.ad;

import android.util.Log;

public class DebugLog
{
    public static boolean enabled = true;

    public static void log(String text)
    {
        if (enabled) {
            Log.e("jzsdk", text);
        }
    }
}
