/*
 * Drives the reward video from a MyBridge.ADOpreate("RewardADShow") call through to the callbacks
 * the script receives, once for each way the ad can be served. showOwnAd starts the app for an
 * AppKey and returns the Intent of the ad screen that opened. Each test then launches or builds
 * that screen, clicks its views or moves it through the Activity lifecycle, and checks what was
 * started, which events were counted and which callbacks reached the script. Tests that keep a
 * screen's java.util.Timer cancel it in a finally block or at the end, because that timer runs on
 * its own thread and would outlive the test.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;

import com.prisatra.sdk.adsdk.AdJzFullRewardVideo;
import com.prisatra.sdk.adsdk.AdJzRewardVideoImage;
import com.prisatra.sdk.adsdk.AdJzRewardVideoImageLandScape;
import com.prisatra.sdk.adsdk.PrisaTraRewardVideo;
import com.prisatra.sdk.adsdk.PrisaTraRewardVideoLandScape;
import com.prisatra.sdk.adsdk.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Collections;
import java.util.Timer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** MyBridge.ADOpreate("RewardADShow") through AdJzFullRewardVideo to the own ad screens, Pangle and GDT. */
public class RewardVideoTest extends AppTestBase {
    /**
     * The callback strings are looked up in script() by assertRewardedThenClosed and counted with
     * Collections.frequency, so they must equal what the script receives exactly.
     */
    static final String REWARDED = callback("Reward", "onRewarded");
    static final String CLOSED = callback("Reward", "onAdClosed");

    /** Starts the app with the AppKey, asks for the reward video and returns the own ad screen's Intent. */
    Intent showOwnAd(String appKey) {
        startAppWithAds(appKey);
        MyBridge.ADOpreate("RewardADShow");
        // A one-element array lets the polling lambda keep the Intent it found, because a lambda
        // cannot assign a local variable.
        final Intent[] started = new Intent[1];
        // The assignment sits inside the condition, so whatever nextStarted() returns on the poll
        // that ends the wait is the value kept.
        idleUntil(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    /** The exit dialog shown by a close tap before the countdown ends. */
    static Dialog exitDialog() {
        // The most recent dialog is taken, so a test that opens two dialogs gets the second one
        // here.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Compares first positions in the script: with REWARDED at index 4 and CLOSED at 5 it passes,
     * and a CLOSED with no REWARDED before it fails the rewarded >= 0 check.
     */
    static void assertRewardedThenClosed() {
        // Waiting for CLOSED first means the reward, which comes earlier, is already in the script
        // when its index is read.
        idleUntil(() -> script().contains(CLOSED));
        int rewarded = script().indexOf(REWARDED);
        assertTrue(rewarded >= 0);
        assertTrue(script().indexOf(CLOSED) > rewarded);
    }

    @Test
    public void rewardShowOpensOwnVideoScreenAndRewardsAfterTheCountdown() {
        Intent intent = showOwnAd("k2");
        assertEquals(PrisaTraRewardVideo.class.getName(), intent.getComponent().getClassName());
        PrisaTraRewardVideo ad = launch(PrisaTraRewardVideo.class, intent);
        // The expected texts come from the ad data behind k2; the name, description and button
        // label each carry their own prefix.
        assertEquals("N k2-3 vid", ad.headName.getText().toString());
        assertEquals("D k2-3 vid", ad.headNameDesc.getText().toString());
        assertEquals("B k2-3 vid", ((android.widget.TextView) ad.findViewById(R.id.select_button)).getText().toString());
        idleUntil(() -> events("exposure").contains("p-k2-3-vid"));

        ad.downLayout.performClick();
        idleUntil(() -> events("click").contains("p-k2-3-vid"));
        // The click is checked twice: it must add an event and it must start an Intent whose data
        // is the ad's link.
        assertEquals("https://www.example.com/k2-3-vid", nextStarted().getDataString());

        // Setting the countdown to 1 instead of waiting it out lets the screen's own timer take it
        // to zero within a few ticks.
        ad.countdown = 1;
        idleUntil(() -> ad.countdown <= 0);
        // The time text switches to this label only once the countdown has reached zero, and
        // clicking it then closes the screen with a reward.
        assertEquals("关闭", ad.timeText.getText().toString());
        ad.timeText.performClick();
        assertTrue(ad.isFinishing());
        assertRewardedThenClosed();
    }

    @Test
    public void skipInTheExitDialogClosesTheScreenAndWithholdsTheReward() {
        PrisaTraRewardVideo ad = launch(PrisaTraRewardVideo.class, showOwnAd("k2"));
        // Because the countdown is still running, the close image opens the exit dialog and leaves
        // the screen open.
        ad.findViewById(R.id.prisatra_image_close).performClick();
        Dialog dialog = exitDialog();
        assertFalse(ad.isFinishing());

        // The positive button is the skip: it dismisses the dialog, finishes the screen and sets
        // mDoRewardAdSkip, so the reward is held back.
        dialog.findViewById(R.id.positiveTextView).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ad.isFinishing());
        assertTrue(JuzAdManager.getInstance().mDoRewardAdSkip);
        idleUntil(() -> true);
        assertFalse(script().contains(REWARDED));
    }

    @Test
    public void imageAdOpensImageScreenAndItsCloseAfterASkipGivesNoReward() {
        Intent intent = showOwnAd("k1");
        assertEquals(AdJzRewardVideoImage.class.getName(), intent.getComponent().getClassName());
        // Here videoUrl holds an image address, which is how the image screen receives its
        // picture.
        assertEquals("http://static.adserver.example/red.png", intent.getStringExtra("videoUrl"));
        AdJzRewardVideoImage ad = launch(AdJzRewardVideoImage.class, intent);
        idleUntil(() -> events("exposure").contains("p-k1-3-img"));
        ad.rewardImage.performClick();
        idleUntil(() -> events("click").contains("p-k1-3-img"));

        // Before zero the close asks first; this screen's cancel also counts as a skip.
        ad.rewardTimeText.performClick();
        Dialog dialog = exitDialog();
        dialog.findViewById(R.id.negativeTextView).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(ad.isFinishing());

        // Forcing the countdown to zero means the next click on the time text closes the screen
        // directly instead of showing the dialog.
        ad.countdown = 0;
        ad.rewardTimeText.performClick();
        assertTrue(ad.isFinishing());
        idleUntil(() -> script().contains(CLOSED));
        assertFalse(script().contains(REWARDED));
    }

    @Test
    public void landscapeVideoAdOpensTheLandScapeTwin() {
        // The "+land" qualifier puts the Robolectric configuration into landscape, and that is
        // what makes the SDK open the LandScape screen instead of the portrait one.
        RuntimeEnvironment.setQualifiers("+land");
        Intent intent = showOwnAd("k2");
        assertEquals(PrisaTraRewardVideoLandScape.class.getName(), intent.getComponent().getClassName());
        PrisaTraRewardVideoLandScape ad = launch(PrisaTraRewardVideoLandScape.class, intent);
        assertEquals("N k2-3 vid", ad.headNameText.getText().toString());
        assertEquals("D k2-3 vid", ad.headDescText.getText().toString());

        ad.countdownText.performClick();
        exitDialog();
        assertFalse(ad.isFinishing());

        // This screen keeps its countdown in countdownSeconds, not countdown.
        ad.countdownSeconds = 0;
        ad.countdownText.performClick();
        assertTrue(ad.isFinishing());
        assertRewardedThenClosed();
    }

    @Test
    public void landscapeImageAdOpensTheImageLandScapeTwin() {
        RuntimeEnvironment.setQualifiers("+land");
        Intent intent = showOwnAd("k1");
        assertEquals(AdJzRewardVideoImageLandScape.class.getName(), intent.getComponent().getClassName());
        AdJzRewardVideoImageLandScape ad = launch(AdJzRewardVideoImageLandScape.class, intent);

        ad.rewardTimeText.performClick();
        Dialog dialog = exitDialog();
        // The landscape image screen handles skip the same way as the portrait one: it finishes
        // and sets mDoRewardAdSkip.
        dialog.findViewById(R.id.positiveTextView).performClick();
        assertTrue(ad.isFinishing());
        assertTrue(JuzAdManager.getInstance().mDoRewardAdSkip);
    }

    @Test
    public void withoutAnOwnAdTheRewardFallsThroughToPangle() {
        // k3 has no ad of its own on the server, so the walk moves on to Pangle and no ad screen
        // is started.
        startAppWithAds("k3");
        MyBridge.ADOpreate("RewardADShow");
        assertRewardedThenClosed();
        // Once the ad has been shown, Pangle's entry in loadStates is FALSE.
        assertEquals(Boolean.FALSE, AdJzFullRewardVideo.getInstance().loadStates.get("ChuanShanJia"));
        assertNull(nextStarted());
        assertTrue(events("exposure").isEmpty());
    }

    @Test
    public void gdtFirstShowsTheGdtRewardVideo() {
        startAppWithAds("k5");
        // The show is only asked for once GDT's ad is VALID; asking earlier could make the walk
        // skip GDT.
        idleUntil(() -> AdJzFullRewardVideo.getInstance().gdtRewardVideoAd.checkValidity()
                == com.qq.e.comm.util.VideoAdValidity.VALID);
        MyBridge.ADOpreate("RewardADShow");
        assertRewardedThenClosed();
        assertTrue(logged("GDT", "RewardVideoAD.showAD gr VALID"));
        // Pangle's entry stays TRUE because it was loaded but was not the ad that got shown.
        assertEquals(Boolean.TRUE, AdJzFullRewardVideo.getInstance().loadStates.get("ChuanShanJia"));
    }

    /** No Pangle entry: Pangle's turn (k4: [2,3,1]) has no ad, so GDT's reward video follows. */
    @Test
    public void rewardWithoutPangleInfoMovesOnToGdt() {
        startAppWithConfig(String.format(CONFIG_WITHOUT_PANGLE, "k4"));
        MyBridge.ADOpreate("RewardADShow");
        assertRewardedThenClosed();
        assertTrue(logged("GDT", "RewardVideoAD.showAD gr VALID"));
    }

    /** When GDT's reward video closes, before its reload has come back, no ad is reported loaded. */
    @Test
    public void shownGdtRewardVideoIsNoLongerReportedLoaded() {
        startAppWithConfig(String.format(CONFIG_WITHOUT_PANGLE, "k5"));
        AdJzFullRewardVideo video = AdJzFullRewardVideo.getInstance();
        assertTrue(video.IsLoad());
        MyBridge.ADOpreate("RewardADShow");
        // One main-looper task at a time, at most 20, so the check can be made after GDT's close
        // and before its reload completes; idling the whole looper would let the reload run and
        // IsLoad() turn true again.
        for (int i = 0; i < 20 && !logged("onewyumers", "onADClose"); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(logged("onewyumers", "onADClose"));
        assertFalse(video.IsLoad());
        assertRewardedThenClosed();
    }

    /** No GDT entry: the reward video still inits, and GDT's turn (k5: [3,2,1]) moves on to Pangle. */
    @Test
    public void rewardWithoutGdtInfoInitsAndMovesOnToPangle() {
        startAppWithConfig(String.format(CONFIG_WITHOUT_GDT, "k5"));
        idleUntil(() -> script().contains(callback("Reward", "onAdLoaded")));
        MyBridge.ADOpreate("RewardADShow");
        assertRewardedThenClosed();
    }

    /** Pangle's shown reward video (k3, no GDT entry) is no longer reported loaded. */
    @Test
    public void shownPangleRewardVideoIsNoLongerReportedLoaded() {
        startAppWithConfig(String.format(CONFIG_WITHOUT_GDT, "k3"));
        idleUntil(() -> AdJzFullRewardVideo.getInstance().IsLoad());
        MyBridge.ADOpreate("RewardADShow");
        assertRewardedThenClosed();
        assertFalse(AdJzFullRewardVideo.getInstance().IsLoad());
    }

    /** The own ad server fails (HTTP 500) on k11a's reward ad: the walk moves on to Pangle. */
    @Test
    public void rewardServerErrorMovesOnToPangle() {
        // Only the MediaId in the config is changed, so the priorities come from the server data's
        // m11 entry while the rest of the config stays the same.
        startAppWithConfig(String.format(CONFIG, "k11a").replace("MediaId:m1;", "MediaId:m11;"));
        MyBridge.ADOpreate("RewardADShow");
        assertRewardedThenClosed();
        assertNull(nextStarted());
    }

    /**
     * Matches any log line for the tag that starts with the given text, so trailing details in the
     * message do not matter.
     */
    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) return true;
        }
        return false;
    }

    /** One press of the back key: key down, then key up. */
    static void pressBack(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void videoScreenGoesOnFromItsPlaceWithOneTimerAndOnePlayerAfterPauseAndStop() {
        Intent intent = showOwnAd("k2");
        // The video address is registered first so that the shadowed MediaPlayer can prepare it.
        registerVideo(intent.getStringExtra("videoUrl"));
        ActivityController<PrisaTraRewardVideo> controller = Robolectric.buildActivity(PrisaTraRewardVideo.class, intent).setup();
        PrisaTraRewardVideo ad = controller.get();
        try {
            // the window shows the surface; the player prepares and reports the video's size
            ad.surfaceCreated(ad.surfaceHolder);
            MediaPlayer first = ad.mediaPlayer;
            shadowOf(Looper.getMainLooper()).idle();
            ad.onVideoSizeChanged(first, 320, 240);
            // Advancing the clock by three seconds makes the playback position reach at least 3000
            // ms, which the stop step checks later.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

            // a dialog over the screen: paused, not stopped
            Timer timer = ad.timer;
            controller.pause().resume();
            // A pause followed by resume must cancel the old timer and start a new one, so only
            // one timer ticks the countdown.
            assertTrue(cancelled(timer));
            assertTrue(first.isPlaying());

            // the app goes to the background and back: the surface goes and comes again
            controller.pause().stop();
            // On stop the screen has saved its playback position in milliseconds, and the new
            // player must continue from at least that point.
            int position = ad.playbackPosition;
            assertTrue(position >= 3000);
            ad.surfaceDestroyed(ad.surfaceHolder);
            controller.restart().start().resume();
            ad.surfaceCreated(ad.surfaceHolder);
            // The first player has reached END, so the screen released it and made a new one
            // instead of keeping two.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
            shadowOf(Looper.getMainLooper()).idle();
            ad.onVideoSizeChanged(ad.mediaPlayer, 320, 240);
            assertTrue(ad.mediaPlayer.isPlaying());
            assertTrue(ad.mediaPlayer.getCurrentPosition() >= position);
        } finally {
            ad.timer.cancel();
        }
    }

    @Test
    public void backAfterTheCountdownRewardsAndClosesOnce() {
        PrisaTraRewardVideo ad = launch(PrisaTraRewardVideo.class, showOwnAd("k2"));
        ad.countdown = 0;
        pressBack(ad);
        assertTrue(ad.isFinishing());
        assertRewardedThenClosed();
        // The counts make sure the back press after zero sends reward and close once each, not a
        // second time through another path.
        assertEquals(1, Collections.frequency(script(), REWARDED));
        assertEquals(1, Collections.frequency(script(), CLOSED));
        ad.timer.cancel();
    }

    @Test
    public void landscapeVideoGoesOnFromItsPlaceWithOneTimerAfterAPause() {
        RuntimeEnvironment.setQualifiers("+land");
        Intent intent = showOwnAd("k2");
        registerVideo(intent.getStringExtra("videoUrl"));
        ActivityController<PrisaTraRewardVideoLandScape> controller = Robolectric.buildActivity(PrisaTraRewardVideoLandScape.class, intent).setup();
        PrisaTraRewardVideoLandScape ad = controller.get();
        try {
            ad.surfaceCreated(ad.surfaceHolder);
            MediaPlayer first = ad.mediaPlayer;
            shadowOf(Looper.getMainLooper()).idle();
            ad.onVideoSizeChanged(first, 320, 240);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

            Timer timer = ad.timer;
            controller.pause().resume();
            assertTrue(cancelled(timer));
            assertTrue(first.isPlaying());
            // In landscape a pause alone saves the position, and the player that keeps playing
            // sits exactly at that saved position.
            assertTrue(ad.savedPosition >= 3000);
            assertEquals(ad.savedPosition, first.getCurrentPosition());

            controller.pause().stop();
            ad.surfaceDestroyed(ad.surfaceHolder);
            controller.restart().start().resume();
            ad.surfaceCreated(ad.surfaceHolder);
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
            shadowOf(Looper.getMainLooper()).idle();
            ad.onVideoSizeChanged(ad.mediaPlayer, 320, 240);
            assertTrue(ad.mediaPlayer.isPlaying());
            assertTrue(ad.mediaPlayer.getCurrentPosition() >= ad.savedPosition);
        } finally {
            ad.timer.cancel();
        }
    }

    @Test
    public void imageScreenRunsOneTimerAfterAPauseWithoutAStop() {
        ActivityController<AdJzRewardVideoImage> controller = Robolectric.buildActivity(AdJzRewardVideoImage.class, showOwnAd("k1")).setup();
        Timer timer = controller.get().timer;
        controller.pause().resume();
        assertTrue(cancelled(timer));
        controller.get().timer.cancel();
    }

    @Test
    public void landscapeImageHoldsBackUntilTheCountdownEndsAndRunsOneTimerAfterAPause() {
        RuntimeEnvironment.setQualifiers("+land");
        ActivityController<AdJzRewardVideoImageLandScape> controller =
                Robolectric.buildActivity(AdJzRewardVideoImageLandScape.class, showOwnAd("k1")).setup();
        AdJzRewardVideoImageLandScape ad = controller.get();
        try {
            Timer timer = ad.timer;
            controller.pause().resume();
            assertTrue(cancelled(timer));

            // Before the countdown ends, back does nothing on this screen: it is neither finished
            // nor shown a dialog that the test waits for.
            pressBack(ad);
            assertFalse(ad.isFinishing());
            ad.countdown = 0;
            pressBack(ad);
            assertTrue(ad.isFinishing());
            assertRewardedThenClosed();
            assertEquals(1, Collections.frequency(script(), REWARDED));
        } finally {
            ad.timer.cancel();
        }
    }
}
