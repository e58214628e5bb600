package org.cocos2dx.javascript;

import org.junit.Test;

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
}
