/*
 * Covers the interstitial ("InsertADShow") and the full-screen video ("FullVideoADShow"), both
 * started through MyBridge.ADOpreate. The tests check the own-ad AlertDialog's texts and taps, the
 * server's exposure and click events, the script callbacks and GDT's log lines. The app key
 * decides which source is tried first: k1 and k2 have own ads, k3 has none, and k5 puts GDT first.
 * Callback order is captured by replacing AdJzInter's callBack with a proxy that records method
 * names, so only the calls made after the replacement are seen.
 */
package org.cocos2dx.javascript;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prisatra.sdk.adsdk.AdJzInter;
import com.prisatra.sdk.adsdk.R;
import com.prisatra.sdk.adsdk.callback.AdJzuInterCallBack;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The interstitial and the full-screen video. */
public class InterAndFullVideoTest extends AppTestBase {

    /** The own video interstitial (k2) in a dialog with its texts; the server gets its exposure. */
    @Test
    public void insertAdShowsTheOwnAdDialogAndReportsItsExposure() {
        // The texts of k2's type-7 video ad fill the dialog's head, description and button fields.
        AlertDialog dialog = showInter("k2");
        assertEquals("N k2-7 vid", text(dialog, R.id.banner_head_name));
        assertEquals("D k2-7 vid", text(dialog, R.id.banner_head_name_desc));
        assertEquals("B k2-7 vid", text(dialog, R.id.banner_ButtonName));
        // The exposure is reported later than the dialog appears, so the test waits for it before
        // comparing.
        idleUntil(() -> !events("exposure").isEmpty());
        assertEquals(Arrays.asList("p-k2-7-vid"), events("exposure"));
    }

    /** Pangle's full-screen video (entry "1" is skipped); the script gets loaded and closed. */
    @Test
    public void fullVideoAdShowsPangleAndTellsTheScript() {
        startAppWithAds("k1");
        MyBridge.ADOpreate("FullVideoADShow");
        // onAdClosed is the last script line, so waiting for it means onAdLoaded must already be
        // there.
        idleUntil(() -> script().contains(callback("Insert", "onAdClosed")));
        assertTrue(script().contains(callback("Insert", "onAdLoaded")));
        assertFalse(logged("GDT", "UnifiedInterstitialAD.show"));
    }

    @Test
    public void imageAdTapOnTheImageReportsAClickAndOpensItsLink() {
        AlertDialog dialog = showInter("k1");
        // An image ad leaves the head name empty. Only the image itself is tapped.
        assertEquals("", text(dialog, R.id.banner_head_name));
        dialog.findViewById(R.id.adjz_image_inster).performClick();
        assertOpened("https://www.example.com/k1-7-img");
        idleUntil(() -> !events("click").isEmpty());
        assertEquals(Arrays.asList("p-k1-7-img"), events("click"));
    }

    @Test
    public void videoAdTapOnTheTextRowReportsAClickAndOpensItsLink() {
        AlertDialog dialog = showInter("k2");
        dialog.findViewById(R.id.chaping_down_linear).performClick();
        assertOpened("https://www.example.com/k2-7-vid");
        idleUntil(() -> !events("click").isEmpty());
        assertEquals(Arrays.asList("p-k2-7-vid"), events("click"));
    }

    @Test
    public void muteToggleSwitchesSoundAndIcon() {
        View mute = showInter("k2").findViewById(R.id.inter_no_sheng);
        AdJzInter inter = AdJzInter.getInstance();
        // The dialog opens muted. Each tap flips muted and swaps the icon.
        assertTrue(inter.muted);
        mute.performClick();
        assertFalse(inter.muted);
        // Constant states are compared because each getDrawable returns a new Drawable, while
        // drawables of one resource share a ConstantState.
        assertSame(icon(R.mipmap.prisatra_shen_play), mute.getBackground().getConstantState());
        mute.performClick();
        assertTrue(inter.muted);
        assertSame(icon(R.mipmap.prisatra_shen_noplay), mute.getBackground().getConstantState());
    }

    @Test
    public void closeButtonClosesTheDialogAndReleasesThePlayer() {
        AlertDialog dialog = showInter("k2");
        assertNotNull(AdJzInter.getInstance().mediaPlayer);
        dialog.findViewById(R.id.adjz_image_inster_close).performClick();
        assertFalse(dialog.isShowing());
        // Closing also nulls the player field, so a later show builds a new player.
        assertNull(AdJzInter.getInstance().mediaPlayer);
    }

    /** k3 has no own ad: the walk moves on to Pangle's express interstitial. */
    @Test
    public void interWithoutOwnAdFallsThroughToPangle() {
        List<String> calls = interCalls("k3");
        idleUntil(() -> calls.contains("onInterPrisatraLoadSuccess"));
        // Without an own ad no dialog is built, and GDT is never asked to show.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(logged("GDT", "UnifiedInterstitialAD.show"));
    }

    /** k5 puts GDT first: its interstitial opens and closes, no own dialog. */
    @Test
    public void interWithGdtFirstShowsGdt() {
        List<String> calls = interCalls("k5");
        idleUntil(() -> calls.contains("onInterTouchClose"));
        // The exact list rules out a fail callback between the load and the close.
        assertEquals(Arrays.asList("onInterPrisatraLoadSuccess", "onInterTouchClose"), calls);
        assertTrue(logged("GDT", "UnifiedInterstitialAD.show gi"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** GDT's ad is used up until its reload: a second show right after the first gets a toast. */
    @Test
    public void interShownAgainBeforeGdtReloadedShowsAToast() {
        startAppWithAds("k5");
        MyBridge.ADOpreate("InsertADShow");
        // The first show finds GDT's ad ready, so there is no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        MyBridge.ADOpreate("InsertADShow");
        assertEquals("请加载广告后再进行展示 ！ ", ShadowToast.getTextOfLatestToast());
    }

    /** k5 puts GDT first for the full-screen video too; Pangle's turn is never reached. */
    @Test
    public void fullVideoWithGdtFirstShowsGdt() {
        startAppWithAds("k5");
        MyBridge.ADOpreate("FullVideoADShow");
        idleUntil(() -> script().contains(callback("Insert", "onAdClosed")));
        assertTrue(script().contains(callback("Insert", "onAdLoaded")));
        assertTrue(logged("GDT", "UnifiedInterstitialAD.show"));
        assertFalse(logged("wyumer", "onAdShow"));
    }

    /** No Pangle entry: show asks Pangle for nothing and k5's GDT interstitial is shown. */
    @Test
    public void fullVideoWithoutPangleInfoShowsGdt() {
        startAppWithConfig(String.format(CONFIG_WITHOUT_PANGLE, "k5"));
        MyBridge.ADOpreate("FullVideoADShow");
        idleUntil(() -> script().contains(callback("Insert", "onAdClosed")));
        assertTrue(logged("GDT", "UnifiedInterstitialAD.show"));
    }

    /** No GDT entry: the full-screen video still inits and shows Pangle's video (k1). */
    @Test
    public void fullVideoWithoutGdtInfoInitsAndShowsPangle() {
        startAppWithConfig(String.format(CONFIG_WITHOUT_GDT, "k1"));
        MyBridge.ADOpreate("FullVideoADShow");
        idleUntil(() -> script().contains(callback("Insert", "onAdClosed")));
        assertTrue(script().contains(callback("Insert", "onAdLoaded")));
    }

    /** A second show before the new video has loaded does not show the used video again. */
    @Test
    public void fullVideoShownTwiceBeforeItsReloadShowsTheUsedVideoOnce() {
        startAppWithAds("k1");
        MyBridge.ADOpreate("FullVideoADShow");
        MyBridge.ADOpreate("FullVideoADShow");
        idleUntil(() -> script().contains(callback("Insert", "onAdClosed")));
        // Both shows run before any reload, yet onAdClosed appears only once, so the used video
        // was not shown twice.
        assertEquals(1, Collections.frequency(script(), callback("Insert", "onAdClosed")));
    }

    /** k5: a second show right after the first finds GDT's ad used up, so Pangle's interstitial follows. */
    @Test
    public void interShownAgainBeforeGdtReloadedMovesOnToPangle() {
        startAppWithAds("k5");
        MyBridge.ADOpreate("InsertADShow");
        MyBridge.ADOpreate("InsertADShow");
        List<String> calls = record();
        // GDT's first ad opens, then Pangle's is shown
        idleUntil(() -> Collections.frequency(calls, "onInterPrisatraLoadSuccess") == 2);
        assertEquals("请加载广告后再进行展示 ！ ", ShadowToast.getTextOfLatestToast());
        // Only one GDT show line, so the second show did not reach GDT again.
        assertEquals(1, ShadowLog.getLogsForTag("GDT").stream().filter(l -> l.msg.startsWith("UnifiedInterstitialAD.show")).count());
    }

    /** After an own ad was shown, the interstitial's preload (as at init) gets no GDT ad: nothing more is shown. */
    @Test
    public void interPreloadWithoutAdAfterAShowShowsNothingMore() {
        startAppWithAds("k1");
        MyBridge.ADOpreate("InsertADShow");
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // no GDT settings stored: GDT's preload answers no ad
        activity.getSharedPreferences("jz_sdk", Context.MODE_PRIVATE).edit().remove("2").commit();
        List<String> calls = record();
        // InsertADInit is called directly to repeat the preload that init does.
        JuzAdManager.getInstance().InsertADInit();
        idleUntil(() -> calls.contains("onInterPrisatraLoadFail"));
        // Only a fail is recorded. Nothing is loaded or shown.
        assertEquals(Arrays.asList("onInterPrisatraLoadFail"), calls);
    }

    /** The interstitial's init with no GDT settings stored does not crash; a show with GDT first then moves on to Pangle. */
    @Test
    public void interInitWithoutStoredGdtSettings() {
        startAppWithConfig(String.format(CONFIG_WITHOUT_GDT, "k5"));
        MyBridge.ADOpreate("InsertADShow");
        List<String> calls = record();
        idleUntil(() -> calls.contains("onInterPrisatraLoadSuccess"));
        // With no GDT settings the interstitial's posId stays null, and the show passes GDT over
        // without crashing.
        assertNull(AdJzInter.getInstance().unifiedInterstitialAD.posId);
        assertFalse(logged("GDT", "UnifiedInterstitialAD.show"));
    }

    /** Records the interstitial callbacks from now on (the game side's are empty). */
    private List<String> record() {
        List<String> calls = new ArrayList<>();
        // The proxy implements every AdJzuInterCallBack method by recording its name and returning
        // null.
        AdJzInter.getInstance().callBack = (AdJzuInterCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AdJzuInterCallBack.class}, (p, m, a) -> {
                    calls.add(m.getName());
                    return null;
                });
        return calls;
    }

    private AlertDialog showInter(String appKey) {
        startAppWithAds(appKey);
        MyBridge.ADOpreate("InsertADShow");
        // The show posts its work, so the dialog is awaited before it is read.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Runs InsertADShow, then records the interstitial callbacks (the game side's are empty). */
    private List<String> interCalls(String appKey) {
        startAppWithAds(appKey);
        MyBridge.ADOpreate("InsertADShow");
        List<String> calls = new ArrayList<>();
        // The proxy replaces callBack right after ADOpreate returns, so it sees only the callbacks
        // that fire after this line.
        AdJzInter.getInstance().callBack = (AdJzuInterCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AdJzuInterCallBack.class}, (p, m, a) -> {
                    calls.add(m.getName());
                    return null;
                });
        return calls;
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Object icon(int id) {
        return RuntimeEnvironment.getApplication().getDrawable(id).getConstantState();
    }

    private static void assertOpened(String link) {
        // Takes the next started intent from the queue, so each link is checked once.
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(link, intent.getDataString());
    }

    private static boolean logged(String tag, String start) {
        // Matches by prefix, so a message with ids or other text after the named call still
        // counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) return true;
        }
        return false;
    }
}
