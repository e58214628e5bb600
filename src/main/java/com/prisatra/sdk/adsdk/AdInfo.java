/*
 * Holds one app's ad placement ids and converts them to and from a single pipe-separated string.
 * createStringFromObject writes ten fields in a fixed order, advertiser id first, and
 * createAdInfoFromString reads them back in that same order, so both must change together if a
 * field is added or moved. appKey has a getter and setter but is left out of the string form, so
 * it does not survive a round trip through the string.
 */
package com.prisatra.sdk.adsdk;

import android.text.TextUtils;

import java.util.StringTokenizer;

/**
 * Mutable holder whose fields are public and also reachable through getters and setters that add
 * no checks.
 */
public class AdInfo {

    /**
     * The only numeric field and the only one parsed with parseInt; it defaults to 0.
     */
    public int advertiserId;
    public String appName;
    public String appId;
    public String rewardVideoHorizontalId;
    public String rewardVideoVerticalId;
    public String fullVideoHorizontalId;
    public String fullVideoVerticalId;
    public String nativebannerId;
    public String interId;
    public String loadingNativeId;
    public String appKey;

    /**
     * Returns a filled AdInfo only when the input splits into exactly ten pipe-separated tokens
     * and the first parses as an int. Otherwise it returns null, including when parseInt throws,
     * because every exception in the block is swallowed. For example
     * "7|Game|a1|r1|r2|f1|f2|b1|i1|l1" yields advertiserId 7, appName "Game" and the remaining ids
     * in field order.
     */
    public static AdInfo createAdInfoFromString(String adsInfo) {
        // StringTokenizer treats a run of "|" as one delimiter and drops empty tokens, so an empty
        // field such as "7||a1|..." lowers the count to nine and the whole string is rejected.
        StringTokenizer st = new StringTokenizer(adsInfo, "|");
        try {
            // Nine or eleven tokens fail here and fall through to return null; below, tokens are
            // consumed strictly left to right.
            if (st.countTokens() == 10) {
                AdInfo info = new AdInfo();
                info.setAdvertiserId(Integer.parseInt(st.nextToken()));
                String name = st.nextToken();
                if (!TextUtils.isEmpty(name)) {
                    info.setAppName(name);
                }
                String appid = st.nextToken();
                if (!TextUtils.isEmpty(appid)) {
                    info.setAppId(appid);
                }
                String rewardvideoho = st.nextToken();
                if (!TextUtils.isEmpty(rewardvideoho)) {
                    info.setRewardVideoHorizontalId(rewardvideoho);
                }
                String rewardVideoVer = st.nextToken();
                if (!TextUtils.isEmpty(rewardVideoVer)) {
                    info.setRewardVideoVerticalId(rewardVideoVer);
                }
                String fullVideoHo = st.nextToken();
                if (!TextUtils.isEmpty(fullVideoHo)) {
                    info.setFullVideoHorizontalId(fullVideoHo);
                }
                String fullVidveoVer = st.nextToken();
                if (!TextUtils.isEmpty(fullVidveoVer)) {
                    info.setFullVideoVerticalId(fullVidveoVer);
                }
                String banner = st.nextToken();
                if (!TextUtils.isEmpty(banner)) {
                    info.setNativebannerId(banner);
                }
                String interId = st.nextToken();
                if (!TextUtils.isEmpty(interId)) {
                    info.setInterId(interId);
                }
                String loadingId = st.nextToken();
                if (!TextUtils.isEmpty(loadingId)) {
                    info.setLoadingNativeId(loadingId);
                }
                return info;
            }
        } catch (Exception ex) {
            //don't care
        }
        return null;
    }

    /**
     * Joins the ten serialized fields with "|" in the order createAdInfoFromString expects, with
     * no separator after the last one. A null field is appended as the text "null", and parsing
     * reads that back as a four-letter id rather than null. Field values must not contain "|", or
     * the token count changes and parsing returns null.
     */
    public static String createStringFromObject(AdInfo adInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append(adInfo.getAdvertiserId());
        sb.append("|");
        sb.append(adInfo.appName);
        sb.append("|");
        sb.append(adInfo.appId);
        sb.append("|");
        sb.append(adInfo.rewardVideoHorizontalId);
        sb.append("|");
        sb.append(adInfo.rewardVideoVerticalId);
        sb.append("|");
        sb.append(adInfo.fullVideoHorizontalId);
        sb.append("|");
        sb.append(adInfo.fullVideoVerticalId);
        sb.append("|");
        sb.append(adInfo.nativebannerId);
        sb.append("|");
        sb.append(adInfo.interId);
        sb.append("|");
        sb.append(adInfo.loadingNativeId);
        return sb.toString();
    }

    public int getAdvertiserId() {
        return advertiserId;
    }

    public void setAdvertiserId(int advertiserId) {
        this.advertiserId = advertiserId;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getRewardVideoHorizontalId() {
        return this.rewardVideoHorizontalId;
    }

    public void setRewardVideoHorizontalId(String rewardVideoHorizontalId) {
        this.rewardVideoHorizontalId = rewardVideoHorizontalId;
    }

    public String getRewardVideoVerticalId() {
        return this.rewardVideoVerticalId;
    }

    public void setRewardVideoVerticalId(String rewardVideoVerticalId) {
        this.rewardVideoVerticalId = rewardVideoVerticalId;
    }

    public String getFullVideoHorizontalId() {
        return this.fullVideoHorizontalId;
    }

    public void setFullVideoHorizontalId(String fullVideoHorizontalId) {
        this.fullVideoHorizontalId = fullVideoHorizontalId;
    }

    public String getFullVideoVerticalId() {
        return this.fullVideoVerticalId;
    }

    public void setFullVideoVerticalId(String fullVideoVerticalId) {
        this.fullVideoVerticalId = fullVideoVerticalId;
    }

    public String getNativebannerId() {
        return this.nativebannerId;
    }

    public void setNativebannerId(String nativebannerId) {
        this.nativebannerId = nativebannerId;
    }

    public String getInterId() {
        return this.interId;
    }

    public void setInterId(String interId) {
        this.interId = interId;
    }

    public String getLoadingNativeId() {
        return this.loadingNativeId;
    }

    public void setLoadingNativeId(String loadingNativeId) {
        this.loadingNativeId = loadingNativeId;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Debug text listing all eleven fields, including appKey, which the pipe form omits.
     */
    @Override
    public String toString() {
        return "AdInfo{" +
                "advertiserId=" + advertiserId +
                ", appName='" + appName + '\'' +
                ", appId='" + appId + '\'' +
                ", rewardVideoHorizontalId='" + rewardVideoHorizontalId + '\'' +
                ", rewardVideoVerticalId='" + rewardVideoVerticalId + '\'' +
                ", fullVideoHorizontalId='" + fullVideoHorizontalId + '\'' +
                ", fullVideoVerticalId='" + fullVideoVerticalId + '\'' +
                ", nativebannerId='" + nativebannerId + '\'' +
                ", interId='" + interId + '\'' +
                ", loadingNativeId='" + loadingNativeId + '\'' +
                ", appKey='" + appKey + '\'' +
                '}';
    }
}
