/*
 * Drives MyBridge's static entry points after startApp has brought the app up, and reads the
 * results from ShadowLog tags, the evaluated script lines and the queue of started intents. Most
 * checks wait with idleUntil, because the bridge posts its work instead of running it in the call.
 * Several tests also assert that nothing happened at all, such as no activity being started or no
 * script being evaluated, so a stray side effect fails them.
 */
package org.cocos2dx.javascript;

import android.widget.ImageView;

import com.prisatra.sdk.adsdk.TestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** The test screen, version, analytics, store and script callback calls, and the rules of JuzAdInit's config and ADOpreate's names. */
public class BridgeTest extends AppTestBase {

    /**
     * Keeps only the message texts logged under one tag, in log order, so tests can match whole
     * lines with contains or equals.
     */
    private static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) lines.add(item.msg);
        return lines;
    }

    @Test
    public void testScreenShowsTheSampleImageFromTheServer() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        ImageView image = (ImageView) test.findViewById(com.prisatra.sdk.adsdk.R.id.imageview);
        // The drawable is set later, after the image arrives from the test server, so the test
        // polls for it. A width above zero shows that a real image was decoded, not just an empty
        // placeholder.
        idleUntil(() -> image.getDrawable() != null);
        assertTrue(image.getDrawable().getIntrinsicWidth() > 0);
    }

    @Test
    public void versionNameIsTheManifests() {
        startApp();
        assertEquals("1.0.0", MyBridge.GetVersionName()); // android:versionName in AndroidManifest.xml
    }

    @Test
    public void touTiaoInitStartsAppLogAndReportsRegisterAndPurchase() {
        startApp();
        MyBridge.TouTiaoSDKInit("a1", "c1");
        // Four lines are awaited because the init line and the register and purchase events are
        // logged after the call has returned.
        idleUntil(() -> logs("AppLog").size() >= 4);
        List<String> log = logs("AppLog");
        assertTrue(log.contains("init appId=a1 channel=c1 enablePlay=true uriConfig=0"));
        assertTrue(log.contains("onEventRegister wechat true"));
        assertTrue(log.contains("onEventPurchase gift flower 008 1 wechat ¥ true 1"));
    }

    @Test
    public void jumpToStoreOnlyLogs() {
        startApp();
        // Clearing the log first makes the equality exact: the single cyj line can only come from
        // JumpToStore, not from startup.
        ShadowLog.clear();
        MyBridge.JumpToStore();
        assertEquals(List.of("JumpToStore: "), logs("cyj"));
        assertNull(nextStarted());
    }

    @Test
    public void backToCocosEvaluatesBothLinesOnTheGlThread() {
        startApp();
        MyBridge.BackToCocos("Reward", "onRewarded", "x");
        assertTrue(script().isEmpty()); // posted, not run on the caller's thread
        idleUntil(() -> script().size() == 2);
        assertEquals(List.of("var SC = window.requireSC();",
                "SC.AdManager.AdmobCallback(\"Reward\",\"onRewarded\",\"x\");"), script());
    }

    @Test
    public void badPlatFormIdStopsInitBeforeSdkInit() {
        startApp();
        MyBridge.JuzAdInit("AppName:Demo;PlatFormID:x;AppId:tt1<>MediaId:m1;AppKey:k1");
        // A condition that is already true makes idleUntil run the pending looper work once, so
        // anything JuzAdInit posted has run before the null checks.
        idleUntil(() -> true);
        assertNull(JuzAdManager.gameAdInfo);
        // This line is absent because parsing stops at the non-numeric PlatFormID, before the part
        // after "<>" is read.
        assertFalse(logs("cyj").contains("MediaId: m1"));
        assertNull(jz.sdk.ad.AdConstants.adList);
    }

    @Test
    public void configWithoutSeparatorThrowsOutOfJuzAdInit() {
        startApp();
        // The config has no "<>" part, and the exception reaches the caller rather than being
        // caught and logged.
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> MyBridge.JuzAdInit("AppName:Demo;PlatFormID:1;AppId:tt1"));
    }

    @Test
    public void unknownOperationIsLoggedAndIgnored() {
        startApp();
        MyBridge.ADOpreate("Nothing");
        idleUntil(() -> true);
        assertTrue(logs("cyj").contains("ADOpreate: unknown Nothing"));
        // An unknown name must neither evaluate script nor start an activity.
        assertTrue(script().isEmpty());
        assertNull(nextStarted());
    }
}
