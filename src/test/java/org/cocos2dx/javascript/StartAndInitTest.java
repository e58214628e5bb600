/*
 * Checks app start and ad SDK init: that the launcher activity is handed to Manager, that the
 * priority list and AppKey are filled in from the ad server, that init still gets through when the
 * server cannot be trusted or its reply has no data field, and which label Pangle is inited under
 * when AppName is missing.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartAndInitTest extends AppTestBase {

    @Test
    public void launcherActivityIsHeldByManagerAfterActivityInit() {
        startApp();
        assertSame(activity, Manager.getInstance().mActivity);
    }

    @Test
    public void juzAdInitFillsPrioritiesAndTellsTheScriptTheRewardAdLoaded() {
        startAppWithAds("k1");
        idleUntil(() -> script().contains(callback("Reward", "onAdLoaded")));
        // The server data for k1 holds five priority entries, and adList is filled with exactly
        // those.
        assertEquals(5, jz.sdk.ad.AdConstants.adList.length());
        assertEquals("k1", jz.sdk.ad.AdUtils.appKey);
    }

    @Test
    public void juzAdInitGetsNoPrioritiesFromAServerWhoseCertificateIsNotTrusted() throws Exception {
        File store = File.createTempFile("trust", ".p12");
        // Loading a PKCS12 store from null leaves it empty, so once it is used as the trust store
        // no server certificate is trusted and the HTTPS priority call fails.
        KeyStore empty = KeyStore.getInstance("PKCS12");
        empty.load(null, null);
        try (FileOutputStream out = new FileOutputStream(store)) {
            empty.store(out, "changeit".toCharArray());
        }
        String trusted = System.getProperty("javax.net.ssl.trustStore");
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        try {
            startAppWithAds("k1");
            assertNull(jz.sdk.ad.AdConstants.adList);
        } finally {
            // The previous trust store is put back so that later tests in the same JVM can reach
            // the server again.
            System.setProperty("javax.net.ssl.trustStore", trusted);
            store.delete();
        }
    }

    /** A 200 reply without its data field still reaches the init callback, so ADInit runs. */
    @Test
    public void initReplyWithoutDataStillReachesTheInitCallback() {
        startAppWithConfig(String.format(CONFIG, "k1").replace("MediaId:m1;", "MediaId:m11b;"));
        assertEquals("k1", jz.sdk.ad.AdUtils.appKey);
        assertNull(jz.sdk.ad.AdConstants.adList);
    }

    /** With no AppName, Pangle is inited under the app's label, here a plain string, not a resource. */
    @Test
    public void pangleInitWithoutAppNameUsesAPlainStringLabel() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // With labelRes at 0 the app label comes from nonLocalizedLabel, so the name Pangle is
        // inited under is a plain string.
        info.labelRes = 0;
        info.nonLocalizedLabel = "Demo Game";
        startAppWithConfig(String.format(CONFIG, "k1").replace("AppName:Demo;PlatFormID:1;", "PlatFormID:1;"));
        boolean inited = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TTAdStandIn")) {
            // The |= keeps inited true as soon as any log line matches.
            inited |= item.msg.equals("init appId=tt1 appName=Demo Game");
        }
        assertTrue(inited);
    }
}
