// Stand-in for the TalkingData analytics SDK (an outside service, not part of this build): it logs
// what it is given. Written from this project's callers only.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    public static void init(Context context, String appId, String channel) {
        Log.d("TCAgent", "init appId=" + appId + " channel=" + channel);
    }
}
