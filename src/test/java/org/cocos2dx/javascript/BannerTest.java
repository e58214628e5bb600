/*
 * Drives banners through MyBridge and BannerActivityVp against AdServer, and checks what the
 * banner shows and reports. Each test picks an AppKey (k1, k2, k3, k5, k10a, k10b) whose server
 * answers decide the banner's content and which source comes first, starts the app with it, and
 * waits with idleUntil for the banner and for exposure or click events. showBanner and
 * showCarousel are the two ways in; they read JuzAdManager.lastBanner or the screen's
 * bannerLayout. Carousel tests cancel banner.timer in finally so page turns stop before the next
 * test.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iuiuplay.JiSuDaZuoZhanCN.R;
import com.prisatra.sdk.adsdk.AdJzBanner;
import com.prisatra.sdk.adsdk.NoSlidingViewPager;
import com.qq.e.ads.banner2.UnifiedBannerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The banner through MyBridge and the carousel banner screen, then the rules they rest on. */
public class BannerTest extends AppTestBase {

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if root
     * has no view with that id.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    AdJzBanner showBanner() {
        // The old lastBanner is kept so the wait ends only when the show has set a new object; a
        // skipped show times out after 15 s.
        AdJzBanner before = JuzAdManager.getInstance().lastBanner;
        MyBridge.ADOpreate("BannerADShow");
        idleUntil(() -> JuzAdManager.getInstance().lastBanner != before);
        return JuzAdManager.getInstance().lastBanner;
    }

    // k2's first banner is the own video ad, shown at the bottom of the game with its texts.
    @Test
    public void bannerShowThroughBridgeShowsOwnVideoAdAndReportsExposure() {
        startAppWithAds("k2");
        AdJzBanner banner = showBanner();
        // Exposure is reported asynchronously, so the test waits for exactly one event.
        idleUntil(() -> events("exposure").size() == 1);
        // The banner's parent is the activity's bannerLayout.
        assertSame(activity.findViewById(R.id.bannerLayout), banner.getParent());
        assertEquals("N k2-1 vid", text(banner, R.id.banner_head_name));
        assertEquals("D k2-1 vid", text(banner, R.id.banner_head_name_desc));
        assertEquals("B k2-1 vid", text(banner, R.id.banner_ButtonName));
        // The video layout holds a surface1 view for playback.
        assertNotNull(banner.findViewById(R.id.surface1));
        assertEquals(Collections.singletonList("p-k2-1-vid"), events("exposure"));
    }

    // The banner screen asks for several own ads and shows them in a turning carousel.
    @Test
    public void bannerScreenShowsCarouselOfOwnAds() {
        startAppWithAds("k1");
        BannerActivityVp screen = launch(BannerActivityVp.class, new Intent());
        // Both carousel ads must have reported exposure before the views are read.
        idleUntil(() -> events("exposure").size() == 2);
        AdJzBanner banner = (AdJzBanner) ((ViewGroup) screen.findViewById(R.id.bannerLayout)).getChildAt(0);
        try {
            List<String> shown = events("exposure");
            // Sorted because the two exposures may arrive in either order.
            Collections.sort(shown);
            assertEquals(Arrays.asList("p-k1-1-img", "p-k1-1-vid"), shown);
            // The pager sits directly inside the banner.
            assertSame(banner, banner.viewPager.getParent());
            assertEquals(2, banner.adViews.size());
            assertNotNull(banner.adViews.get(0).findViewById(R.id.banner_head_logo));
            assertEquals("N k1-1 vid", text(banner.adViews.get(1), R.id.banner_head_name));
            assertEquals("B k1-1 vid", text(banner.adViews.get(1), R.id.banner_ButtonName));
            assertTrue(ShadowLog.getLogsForTag("prisatra").stream().anyMatch(l -> l.msg.equals("加载成功")));
            // the timer turns the page after 2 s
            idleUntil(() -> banner.viewPager.getCurrentItem() == banner.startIndex && banner.startIndex == 301);
            // After one turn, pageIndex reads 1.
            assertEquals(1, banner.pageIndex);
        } finally {
            // Cancelled in finally so the timer stops even when an assertion fails.
            if (banner.timer != null) banner.timer.cancel();
        }
    }

    // Image branch (k1's first ad): a picture only; a tap reports a click and opens the ad's link;
    // the close button empties the banner.
    @Test
    public void ownImageBannerReportsClickOpensLinkAndCloses() {
        startAppWithAds("k1");
        AdJzBanner banner = showBanner();
        idleUntil(() -> events("exposure").size() == 1);
        assertEquals(Collections.singletonList("p-k1-1-img"), events("exposure"));
        // The image layout has no name text view.
        assertNull(banner.findViewById(R.id.banner_head_name));
        ImageView logo = banner.findViewById(R.id.banner_head_logo);
        // Waits until the picture has been set before the tap.
        idleUntil(() -> logo.getDrawable() != null);
        logo.performClick();
        idleUntil(() -> events("click").size() == 1);
        assertEquals(Collections.singletonList("p-k1-1-img"), events("click"));
        // nextStarted takes the ACTION_VIEW intent that the tap asked Android to start.
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.example.com/k1-1-img", open.getDataString());
        banner.findViewById(R.id.banner_close).performClick();
        // After the close, the banner holds no child views.
        assertEquals(0, banner.getChildCount());
    }

    // No own ad for k3: the walk moves on to Pangle's express banner.
    @Test
    public void ownAdFailureMovesOnToPangle() {
        startAppWithAds("k3");
        AdJzBanner banner = showBanner();
        // A single child in bannerContainer shows that the next source's view was added.
        idleUntil(() -> banner.bannerContainer.getChildCount() == 1);
        // unifiedBannerView stays null, so the PlatFormID 2 source was never tried.
        assertNull(banner.unifiedBannerView);
        assertSame(banner.rootView, banner.getChildAt(0));
        assertEquals(View.VISIBLE, banner.bannerContainer.getVisibility());
        assertTrue(events("exposure").isEmpty());
    }

    // k5 puts GDT first: its banner is shown.
    @Test
    public void gdtFirstShowsGdtBanner() {
        startAppWithAds("k5");
        AdJzBanner banner = showBanner();
        idleUntil(() -> banner.unifiedBannerView != null && banner.unifiedBannerView.getChildCount() == 1);
        // posId gb is the BannerID of CONFIG's PlatFormID 2 entry.
        assertEquals("gb", banner.unifiedBannerView.posId);
        assertSame(banner.bannerContainer, banner.unifiedBannerView.getParent());
        assertEquals(1, banner.bannerContainer.getChildCount());
    }

    // A second show replaces the banner; BannerADClose takes it away.
    @Test
    public void bannerCloseRemovesBanner() {
        startAppWithAds("k3");
        AdJzBanner first = showBanner();
        AdJzBanner second = showBanner();
        ViewGroup layout = activity.findViewById(R.id.bannerLayout);
        // The second show detached the first banner from its parent.
        assertNull(first.getParent());
        assertSame(second, layout.getChildAt(0));
        assertEquals(1, layout.getChildCount());
        MyBridge.ADOpreate("BannerADClose");
        // The close clears lastBanner as well as emptying bannerLayout.
        idleUntil(() -> JuzAdManager.getInstance().lastBanner == null);
        assertEquals(0, layout.getChildCount());
    }

    // A show before SDK init has answered finds no banner container: it is skipped, and the next
    // show after init puts the banner in.
    @Test
    public void bannerShowBeforeInitIsSkippedAndShowAfterInitWorks() {
        startApp();
        MyBridge.JuzAdInit(String.format(CONFIG, "k3"));
        // There is no idle between init and this show, so init's answer has not been handled yet.
        MyBridge.ADOpreate("BannerADShow");
        // lastBanner is still null, so the show was skipped.
        assertNull(JuzAdManager.getInstance().lastBanner);
        idleUntil(() -> jz.sdk.ad.AdUtils.appKey != null);
        AdJzBanner banner = showBanner();
        assertSame(banner, ((ViewGroup) activity.findViewById(R.id.bannerLayout)).getChildAt(0));
    }

    // A host that lets the carousel scroll: a swipe to the left turns to the next page.
    @Test
    public void scrollableCarouselTurnsThePageOnASwipe() {
        startAppWithAds("k1");
        BannerActivityVp screen = launch(BannerActivityVp.class, new Intent());
        idleUntil(() -> events("exposure").size() == 2);
        AdJzBanner banner = (AdJzBanner) ((ViewGroup) screen.findViewById(R.id.bannerLayout)).getChildAt(0);
        // Stops the automatic turns so only the swipe can change the page.
        banner.timer.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a turn already begun settles
        NoSlidingViewPager pager = (NoSlidingViewPager) banner.viewPager;
        // setScrollable(true) makes the pager react to touch, as a scrolling host would.
        pager.setScrollable(true);
        int page = pager.getCurrentItem();
        // y is the vertical middle; width must be positive, which shows that layout has run.
        float y = pager.getHeight() / 2f;
        float width = pager.getWidth();
        assertTrue(width > 0);
        long t = SystemClock.uptimeMillis();
        // Down at 0.8 of the width, then seven moves 10 ms apart to 0.7, 0.6 and so on down to
        // 0.1, then up at 0.1 after 80 ms: a fast leftward drag over 0.7 of the width.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width * 0.8f, y, 0));
        for (int i = 1; i <= 7; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, width * (0.8f - i * 0.1f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, width * 0.1f, y, 0));
        // The leftward drag moves the pager exactly one page forward.
        assertEquals(page + 1, pager.getCurrentItem());
    }

    /** The carousel banner screen with k1's two own ads, once both exposures have arrived. */
    AdJzBanner showCarousel(BannerActivityVp screen) {
        // Waits for k1's two exposures so both pages exist.
        idleUntil(() -> events("exposure").size() == 2);
        return (AdJzBanner) ((ViewGroup) screen.findViewById(R.id.bannerLayout)).getChildAt(0);
    }

    // A tap on the carousel's first page reports that page's ad, not the last one's.
    @Test
    public void carouselClickOnFirstPageReportsThatPagesAd() {
        startAppWithAds("k1");
        AdJzBanner banner = showCarousel(launch(BannerActivityVp.class, new Intent()));
        try {
            // Page 0 holds k1's image ad, so p-k1-1-img is the expected putonid.
            banner.adViews.get(0).findViewById(R.id.banner_head_logo).performClick();
            idleUntil(() -> events("click").size() == 1);
            assertEquals(Collections.singletonList("p-k1-1-img"), events("click"));
        } finally {
            banner.timer.cancel();
        }
    }

    // The close button on a carousel page stops the timer that turns the pages.
    @Test
    public void carouselCloseStopsThePageTimer() {
        startAppWithAds("k1");
        AdJzBanner banner = showCarousel(launch(BannerActivityVp.class, new Intent()));
        try {
            // A close on page 0 must empty the banner and cancel the timer.
            banner.adViews.get(0).findViewById(R.id.banner_close).performClick();
            assertEquals(0, banner.getChildCount());
            assertTrue(cancelled(banner.timer));
        } finally {
            banner.timer.cancel();
        }
    }

    // When the banner screen is destroyed, the timer stops and the banner leaves the application's lifecycle callbacks.
    @Test
    public void bannerScreenDestroyStopsTimerAndUnregistersTheBanner() throws Exception {
        startAppWithAds("k1");
        ActivityController<BannerActivityVp> controller = Robolectric.buildActivity(BannerActivityVp.class).setup();
        AdJzBanner banner = showCarousel(controller.get());
        // Application keeps its lifecycle callbacks in a private list, which is read by
        // reflection.
        Field field = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        field.setAccessible(true);
        List<?> callbacks = (List<?>) field.get(RuntimeEnvironment.getApplication());
        try {
            // While the screen is alive, the banner's listener is registered.
            assertTrue(callbacks.contains(banner.mActivityLifeCycleListener));
            // Takes the screen through pause, stop and destroy.
            controller.pause().stop().destroy();
            assertFalse(callbacks.contains(banner.mActivityLifeCycleListener));
            assertTrue(cancelled(banner.timer));
        } finally {
            banner.timer.cancel();
        }
    }

    // k10a's own ad request answers a server error: the walk moves on to Pangle's express banner.
    @Test
    public void ownAdServerErrorMovesOnToPangle() {
        // Only MediaId and the AppKey differ from CONFIG.
        startAppWithConfig(String.format(CONFIG, "k10a").replace("MediaId:m1;", "MediaId:m10;"));
        AdJzBanner banner = showBanner();
        idleUntil(() -> banner.bannerContainer.getChildCount() == 1);
        assertNull(banner.unifiedBannerView);
        assertSame(banner.rootView, banner.getChildAt(0));
        assertTrue(events("exposure").isEmpty());
    }

    // k5 puts GDT first; with no GDT settings stored its banner fails and Pangle's follows.
    @Test
    public void gdtFirstWithoutStoredGdtSettingsMovesOnToPangle() {
        startAppWithConfig(String.format(CONFIG_WITHOUT_GDT, "k5"));
        AdJzBanner banner = showBanner();
        // Two children: the empty PlatFormID 2 view and the view the next source added.
        idleUntil(() -> banner.bannerContainer.getChildCount() == 2);
        // posId is null because no BannerID was stored for PlatFormID 2.
        assertNull(banner.unifiedBannerView.posId);
        assertEquals(0, banner.unifiedBannerView.getChildCount());
        assertNotSame(banner.unifiedBannerView, banner.bannerContainer.getChildAt(1));
    }

    // k10b's carousel has two video ads; the first page, once shown, plays its own video on its own surface.
    @Test
    public void carouselVideoPagePlaysItsOwnVideoOnItsOwnSurface() {
        startAppWithConfig(String.format(CONFIG, "k10b").replace("MediaId:m1;", "MediaId:m10;"));
        AdJzBanner banner = showCarousel(launch(BannerActivityVp.class, new Intent()));
        banner.timer.cancel();
        // Registers the first page's video as a 1000 ms clip that prepares at once.
        DataSource first = DataSource.toDataSource("http://static.banner-ads.example/video.mp4");
        ShadowMediaPlayer.addMediaInfo(first, new ShadowMediaPlayer.MediaInfo(1000, 0));
        SurfaceHolder holder = ((SurfaceView) banner.adViews.get(0).findViewById(R.id.surface1)).getHolder();
        // Jumps to item 302 without a smooth scroll.
        banner.viewPager.setCurrentItem(302, false);
        // The test itself calls surfaceCreated on every callback the page registered with its
        // holder.
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The banner keeps the holder of the page whose surface was created.
        assertSame(holder, banner.surfaceHolder);
        // The player's data source is the first page's video.
        assertEquals(first, shadowOf(banner.mediaPlayer).getDataSource());
    }
}
