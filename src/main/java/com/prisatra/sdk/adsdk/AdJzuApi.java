/*
 * Stores the host's activity, app key, activity id and template id in AdUtils static fields, where
 * the ad activities read them when reporting clicks.
 */
package com.prisatra.sdk.adsdk;

import jz.sdk.ad.AdUtils;

import android.app.Activity;
import android.content.Context;

public class AdJzuApi {
    public static AdJzuApi instance;

    /**
     * Double-checked locking creates one instance lazily on the first call.
     */
    public static AdJzuApi getInstance() {
        if (instance == null) {
            synchronized (AdJzuApi.class) {
                if (instance == null) {
                    instance = new AdJzuApi();
                }
            }
        }
        return instance;
    }

    public void jzInitGame(Context context, final Activity activity, final String appKey, final String activityId, String templateId) {

        AdUtils.activity=activity;
        AdUtils.appKey=appKey;
        AdUtils.activityId=activityId;
        AdUtils.templateId=templateId;
    }
}
