// Stand-in for the AppLog analytics SDK (an outside service, not part of this build): it logs
// what it is given. Written from this project's callers only.
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {
    public static void onEventRegister(String accountType, boolean isSuccess) {
        Log.d(AppLog.TAG, "onEventRegister " + accountType + " " + isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId,
            int contentNumber, String paymentChannel, String currency, boolean isSuccess,
            int currencyAmount) {
        Log.d(AppLog.TAG, "onEventPurchase " + contentType + " " + contentName + " " + contentId
                + " " + contentNumber + " " + paymentChannel + " " + currency + " " + isSuccess
                + " " + currencyAmount);
    }
}
