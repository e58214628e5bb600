/*
 * Tests AdUtils.saveAdInfo and loadAdInfo, AdInfo's string form, and GameAdResponse.parse. The
 * parse helper clears the jz_sdk preferences and AdConstants.appKey, then parses a fixed init
 * answer (code 0, token tk, gameId 5, one adInfoes item) wrapped around the given
 * closeGameAdInfoes JSON. The tests then check the response fields and which preference keys parse
 * wrote.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisatra.sdk.adsdk.AdInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.ad.response.GameAdResponse;
import jz.sdk.ad.AdConstants;
import jz.sdk.ad.AdUtils;

import static org.junit.Assert.*;

/** How the SDK keeps a network's AdInfo, and how it reads the init answer. */
public class AdDataRulesTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        return context.getSharedPreferences("jz_sdk", Context.MODE_PRIVATE);
    }

    private GameAdResponse parse(String closeGameAdInfoes) throws Exception {
        // commit writes synchronously, so the preferences are empty before parse runs.
        prefs().edit().clear().commit();
        // Set to null so the tk assert shows that parse copied the token into appKey.
        AdConstants.appKey = null;
        return GameAdResponse.parse(context, new JSONObject("{\"code\":0,\"data\":{\"token\":\"tk\",\"gameId\":5,"
                + "\"closeGameAdInfoes\":" + closeGameAdInfoes + ",\"adInfoes\":[{\"a\":1}]}}"));
    }

    @Test
    public void adInfoSurvivesSaveAndLoadButAppKey() {
        AdInfo info = new AdInfo();
        info.setAdvertiserId(2);
        info.setAppName("Demo");
        info.setAppId("g1");
        info.setRewardVideoHorizontalId("rh");
        info.setRewardVideoVerticalId("rv");
        info.setFullVideoHorizontalId("fh");
        info.setFullVideoVerticalId("fv");
        info.setNativebannerId("gb");
        info.setInterId("gi");
        info.setLoadingNativeId("ln");
        info.setAppKey("k1");
        AdUtils.saveAdInfo(context, info);
        // Loaded back with advertiser id 2 given as a string key.
        AdInfo back = AdUtils.loadAdInfo(context, "2");
        // Comparing the string forms checks every field the string carries in one assert.
        assertEquals(AdInfo.createStringFromObject(info), AdInfo.createStringFromObject(back));
        assertEquals("gb", back.getNativebannerId());
        // The app key is set before saving but does not come back.
        assertNull(back.getAppKey());
    }

    @Test
    public void malformedAdInfoStringGivesNull() {
        assertNull(AdInfo.createAdInfoFromString("2||g1|rh|rv|fh|fv|gb|gi|ln")); // empty field: nine tokens
        assertNull(AdInfo.createAdInfoFromString("x|Demo|g1|rh|rv|fh|fv|gb|gi|ln")); // id not a number
    }

    @Test
    public void closeAdInfoAsObjectIsSaved() throws Exception {
        // An object value: its adSource 1 goes to KEY_ADSOURCE and the object itself to
        // KEY_ADINFOS.
        GameAdResponse r = parse("{\"adSource\":1,\"id\":\"o\"}");
        assertEquals(0, r.code);
        assertEquals("tk", r.token);
        assertEquals("tk", AdConstants.appKey);
        assertEquals(1, prefs().getInt("KEY_ADSOURCE", -9));
        // The defaults -9 and "" make a missing key fail the assert.
        assertEquals("o", new JSONObject(prefs().getString("KEY_ADINFOS", "")).getString("id"));
        assertEquals("[{\"a\":1}]", prefs().getString("KEY_CHOOSEADINFOS", ""));
    }

    @Test
    public void closeAdInfoAsArrayUsesTheFirst() throws Exception {
        // Of the two entries, only the first one (adSource 2) is stored.
        parse("[{\"adSource\":2,\"id\":\"first\"},{\"adSource\":0,\"id\":\"second\"}]");
        assertEquals(2, prefs().getInt("KEY_ADSOURCE", -9));
        assertEquals("first", new JSONObject(prefs().getString("KEY_ADINFOS", "")).getString("id"));
        assertEquals("[{\"a\":1}]", prefs().getString("KEY_CHOOSEADINFOS", ""));
    }

    @Test
    public void emptyCloseAdInfoArrayStopsParsingThere() throws Exception {
        GameAdResponse r = parse("[]");
        // With an empty array, gameId and token are still read.
        assertEquals(5, r.gameId);
        assertEquals("tk", r.token);
        // Neither KEY_ADSOURCE nor KEY_CHOOSEADINFOS is written.
        assertFalse(prefs().contains("KEY_ADSOURCE"));
        assertFalse(prefs().contains("KEY_CHOOSEADINFOS"));
    }
}
