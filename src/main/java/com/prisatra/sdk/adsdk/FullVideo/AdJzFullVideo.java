/*
 * Manages full-screen ads from two networks: a Pangle full-screen video loaded through TTAdNative
 * and a GDT unified interstitial. init and loadInterstitialAd fetch the ads using the ad info
 * stored under keys 1 and 2, and keep the loaded objects in shared fields. show records the
 * orientation and callback, requests a fresh video, then takes the priority list for the current
 * app key and calls showTapAD, which handles one list entry per call. A load failure from either
 * network calls showTapAD again, so control passes to the next entry, while clicks, skips and
 * closes go to the caller's callback.
 */
package com.prisatra.sdk.adsdk.FullVideo;

import jz.sdk.ad.AdConstants;
import jz.sdk.ad.AdUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.prisatra.sdk.adsdk.AdInfo;
import com.prisatra.sdk.adsdk.PrisatraGameSdk;
import com.prisatra.sdk.adsdk.callback.AdJzuFullVideoCallBack;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a shared instance through getInstance, so every field below carries over from one show
 * call to the next.
 */
public class AdJzFullVideo {

    /**
     * Receiver from the most recent show call; while it is null, ad events are only logged.
     */
    public AdJzuFullVideoCallBack callBack;
    public static AdJzFullVideo instance;
    public Context context;
    public TTAdNative adNative;
    /**
     * Latest loaded Pangle video; it is cleared once shown, so showTapAD shows each loaded ad at
     * most once.
     */
    public TTFullScreenVideoAd fullScreenVideoAd = null;
    public String horizontalCodeId;
    public String verticalCodeId;
    /**
     * Ad-type order for this app key, whose entries are compared as the strings "1", "2" and "3".
     */
    public JSONArray tapPriorities;
    /**
     * Position of the next entry showTapAD will read; show resets it to 0, and it equals the list
     * length once the list is used up.
     */
    public int tapIndex = 0;
    /**
     * 1 selects the vertical slot and any other value the horizontal one; show writes it and init
     * reads it to choose which slot to preload.
     */
    public int slotType;

    /**
     * slotType is still 0 unless show() ran earlier, so the first init loads the horizontal slot.
     * An empty code id skips the load. The interstitial is requested whether or not ad info was
     * found; it is loaded only when GDT's ad info is stored.
     */
    public void init(Context context) {
        this.context = context;
        // Key 1 holds the Pangle slot ids; if nothing is stored, adNative stays null and later
        // show calls request no video.
        AdInfo adInfo = AdUtils.loadAdInfo(context, String.valueOf(1));
        if (adInfo != null) {
            adNative = TTAdSdk.getAdManager().createAdNative(this.context);
            horizontalCodeId = adInfo.getFullVideoHorizontalId();
            verticalCodeId = adInfo.getFullVideoVerticalId();
            if (slotType == 1) {
                if (!TextUtils.isEmpty(verticalCodeId)) {
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(verticalCodeId)
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(1080, 1920)
                            .setOrientation(TTAdConstant.VERTICAL) // vertical
                            .build();
                    adNative.loadFullScreenVideoAd(adSlot, new FullScreenVideoListener(1));
                }
            } else {
                if (!TextUtils.isEmpty(horizontalCodeId)) {
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(horizontalCodeId)
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(1080, 1920)
                            .setOrientation(TTAdConstant.HORIZONTAL) // horizontal
                            .build();
                    adNative.loadFullScreenVideoAd(adSlot, new FullScreenVideoListener(2));
                }

            }

            adInfo.getNativebannerId();

        }

        // Runs even when the Pangle info is missing, since the interstitial uses its own ad info
        // under key 2.
        loadInterstitialAd();
    }

    /**
     * A failed load moves the priority walk forward; a successful load only stores the ad and
     * wires its events to the callback, without showing it.
     */
    public class FullScreenVideoListener implements TTAdNative.FullScreenVideoAdListener {

        public FullScreenVideoListener(int i) {

        }

        @Override
        public void onError(int code, String message) {
            Log.i("wyumer", "onError" + message.toString());
            if (callBack != null) {
                callBack.onFullVideoPrisatraLoadFail();
            }
            // Lets the next priority entry try to fill the slot.
            showTapAD();
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
            fullScreenVideoAd = ttFullScreenVideoAd;
            ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    if (callBack != null) {
                        // Success is reported when the ad appears on screen, not when it finishes
                        // loading.
                        callBack.onFullVideoPrisatraLoadSuccess();
                    }
                    Log.i("wyumer", "onAdShow");
                }

                @Override
                public void onAdVideoBarClick() {
                    if (callBack != null) {
                        callBack.onFullVideoTouchAd();
                    }
                    Log.i("wyumer", "onAdVideoBarClick");
                }

                @Override
                public void onAdClose() {
                    if (callBack != null) {
                        callBack.onFullVideoTouchClose();
                    }
                    Log.i("wyumer", "onAdClose");
                }

                @Override
                public void onVideoComplete() {
                    Log.i("wyumer", "onVideoComplete");
                }

                @Override
                public void onSkippedVideo() {
                    if (callBack != null) {
                        callBack.onFullVideoTouchSkip();
                    }
                    Log.i("wyumer", "onSkippedVideo");
                }
            });
        }

        @Override
        public void onFullScreenVideoCached() {
            Log.i("wyumer", "onFullScreenVideoCached");
        }
    }

    /**
     * Handles one entry per call. Example with priorities ["1","3","2"]: entry 0 is "1" and is
     * skipped, then entry 1 shows the interstitial; if GDT reports no ad, onNoAD calls back in and
     * entry 2 shows the stored video; any call after that returns at the length check.
     */
    public void showTapAD() {
        if (tapPriorities == null) {
            return;
        }
        // Stops once every entry has been tried, so repeated failures cannot loop.
        if (tapIndex == tapPriorities.length()) {
            return;
        }


        try {
            String ad_type = tapPriorities.get(tapIndex).toString();
            // The index advances before the ad is shown, so a failure callback resumes at the
            // following entry.
            tapIndex += 1;
            if (ad_type.equals("1")) {
                // Type 1 has no display step here; recursing goes straight on to the next entry.
                showTapAD();
            } else if (ad_type.equals("2")) {
                if (fullScreenVideoAd != null) {
                    fullScreenVideoAd.showFullScreenVideoAd(AdUtils.activity);
                    // Clearing the field stops a later "2" entry from showing the same ad again.
                    fullScreenVideoAd = null;
                }

            } else if (ad_type.equals("3")) {
                if (interstitialAd == null) {
                    Toast.makeText(
                            AdUtils.activity, "null ！ ", Toast.LENGTH_LONG).show();
                }
                // A missing or invalid interstitial only shows a toast and does not advance to the
                // next entry.
                if (interstitialAd != null && interstitialAd.isValid()) {
                    interstitialAd.showFullScreenAD(AdUtils.activity);
                } else {
                    Toast.makeText(
                            AdUtils.activity, "请加载广告后再进行展示 ！ ", Toast.LENGTH_LONG).show();
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked creation, locked on PrisatraGameSdk.class rather than on this class.
     */
    public static AdJzFullVideo getInstance() {
        if (instance == null) {
            synchronized (PrisatraGameSdk.class) {
                if (instance == null) {
                    instance = new AdJzFullVideo();
                }
            }
        }
        return instance;
    }

    public UnifiedInterstitialAD interstitialAd;

    /**
     * Replaces any current interstitial with a new request; runs from init and again after each
     * close, so one ad is kept preloaded.
     */
    public final void loadInterstitialAd() {

        AdInfo adInfo = AdUtils.loadAdInfo(context, String.valueOf(2));
        if (adInfo == null) {
            return;
        }
        // The GDT position id is read from the horizontal full-video field of the key-2 ad info.
        String posId = adInfo.getFullVideoHorizontalId();
        Log.i("wyumerons", posId);

        // The old ad is closed and destroyed before the field is replaced.
        if (interstitialAd != null) {
            interstitialAd.close();
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if (interstitialAd == null) {
            interstitialAd = new UnifiedInterstitialAD(AdUtils.activity, posId, new InterstitialAdListener());
        }
        interstitialAd.loadFullScreenAD();
    }


    /**
     * Orientation 1 requests the vertical slot, 2 the horizontal; any other value requests no new
     * video but still runs the priority walk.
     */
    public void show(Context context, int orientation, AdJzuFullVideoCallBack callBack) {
        this.callBack = callBack;
        slotType = orientation;
        tapIndex = 0;
        // The load result comes later through the listener, so a "2" entry handled during this
        // call shows whichever video is already stored.
        if (adNative != null && orientation == 1) {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(verticalCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setOrientation(TTAdConstant.VERTICAL) // vertical
                    .build();
            adNative.loadFullScreenVideoAd(adSlot, new FullScreenVideoListener(1));
        } else if (adNative != null && orientation == 2) {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(horizontalCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setOrientation(TTAdConstant.HORIZONTAL) // horizontal
                    .build();
            adNative.loadFullScreenVideoAd(adSlot, new FullScreenVideoListener(2));
        }

        // Without an ad list there are no priorities, so only the video load above takes place.
        if (AdConstants.adList == null) {
            return;
        }
        // tapIndex is not reset between matching entries, so a second match carries on from where
        // the first walk stopped.
        for (int j = 0; j < AdConstants.adList.length(); j++) {
            try {
                JSONObject subJson = new JSONObject(AdConstants.adList.get(j).toString());
                String appkey = subJson.getString("appkey");
                // Only entries whose appkey matches AdUtils.appKey replace tapPriorities and start
                // the walk.
                if (appkey.equals(AdUtils.appKey)) {
                    String sub_priority = subJson.getString("priority");
                    tapPriorities = new JSONArray(sub_priority);
                    showTapAD();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //广点通全屏广告监听
    public class InterstitialAdListener implements UnifiedInterstitialADListener {

        @Override
        public void onNoAD(AdError adError) {
            if (callBack != null) {
                callBack.onFullVideoPrisatraLoadFail();
            }
            // Moves the priority walk to its next entry, as the Pangle onError does.
            showTapAD();
            Log.i("wyumerons", "adError" + adError.getErrorMsg());
        }

        @Override
        public void onADReceive() {
            Log.i("wyumerons", "onADReceive");
        }

        @Override
        public void onVideoCached() {

        }

        @Override
        public void onADExposure() {
            Log.i("wyumerons", "onADExposure");
        }

        @Override
        public void onADClicked() {
            if (callBack != null) {
                callBack.onFullVideoTouchAd();
            }
            Log.i("wyumerons", "onADClicked");
        }

        @Override
        public void onADClosed() {
            if (callBack != null) {
                callBack.onFullVideoTouchClose();
            }
            // Preloads the next interstitial so a later "3" entry has one ready.
            loadInterstitialAd();
            Log.i("wyumerons", "onADClosed");
        }

        @Override
        public void onADLeftApplication() {
            Log.i("wyumerons", "onADLeftApplication");
        }

        @Override
        public void onADOpened() {
            if (callBack != null) {
                callBack.onFullVideoPrisatraLoadSuccess();
            }
            Log.i("wyumerons", "onADOpened");
        }


    }

}
