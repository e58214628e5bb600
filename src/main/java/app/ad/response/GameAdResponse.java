/*
 * Turns a server JSON reply into a GameAdResponse and, along the way, stores ad settings for later
 * use. The token goes into the static AdConstants.appKey, each close-ad config goes to AdUtils
 * with its adSource written to shared preferences, and the adInfoes array goes to both a static
 * field and preferences. parse reads "code" first and everything else only when a "data" object
 * exists. The outer catch swallows any exception that escapes the nested handlers, so callers
 * always get an object back, possibly only partly filled, and the steps after the failure are
 * skipped.
 */
package app.ad.response;

import jz.sdk.ad.AdConstants;
import jz.sdk.ad.AdUtils;
import jz.sdk.ad.DebugLog;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameAdResponse {

    /**
     * Starts at -1 and keeps that value if the outer catch is reached before the first assignment.
     */
    public int code = -1;
    public int advertiserId;
    public int gameId;
    public int gameType;
    public String gameUrl;
    public String gameName;
    public String token;
    public int isBack;

    /**
     * The Context is needed only for the preference writes and the AdUtils save calls; with no
     * "data" key the result holds just code.
     */
    public static GameAdResponse parse(Context context, JSONObject json) {
        GameAdResponse responseEntity = new GameAdResponse();
        try {
            responseEntity.code = AdUtils.getJsonInt(json, "code");
            if (json.has("data")) {
                JSONObject data = json.getJSONObject("data");
                responseEntity.advertiserId = AdUtils.getJsonInt(data, "advertiserId");
                responseEntity.gameId = AdUtils.getJsonInt(data, "gameId");
                responseEntity.gameType = AdUtils.getJsonInt(data, "gameType");
                responseEntity.gameUrl = AdUtils.getJsonString(data, "gameUrl");
                responseEntity.gameName = AdUtils.getJsonString(data, "gameName");
                responseEntity.token = AdUtils.getJsonString(data, "token");
                // The same token is also published to the static AdConstants.appKey before any ad
                // block runs, so it stays set even if a later block throws.
                AdConstants.appKey = AdUtils.getJsonString(data, "token");
                responseEntity.isBack = AdUtils.getJsonInt(data, "isBack");
                if (data.has("closeGameAdInfoes")) {
                    JSONObject adInfo = new JSONObject();
                    try {
                        adInfo = data.getJSONObject("closeGameAdInfoes");
                    } catch (Exception e) {
                        DebugLog.log("closeGameAdInfoes 抛异常");
                        // Fall back to the first element when the server sends an array
                        JSONArray array = data.getJSONArray("closeGameAdInfoes");
                        // An empty array makes get(0) throw; nothing here catches that, so it ends
                        // the whole parse through the outer catch and the later blocks are
                        // skipped.
                        adInfo = new JSONObject(array.get(0).toString());
                    }
                    int adSource = AdUtils.getJsonInt(adInfo, "adSource");
                    String string;

                    // adSource 0 saves an empty string, 1 and 2 save the whole object as text, and
                    // any other value saves nothing; in every case the number itself is still
                    // written to preferences below.
                    switch (adSource) {
                        case 0:
                            string = "";
                            AdUtils.saveAdInfoJson(context, string);
                            break;
                        case 1:
                        case 2:
                            string = adInfo.toString();

                            AdUtils.saveAdInfoJson(context, string);
                            break;
                    }
                    // commit writes synchronously, so the value is stored before parse returns.
                    SharedPreferences sp = context.getApplicationContext().getSharedPreferences("jz_sdk", Context.MODE_PRIVATE);
                    sp.edit().putInt("KEY_ADSOURCE", adSource).commit();
                }
                // Same handling as the block above, but stored through saveGameCenterAdInfo and
                // under KEY_GAMECENTERADSOURCE.
                if (data.has("closeGameCenterAdInfoes")) {
                    JSONObject adInfo = new JSONObject();
                    try {
                        adInfo = data.getJSONObject("closeGameCenterAdInfoes");
                    } catch (Exception e) {
                        DebugLog.log("closeGameCenterAdInfoes 抛异常");

                        JSONArray array = data.getJSONArray("closeGameCenterAdInfoes");
                        adInfo = new JSONObject(array.get(0).toString());
                    }
                    int adSource = AdUtils.getJsonInt(adInfo, "adSource");
                    String string;
                    switch (adSource) {
                        case 0:
                            string = "";
                            AdUtils.saveGameCenterAdInfo(context, string);
                            break;
                        case 1:
                        case 2:
                            string = adInfo.toString();
                            AdUtils.saveGameCenterAdInfo(context, string);
                            break;
                    }
                    SharedPreferences sp = context.getApplicationContext().getSharedPreferences("jz_sdk", Context.MODE_PRIVATE);
                    sp.edit().putInt("KEY_GAMECENTERADSOURCE", adSource).commit();
                }
                // The array is kept both in AdConstants.adInfoes and in KEY_CHOOSEADINFOS. A
                // failure here is only logged and leaves fields set earlier untouched.
                if (data.has("adInfoes")) {
                    JSONArray adInfoes = new JSONArray();
                    try {
                        adInfoes = data.getJSONArray("adInfoes");
                        AdConstants.adInfoes = adInfoes.toString();
                        String string = adInfoes.toString();

                        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("jz_sdk", Context.MODE_PRIVATE);
                        sp.edit().putString("KEY_CHOOSEADINFOS", string).commit();
                    } catch (Exception e) {
                        DebugLog.log("adInfoes 抛异常");
                        // e.getMessage() may be null, which then prints as the text null.
                        Log.i("openAd", e.getMessage() + "---->" + "Exception");

                    }
                }
            }
        } catch (Exception e) {
        }

        return responseEntity;
    }

    /**
     * Debug text; it labels the object ResponseEntity and wraps the three string fields in single
     * quotes.
     */
    @Override
    public String toString() {
        return "ResponseEntity{" +
                "code=" + code +
                ", advertiserId=" + advertiserId +
                ", gameId=" + gameId +
                ", gameType=" + gameType +
                ", gameUrl='" + gameUrl + '\'' +
                ", gameName='" + gameName + '\'' +
                ", token='" + token + '\'' +
                ", isBack=" + isBack +
                '}';
    }

}
