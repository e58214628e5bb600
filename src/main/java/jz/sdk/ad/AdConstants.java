package jz.sdk.ad;

import com.prisatra.sdk.adsdk.GameAdInfo;

import org.json.JSONArray;

/**
 * Process-wide mutable settings. gameId, gameName and gameIcon start as empty strings, while
 * appKey, userId and adInfoes start as null.
 */
public class AdConstants {
    public static String baseUrl = "http://api.adsdk.example";
    public static String appKey;
    public static String gameId = "";
    public static String gameName = "";
    public static String gameIcon = "";

    public static String userId;
    public static String adInfoes;
    public static GameAdInfo gameAdInfo;
    public static JSONArray adList;
}
