/*
 * Drives the floating native ad through MyBridge.ADOpreate and the splash through AdJzFull's init
 * and show, with the ad server answering per app key. The float tests read the overlay views
 * straight from the ball manager's WindowManager shadow. The splash tests record callbacks into a
 * list, then follow the started activity intent, the children of the container and the kaiping
 * string in the prisatra_kai preferences. The priorities noted beside each key decide which source
 * the splash tries first. A later source is reached only when an earlier one has no info, no ad or
 * a server error.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisatra.sdk.adsdk.AdJzFull;
import com.prisatra.sdk.adsdk.AdJzFullActivity;
import com.prisatra.sdk.adsdk.FullScreenAdActivity;
import com.prisatra.sdk.adsdk.R;
import com.prisatra.sdk.adsdk.callback.AdJzuSplashCallBack;
import com.prisatra.sdk.adsdk.floatview.FloatBallManager;
import com.prisatra.sdk.adsdk.floatview.PrisaTraFloat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

import adserver.AdServer;

import org.json.JSONArray;
import org.json.JSONObject;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The floating native ad through MyBridge and the splash through AdJzFull's public calls. */
public class FloatAndSplashTest extends AppTestBase {
    /**
     * Splash callback words in arrival order. Tests compare the whole list, so an extra or
     * reordered callback fails them.
     */
    final List<String> splash = new ArrayList<>();
    /**
     * Replaced on every showSplash call. Only the GDT splash adds its view here, while the other
     * sources start an activity instead.
     */
    FrameLayout container;

    /**
     * Passed to AdJzFull.show. Each callback appends one fixed word, so a test can assert both
     * which events came and in what order.
     */
    final AdJzuSplashCallBack recorder = new AdJzuSplashCallBack() {
        public void onSplashPrisatraLoadSuccess() { splash.add("success"); }
        public void onSplashPrisatraLoadFail() { splash.add("fail"); }
        public void onSplashTouchClose() { splash.add("close"); }
        public void onSplashTouchSkip() { splash.add("skip"); }
        public void onSplashTouchAd() { splash.add("click"); }
    };

    // ---- floating native ad ----

    List<View> windows() {
        // Takes the window manager held by the singleton's ball manager and lists every view its
        // shadow has added, so a view in this list is on screen as an overlay.
        WindowManager wm = PrisaTraFloat.getInstance().mFloatballManager.windowManager;
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** NativeADShow until the own float ad's texts are in the ball window and its exposure arrived. */
    FloatBallManager showFloat(int exposures) {
        MyBridge.ADOpreate("NativeADShow");
        // Both conditions are needed because the exposure report and the filling of the texts
        // finish on separate asynchronous paths. The exposures argument is the expected running
        // total, so a second show waits for 2, not 1.
        idleUntil(() -> events("exposure").size() == exposures
                && "N k1-8 img".equals(text(PrisaTraFloat.getInstance().floatView, R.id.prisatra_yuans_name)));
        return PrisaTraFloat.getInstance().mFloatballManager;
    }

    @Test
    public void nativeAdShowPutsTheOwnFloatAdInAnOverlayWindowAndReportsItsClick() {
        startAppWithAds("k1");
        FloatBallManager manager = showFloat(1);
        assertTrue(windows().contains(manager.floatBall));
        assertEquals("N k1-8 img", text(manager.floatBall, R.id.prisatra_yuans_name));
        assertEquals("D k1-8 img", text(manager.floatBall, R.id.prisatra_yuans_desc));
        assertEquals(Arrays.asList("p-k1-8-img"), events("exposure"));

        // prisatra_yuans_all is the ad's whole row. A click on it both reports to the server and
        // starts a VIEW intent for the ad's link.
        manager.floatBall.findViewById(R.id.prisatra_yuans_all).performClick();
        idleUntil(() -> events("click").size() == 1);
        assertEquals(Arrays.asList("p-k1-8-img"), events("click"));
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.com/k1-8-img", link.getDataString());
    }

    @Test
    public void nativeAdHideRemovesTheWindowsAndShowBringsThemBackWithANewExposure() {
        startAppWithAds("k1");
        FloatBallManager manager = showFloat(1);
        MyBridge.ADOpreate("NativeADHide");
        // NativeADHide removes the windows through posted work, so the main looper is idled before
        // the windows are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(windows().contains(manager.floatBall));
        assertFalse(windows().contains(manager.statusBarView));

        // assertSame shows that the second show reuses the same ball manager and puts its windows
        // back. It also shows that showing again counts as a new exposure, for a total of 2.
        assertSame(manager, showFloat(2));
        assertTrue(windows().contains(manager.floatBall));
        assertTrue(windows().contains(manager.statusBarView));
    }

    @Test
    public void floatWithoutOwnAdShowsTheWindowEmptyAndReportsNothing() {
        startAppWithAds("k3");
        MyBridge.ADOpreate("NativeADShow");
        PrisaTraFloat f = PrisaTraFloat.getInstance();
        // k3 has no own ads, so the linear layout that would hold the ad stays empty, yet the ball
        // window is still added.
        idleUntil(() -> f.prisatra_float_all_linear.getChildCount() == 0);
        assertTrue(windows().contains(f.mFloatballManager.floatBall));
        assertTrue(events("exposure").isEmpty());
    }

    // ---- splash ----

    void showSplash(String appKey) {
        // A null key keeps the app as an earlier call left it, which the later tests use for a
        // next launch or a second splash.
        if (appKey != null) startAppWithAds(appKey);
        // A new container is made on each call, so after a second show the earlier container is no
        // longer the one being checked.
        container = new FrameLayout(activity);
        AdJzFull.getInstance().init(activity);
        AdJzFull.getInstance().show(activity, container, recorder);
    }

    Intent awaitStarted() {
        Intent[] found = new Intent[1];
        // The array lets the lambda keep the intent it pulled. Each nextStarted call moves on in
        // the queue, so calling it again would lose that intent.
        idleUntil(() -> (found[0] = nextStarted()) != null);
        return found[0];
    }

    String kaiping() {
        // Empty when nothing was saved. The tests expect "1" after a splash with no own ad, and
        // JSON text holding the putonid after an own ad was shown.
        return activity.getSharedPreferences("prisatra_kai", Context.MODE_PRIVATE).getString("kaiping", "");
    }

    @Test
    public void ownSplashAdStartsItsScreenWithTheAdTextsClickAndSkip() {
        showSplash("k2");
        Intent intent = awaitStarted();
        assertEquals(AdJzFullActivity.class.getName(), intent.getComponent().getClassName());
        // putonid is the id the exposure and click reports carry, so it must equal the id in
        // events("exposure").
        assertEquals("p-k2-2-vid", intent.getStringExtra("putonid"));
        idleUntil(() -> events("exposure").size() == 1);
        assertEquals(Arrays.asList("p-k2-2-vid"), events("exposure"));

        // The screen is built from the very intent the splash started, so its texts come from that
        // intent's extras.
        AdJzFullActivity screen = launch(AdJzFullActivity.class, intent);
        try {
            assertEquals("N k2-2 vid", screen.headName.getText().toString());
            assertEquals("D k2-2 vid", screen.headNameDesc.getText().toString());
            assertEquals("B k2-2 vid", screen.selectButton.getText().toString());
            screen.findViewById(R.id.reward_down_linear).performClick();
            idleUntil(() -> events("click").size() == 1);
            assertEquals(Arrays.asList("p-k2-2-vid"), events("click"));
            assertEquals("https://www.example.com/k2-2-vid", nextStarted().getDataString());
            // A skip finishes the screen and adds "skip" after the earlier "success" and "click".
            screen.skipButton.performClick();
            assertTrue(screen.isFinishing());
            assertEquals(Arrays.asList("success", "click", "skip"), splash);
        } finally {
            // The screen's timer would otherwise keep running into later tests, so it is cancelled
            // even when an assertion fails.
            screen.timer.cancel();
        }
    }

    @Test
    public void pangleSplashShowsInItsScreenUntilTimeOver() {
        showSplash("k4"); // priorities [2,3,1]
        Intent intent = awaitStarted();
        assertEquals(FullScreenAdActivity.class.getName(), intent.getComponent().getClassName());
        FullScreenAdActivity screen = launch(FullScreenAdActivity.class, intent);
        assertFalse(screen.isFinishing());
        // A non-null parent shows that the screen attached the Pangle splash view to its own
        // layout.
        assertNotNull(screen.splashAd.getSplashView().getParent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("success"), splash);
        // Three seconds of looper time let the splash countdown run out. The time-over is reported
        // as "fail", not "close", and the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList("success", "fail"), splash);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void gdtSplashShowsInTheContainerAndClosesAfterItsTicks() {
        showSplash("k5"); // priorities [3,2,1]
        shadowOf(Looper.getMainLooper()).idle();
        // With GDT first (k5) the splash view goes into the given container and no activity
        // starts.
        assertEquals(1, container.getChildCount());
        assertEquals(Arrays.asList("success"), splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After the ticks the view is taken out of the container and "close" is reported.
        assertEquals(Arrays.asList("success", "close"), splash);
        assertEquals(0, container.getChildCount());
        assertNull(nextStarted());
    }

    @Test
    public void withoutOwnSplashAdThePangleSplashFollowsAndTheMissIsSaved() {
        showSplash("k3"); // priorities [1,2,3], no own ads
        Intent intent = awaitStarted();
        assertEquals(FullScreenAdActivity.class.getName(), intent.getComponent().getClassName());
        // The saved "1" records that the own ad was missing for this launch.
        assertEquals("1", kaiping());
        assertTrue(events("exposure").isEmpty());
    }

    @Test
    public void secondShowUsesTheSavedOwnAdWithoutWaitingForTheServer() throws Exception {
        showSplash("k2");
        awaitStarted();
        // The shown own ad is saved under kaiping so that a later launch can open it.
        assertTrue(kaiping().contains("p-k2-2-vid"));

        // Clearing the singleton by reflection acts like a new process for AdJzFull, while the
        // saved preferences stay as they are.
        setStatic(AdJzFull.class, "instance", null); // the next launch
        showSplash(null);
        // A single idle, with no wait for the server, is enough: the saved own ad opens at once,
        // with its name taken from the saved data.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = nextStarted();
        assertEquals(AdJzFullActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("N k2-2 vid", intent.getStringExtra("AdName"));
    }

    @Test
    public void ownSplashScreenGoesOnWithOneTimerAfterAPauseAndOnePlayerForANewSurface() {
        showSplash("k2");
        Intent intent = awaitStarted();
        // The video path from the intent is registered with the player shadow, so that preparing
        // it can succeed.
        registerVideo(intent.getStringExtra("video"));
        ActivityController<AdJzFullActivity> controller = Robolectric.buildActivity(AdJzFullActivity.class, intent).setup();
        AdJzFullActivity screen = controller.get();
        try {
            // There is no real surface, so the surface callbacks are called by hand with the
            // screen's own holder.
            screen.surfaceCreated(screen.surfaceHolder);
            MediaPlayer first = screen.mediaPlayer;
            shadowOf(Looper.getMainLooper()).idle();
            // The size callback is sent by hand, as a player would send it after preparing. The
            // video is then expected to be playing.
            screen.onVideoSizeChanged(first, 320, 240);
            assertTrue(first.isPlaying());

            // paused, not stopped: one timer goes on, and so does the video
            Timer timer = screen.timer;
            controller.pause().resume();
            // The timer read before the pause must be cancelled, so that only its replacement
            // counts down after resume.
            assertTrue(cancelled(timer));
            assertTrue(first.isPlaying());

            screen.surfaceDestroyed(screen.surfaceHolder);
            screen.surfaceCreated(screen.surfaceHolder);
            // END means the first player was released when the surface went away, and the new
            // surface got its own player.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
            assertNotSame(first, screen.mediaPlayer);
        } finally {
            screen.timer.cancel();
        }
    }

    @Test
    public void pangleSplashSkipClosesItsScreen() {
        showSplash("k4"); // priorities [2,3,1]
        FullScreenAdActivity screen = launch(FullScreenAdActivity.class, awaitStarted());
        shadowOf(Looper.getMainLooper()).idle();
        // onAdSkip is called directly in place of the SDK's skip event.
        screen.onAdSkip(); // the user taps the ad's skip button
        assertEquals(Arrays.asList("success", "skip"), splash);
        assertTrue(screen.isFinishing());
    }

    /** No Pangle entry, so init built no splash slot: Pangle's turn (k4: [2,3,1]) moves on to GDT. */
    @Test
    public void splashWithoutPangleInfoMovesOnToTheGdtSplash() {
        // The config without a Pangle entry, formatted with k4, makes Pangle's turn end without
        // any activity being started.
        startAppWithConfig(String.format(CONFIG_WITHOUT_PANGLE, "k4"));
        showSplash(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.getChildCount());
        assertEquals(Arrays.asList("success"), splash);
        assertNull(nextStarted());
    }

    /** No GDT entry: GDT's turn (k5: [3,2,1]) moves on to the Pangle splash. */
    @Test
    public void splashWithoutGdtInfoMovesOnToThePangleSplash() {
        startAppWithConfig(String.format(CONFIG_WITHOUT_GDT, "k5"));
        showSplash(null);
        assertEquals(FullScreenAdActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals(0, container.getChildCount());
    }

    /** The own ad server fails (HTTP 500) on k11a's splash ad: the walk moves on to Pangle. */
    @Test
    public void splashServerErrorMovesOnToThePangleSplash() {
        // Swapping MediaId m1 for m11 sends the requests to a media id that gets the k11a error
        // reply.
        startAppWithConfig(String.format(CONFIG, "k11a").replace("MediaId:m1;", "MediaId:m11;"));
        showSplash(null);
        assertEquals(FullScreenAdActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("", kaiping());
    }

    /** A splash ad saved by an earlier launch, then a reply that is not JSON (k11b): only the saved ad opens. */
    @Test
    public void savedOwnAdAndAnUnreadableReplyOpenOnlyTheSavedAd() throws Exception {
        startAppWithConfig(String.format(CONFIG, "k11b").replace("MediaId:m1;", "MediaId:m11;"));
        // The saved entry is k2's first ad of type "2", wrapped with success "true" the way the
        // saved replies are. The result is stored as a one-item JSON array.
        JSONObject saved = new JSONObject().put("success", "true")
                .put("data", AdServer.data().getJSONObject("ads").getJSONObject("k2").getJSONArray("2").getJSONObject(0));
        activity.getSharedPreferences("prisatra_kai", Context.MODE_PRIVATE).edit()
                .putString("kaiping", new JSONArray().put(saved).toString()).commit();
        showSplash(null);
        assertEquals(AdJzFullActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // The wait ends only when the parse error of the k11b reply is logged, so the reply has
        // been handled before the final check.
        idleUntil(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jzsdk")) {
                if (item.msg.startsWith("org.json.JSONException") && item.msg.endsWith("111----------->>>>")) return true;
            }
            return false;
        });
        // After the reply fails to parse, no second screen is started.
        assertNull(nextStarted());
    }

    /** A second splash in the same process walks k2's priorities from the start again: the own ad. */
    @Test
    public void secondSplashInTheSameProcessStartsAgainWithTheOwnAd() {
        showSplash("k2");
        assertEquals(AdJzFullActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // No singleton reset here: the same AdJzFull instance must walk k2's priorities from the
        // start again.
        showSplash(null);
        assertEquals(AdJzFullActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }
}
