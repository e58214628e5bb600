/*
 * Static helpers and shared state for the ad SDK. They cover dp-to-pixel conversion, storing ad
 * JSON in the "jz_sdk" SharedPreferences file, reading JSON fields with defaults, window layout
 * params for floating ad windows, device details (IPv4 address, escaped user agent), MD5 hex
 * digests, query-string building and click throttling. The static fields hold the host activity
 * and callbacks that the listener classes read when they react to taps.
 */
package jz.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.prisatra.sdk.adsdk.AdInfo;
import com.prisatra.sdk.adsdk.callback.AdJzuRewardVideoCallBack;
import com.prisatra.sdk.adsdk.callback.AdJzuSplashCallBack;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdUtils {

    public static String activityId;
    /**
     * Host activity for the interstitial listeners' startActivity and showInteractionExpressAd
     * calls; it must be set before any of them fire.
     */
    public static Activity activity;
    public static String templateId;
    public static String appKey;
    public static AdJzuSplashCallBack splashCallBack;
    public static AdJzuRewardVideoCallBack rewardVideoCallBack;
    /**
     * Rounds scaledDensity up to the nearest of 1, 1.5, 2 or 3 (values above 3 are left as they
     * are), then rounds the product to the nearest pixel. For example, 7dp at a density of 1.3
     * uses 1.5, and 7 * 1.5 + 0.5 = 11.
     */
    public static int dipToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        if(scale<=1.0f)
        {
            scale = 1.0f;
        }
        else if(scale<=1.5f)
        {
            scale = 1.5f;
        }
        else if(scale<=2.0f)
        {
            scale = 2.0f;
        }
        else if(scale<=3.0f)
        {
            scale = 3.0f;
        }
        return (int) (dpValue * scale + 0.5f);
    }
    
    /**
     * commit() writes synchronously. The save and load methods here all use the same "jz_sdk"
     * preferences file.
     */
    public static void saveAdInfoJson(Context context, String json) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("jz_sdk", Context.MODE_PRIVATE);
        sp.edit().putString("KEY_ADINFOS", json).commit();
    }

    public static void saveGameCenterAdInfo(Context context, String json) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("jz_sdk", Context.MODE_PRIVATE);
        sp.edit().putString("KEY_GAMECENTERADINFOS", json).commit();
    }

    /**
     * Returns null when the key is absent or holds an empty string. Otherwise it parses the stored
     * JSON with AdInfo.createAdInfoFromString.
     */
    public static AdInfo loadAdInfo(Context context, String key) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("jz_sdk", Context.MODE_PRIVATE);
        String jsonInfo = sp.getString(key, "");
        if (!TextUtils.isEmpty(jsonInfo)) {
            AdInfo adInfo = AdInfo.createAdInfoFromString(jsonInfo);
            return adInfo;
        }

        return null;
    }
    public static void saveAdInfo(Context context, AdInfo adInfo) {
        String jsonInfo = AdInfo.createStringFromObject(adInfo);
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("jz_sdk", Context.MODE_PRIVATE);
        // The key is the advertiser id as a string, so loadAdInfo(context, "" + advertiserId)
        // reads this entry back.
        sp.edit().putString("" + adInfo.getAdvertiserId(), jsonInfo).commit();
    }
    /**
     * Returns -1 when the key is missing or its value can't be read as an int. This means a stored
     * -1 looks the same as a missing key.
     */
    public static int getJsonInt(JSONObject data, String key) {
        int ret = -1;
        try {
            if (data.has(key)) ret = data.getInt(key);
        } catch (JSONException ex) {
        }
        return ret;
    }
    /**
     * Builds a 0x0 window anchored top-left that takes neither focus nor outside touches. An
     * Activity context gets TYPE_APPLICATION. Any other context gets TYPE_TOAST on API 19–24,
     * TYPE_PHONE on API 25 and below 19, and TYPE_APPLICATION_OVERLAY from API 26.
     */
    public static WindowManager.LayoutParams createWindowParams(Context context) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = 0;
        params.height = 0;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        int type;
        if (context != null && context instanceof Activity) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                type = WindowManager.LayoutParams.TYPE_TOAST;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.type = type;
        return params;
    }

    public static WindowManager.LayoutParams createOverlayParams(Context context, boolean isCustom) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // A custom overlay drops FLAG_NOT_FOCUSABLE, so that window can take focus and key input.
        if (isCustom)
        {
            params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        }
        int type;
        if (context != null && context instanceof Activity) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                // One manufacturer, matched case-insensitively, gets TYPE_PHONE instead of
                // TYPE_TOAST on API 19–24.
                if("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)){
                    type = WindowManager.LayoutParams.TYPE_PHONE;
                }
                else {
                    type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.type = type;

        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()&& inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        }catch (Exception ex) {
        }
        return "127.0.0.1";
    }
    /**
     * Produces a lowercase 32-character hex digest of the string's default-charset bytes, padding
     * single-digit bytes (0x0A becomes "0a"). Any failure, including a null input, returns "".
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                String result = Integer.toHexString(b & 0xFF);
                if (result.length() < 2) {
                    hex.append(0);
                }
                hex.append(result);
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Joins entries as key=value&..., URL-encoding only the values in the given charset and
     * following the map's iteration order. For example, {a:"x y"} with UTF-8 gives "a=x+y". An
     * empty map makes deleteCharAt(-1) throw, which is caught, so an empty buffer is returned.
     */
    public static StringBuffer buildQueryString(Map<String, String> params,
                                                String charset) {
        StringBuffer queryString = new StringBuffer();
        try {

            for (Map.Entry<String, String> entry : params.entrySet()) {
                queryString.append(entry.getKey()).append("=")
                        .append(URLEncoder.encode(entry.getValue(), charset))
                        .append("&");
            }
            queryString.deleteCharAt(queryString.length() - 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return queryString;
    }
    public static String getUserAgent(Context context) {
        String userAgent = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } else {
                userAgent = System.getProperty("http.agent");
            }
        } catch (Exception e) {
            userAgent = System.getProperty("http.agent");
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
    /**
     * Returns the trimmed value, or "" when the key is missing or the value can't be read.
     */
    public static String getJsonString(JSONObject data, String key) {
        String ret = "";
        try {
            if (data.has(key)) ret = data.getString(key).trim();
        } catch (JSONException ex) {
        }
        return ret;
    }

    //距上次调用不少于1秒时返回true
    public static long lastClickTime;
    /**
     * lastClickTime is updated on every call, including calls that return false. The first call
     * returns true because the field starts at 0. With calls at 600 ms intervals after that, each
     * call sees only 600 ms since the previous one and returns false.
     */
    public static boolean isIntervalElapsed()
    {
        long time = System.currentTimeMillis();
        boolean result = time - lastClickTime >= 1000;
        lastClickTime = time;
        return result;
    }
}
