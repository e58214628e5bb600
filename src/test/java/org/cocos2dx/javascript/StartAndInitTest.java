package org.cocos2dx.javascript;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;

import static org.junit.Assert.*;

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
        assertEquals(5, jz.sdk.ad.AdConstants.adList.length());
        assertEquals("k1", jz.sdk.ad.AdUtils.posId);
    }

    @Test
    public void juzAdInitGetsNoPrioritiesFromAServerWhoseCertificateIsNotTrusted() throws Exception {
        File store = File.createTempFile("trust", ".p12");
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
            System.setProperty("javax.net.ssl.trustStore", trusted);
            store.delete();
        }
    }
}
