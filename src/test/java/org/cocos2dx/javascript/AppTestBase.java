/*
 * The base class for the Robolectric tests. Before each test it sets the SDK's static singletons
 * and caches to null by reflection, tears Glide down, starts AdServer, and clears its recorded
 * events and the shadow log. Tests then call startApp, startAppWithAds or startAppWithConfig,
 * which launch AppActivity, call MyBridge.ActivityInit and optionally MyBridge.JuzAdInit, and wait
 * with idleUntil. idleUntil is the one wait loop: it alternates main-looper idling with short
 * sleeps and gives up after 15 s. script(), events() and nextStarted() then read the script log,
 * the server's events and the activities Android was asked to start.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.manager.RequestManagerRetriever;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import adserver.AdServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its hosts would: the ad server stand-in on this machine, the launcher activity,
 * then the game script's calls through MyBridge. Resets the singletons that outlive a test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** Pangle (1), GDT (2) and the own ad server (3), then the main settings. */
    public static final String CONFIG =
            "AppName:Demo;PlatFormID:1;AppId:tt1;BannerID:ttb;InterID:tti;FullVideoID:ttf;RewardVideoID:ttr"
            + "-AppName:Demo;PlatFormID:2;AppId:g1;BannerID:gb;InterID:gi;FullVideoID:gf;RewardVideoID:gr"
            + "-AppName:Demo;PlatFormID:3;AppId:o1<>MediaId:m1;AppKey:%s;TemplateId:t1;Activity:a1";

    /**
     * Set by startApp; the banner tests look up views in this activity.
     */
    public AppActivity activity;

    @Before
    public void resetAndStartServer() throws Exception {
        for (Class<?> c : new Class<?>[]{TouTiaoSDK.class, Manager.class, AdManager.class, JuzAdManager.class,
                app.net.http.RequestManager.class, com.prisatra.sdk.adsdk.FullVideo.AdJzFullVideo.class,
                com.prisatra.sdk.adsdk.AdJzFull.class, com.prisatra.sdk.adsdk.AdJzFullRewardVideo.class,
                com.prisatra.sdk.adsdk.AdJzInter.class, com.prisatra.sdk.adsdk.AdJzuApi.class,
                com.prisatra.sdk.adsdk.PrisatraGameSdk.class}) {
            // Each listed class must declare a static field named instance, or getDeclaredField
            // throws NoSuchFieldException and the test fails before it starts.
            setStatic(c, "instance", null);
        }
        // PrisaTraFloat keeps its singleton in a field named singletion.
        setStatic(com.prisatra.sdk.adsdk.floatview.PrisaTraFloat.class, "singletion", null);
        JuzAdManager.gameAdInfo = null;
        jz.sdk.ad.AdConstants.adList = null;
        jz.sdk.ad.AdConstants.gameAdInfo = null;
        jz.sdk.ad.AdUtils.activity = null;
        jz.sdk.ad.AdUtils.appKey = null;
        jz.sdk.ad.AdUtils.activityId = null;
        jz.sdk.ad.AdUtils.templateId = null;
        jz.sdk.ad.AdUtils.splashCallBack = null;
        jz.sdk.ad.AdUtils.rewardVideoCallBack = null;
        jz.sdk.ad.AdUtils.lastClickTime = 0;
        // Glide's tearDown is found by reflection and invoked as a static method, so each test
        // starts without the previous Glide instance.
        java.lang.reflect.Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // Clears the retriever's application-wide manager so it is built again for this test's
        // application.
        setField(RequestManagerRetriever.get(), "applicationManager", null);
        // Sets DiskLruCacheWrapper's static wrapper to null so the disk cache is opened again.
        setStatic(DiskLruCacheWrapper.class, "wrapper", null);
        AdServer.start();
        // Cleared after start, so events() lists only what this test caused.
        AdServer.events.clear();
        // script() reads ShadowLog, so earlier log lines must go as well.
        ShadowLog.clear();
    }

    /** The app's start: the launcher activity, then the script's MyBridge.ActivityInit(). */
    public AppActivity startApp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // ActivityInit runs after setup(), once the activity has been created, started and
        // resumed.
        MyBridge.ActivityInit();
        return activity;
    }

    /** Starts the app and runs SDK init with the given AppKey, until the priorities have arrived. */
    public AppActivity startAppWithAds(String appKey) {
        startApp();
        MyBridge.JuzAdInit(String.format(CONFIG, appKey));
        // AdUtils.appKey is set to null before each test, so its becoming non-null marks that
        // init's answer has been handled.
        idleUntil(() -> jz.sdk.ad.AdUtils.appKey != null);
        return activity;
    }

    /** Idles the main looper, and lets the request threads answer, until the condition holds. */
    public static void idleUntil(Callable<Boolean> condition) {
        // A 15000 ms wall-clock limit for the whole wait.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail("timed out waiting");
                // Runs everything queued on the main looper, including tasks posted from request
                // threads.
                shadowOf(Looper.getMainLooper()).idle();
                // The 20 ms sleep gives background threads time to post their answers.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // A last idle runs tasks that the final step posted after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The script lines the engine received, e.g. SC.AdManager.AdmobCallback("Reward","onAdLoaded",""). */
    public static List<String> script() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            lines.add(item.msg);
        }
        return lines;
    }

    public static String callback(String type, String event) {
        // For example, callback("Reward","onAdLoaded") gives the exact line script() would hold
        // for that event, with an empty third argument.
        return "SC.AdManager.AdmobCallback(\"" + type + "\",\"" + event + "\",\"\");";
    }

    public static List<String> events(String event) {
        List<String> found = new ArrayList<>();
        synchronized (AdServer.events) {
            for (Map<String, String> e : AdServer.events) {
                // Collects the putonid of every recorded event whose event field matches, in
                // recorded order; the list is locked because server threads add to it.
                if (event.equals(e.get("event"))) found.add(e.get("putonid"));
            }
        }
        return found;
    }

    /** The host's part: the next activity that the code asked Android to start, or null. */
    public static Intent nextStarted() {
        // Each call takes one intent off Robolectric's queue, and returns null once the queue is
        // empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** CONFIG without the Pangle entry: nothing at all is stored for Pangle (PlatFormID 1). */
    public static final String CONFIG_WITHOUT_PANGLE =
            "AppName:Demo;PlatFormID:2;AppId:g1;BannerID:gb;InterID:gi;FullVideoID:gf;RewardVideoID:gr"
            + "-AppName:Demo;PlatFormID:3;AppId:o1<>MediaId:m1;AppKey:%s;TemplateId:t1;Activity:a1";
    /** CONFIG without the GDT entry: nothing at all is stored for GDT (PlatFormID 2). */
    public static final String CONFIG_WITHOUT_GDT =
            "AppName:Demo;PlatFormID:1;AppId:tt1;BannerID:ttb;InterID:tti;FullVideoID:ttf;RewardVideoID:ttr"
            + "-AppName:Demo;PlatFormID:3;AppId:o1<>MediaId:m1;AppKey:%s;TemplateId:t1;Activity:a1";

    /** Like startAppWithAds, with a whole config of the test's own. */
    public AppActivity startAppWithConfig(String config) {
        startApp();
        MyBridge.JuzAdInit(config);
        idleUntil(() -> jz.sdk.ad.AdUtils.appKey != null);
        return activity;
    }

    /** True once the Timer was cancelled: a cancelled Timer refuses new tasks. */
    public static boolean cancelled(Timer timer) {
        try {
            // On a live timer this schedules one no-op task; only a cancelled Timer throws
            // IllegalStateException here.
            timer.schedule(new TimerTask() { public void run() {} }, 0);
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    /** Robolectric's player plays the ad's video as a 30 s clip that prepares at once. */
    public static void registerVideo(String url) {
        // MediaInfo(30000, 0) means a 30000 ms duration and a 0 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    public static void setStatic(Class<?> c, String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared by c itself; setAccessible also lets private
        // fields be set.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static void setField(Object target, String name, Object value) throws Exception {
        // Looks on target's runtime class only, so a field declared in a superclass is not found.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
