package com.lanmera.sdk.plug.max.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.lanmera.sdk.sdk.ad.XASdkAD;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The native banner, the native interstitial and the return-to-app pass, as the game uses them. */
@RunWith(RobolectricTestRunner.class)
public class MaxAdTest {

    private ActivityController<AppActivity> app;

    /**
     * The loader stub keeps the network name in a static field, so a test that sets it would leak
     * into the tests after it.
     */
    @After
    public void resetNetwork() {
        MaxNativeAdLoader.setNetworkNameForTest("AppLovin");
    }

    private void start() {
        // setup runs create, start and resume. The idle after it lets the loads posted on create
        // answer, so the ads are ready.
        app = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
    }

    // ---- native banner

    @Test
    public void bannerShowsAtTheBottomReportsClickAndRevenueAndHides() {
        start();
        XASdkAD.Inst().showBanner(1);
        LinearLayout root = (LinearLayout) content().getChildAt(0);
        // Position 1 is the bottom, as is any position but 0.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, root.getGravity());
        ViewGroup.LayoutParams ad = root.getChildAt(0).getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, ad.width);
        assertEquals(240, ad.height);
        // The stub pays revenue when the ad view attaches to the window, once per view.
        assertEquals(1, logged("NativeBannerAd revenue"));

        view(R.id.xa_native_banner_btn).performClick();
        assertEquals(1, logged("NativeBannerAd click"));

        XASdkAD.Inst().hideBanner();
        assertEquals(0, content().getChildCount());
    }

    @Test
    @Config(qualifiers = "land")
    public void bannerAtTopIsFixedSizeInLandscape() {
        start();
        XASdkAD.Inst().showBanner(0);
        LinearLayout root = (LinearLayout) content().getChildAt(0);
        assertEquals(Gravity.TOP, root.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
        assertEquals(1020, root.getChildAt(0).getLayoutParams().width);
        assertEquals(240, root.getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void bannerShowsOnceUntilHiddenAndItsCloseButtonHidesIt() {
        start();
        XASdkAD.Inst().showBanner(1);
        // Skipped while the first banner shows: one view and one show success.
        XASdkAD.Inst().showBanner(0);
        assertEquals(1, content().getChildCount());
        assertEquals(1, logged("NativeBannerAd show success"));

        // The close button hides through the ad itself. The hideBanner after it finds nothing
        // showing and logs no second hide.
        view(R.id.xa_banner_close).performClick();
        assertEquals(0, content().getChildCount());
        XASdkAD.Inst().hideBanner();
        assertEquals(1, logged("NativeBannerAd hide"));
    }

    @Test
    public void bannerReloadsFiveSecondsAfterAShow() {
        start();
        int held = MaxNativeAdLoader.heldAdsForTest();
        long shownAt = SystemClock.uptimeMillis(); // showing the view moves the clock on by a frame
        XASdkAD.Inst().showBanner(1);
        // Idles until 4999 ms after the show, e.g. to 5999 if shownAt was 1000, so only the first
        // load has answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(shownAt + 4999 - SystemClock.uptimeMillis()));
        assertEquals(1, logged("NativeBannerAd load success"));
        // The last millisecond reaches the 5 s reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, logged("NativeBannerAd load success"));

        // each ad is destroyed once a newer one replaces it, on the screen or before it was shown
        assertEquals(held + 1, MaxNativeAdLoader.heldAdsForTest());
        XASdkAD.Inst().hideBanner();
        XASdkAD.Inst().showBanner(1);
        assertEquals(held, MaxNativeAdLoader.heldAdsForTest());
        XASdkAD.Inst().hideBanner();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(3, logged("NativeBannerAd load success"));
        assertEquals(held, MaxNativeAdLoader.heldAdsForTest());
    }

    @Test
    public void bannerOfAnEmptyAdUnitFailsToLoadAndNeverShows() {
        start();
        // Swaps in a banner on an empty ad unit, which the loader stub fails.
        MaxAdCtrl.Inst().nativeBannerAd = new NativeBannerAd();
        MaxAdCtrl.Inst().nativeBannerAd.init();
        MaxAdCtrl.Inst().nativeBannerAd.load("");
        // The stub answers through the main looper, so the failure arrives only on idle.
        idle();
        assertEquals(1, logged("NativeBannerAd load fail"));
        XASdkAD.Inst().showBanner(1);
        // The failed load left the banner not ready, so nothing shows.
        assertEquals(0, content().getChildCount());
    }

    // ---- native interstitial

    @Test
    public void intersShowsFullScreenAndItsSmallCloseHidesItThenTheNextLoads() {
        start();
        int held = MaxNativeAdLoader.heldAdsForTest();
        XASdkAD.Inst().showInters();
        View root = content().getChildAt(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, root.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, root.getLayoutParams().height);
        // A clickable root takes the taps, so they do not reach the views under it.
        assertTrue(root.isClickable());
        assertEquals(1, logged("NativeIntersAd revenue"));
        view(R.id.xa_inters_click_btn).performClick();
        assertEquals(1, logged("NativeIntersAd click"));
        // For the default network the small close is used and the large one stays gone.
        assertEquals(View.GONE, view(R.id.xa_inters_close).getVisibility());

        view(R.id.xa_inters_close_small).performClick();
        assertEquals(0, content().getChildCount());
        XASdkAD.Inst().showInters(); // the next one is not loaded yet
        assertEquals(0, content().getChildCount());
        // Runs the load that the close started.
        idle();
        assertEquals(2, logged("NativeIntersAd load success"));
        assertEquals(held, MaxNativeAdLoader.heldAdsForTest()); // the hidden one is destroyed
        XASdkAD.Inst().showInters();
        assertEquals(1, content().getChildCount());
    }

    @Test
    public void intersOfFacebookClosesWithTheLargeButton() {
        // Set before start, because the loader reads the name when a load starts.
        MaxNativeAdLoader.setNetworkNameForTest("Facebook Native");
        start();
        XASdkAD.Inst().showInters();
        assertEquals(View.GONE, view(R.id.xa_inters_close_small).getVisibility());
        view(R.id.xa_inters_close).performClick();
        assertEquals(0, content().getChildCount());
    }

    @Test
    public void dynamicIntersClosesOnlyAfterTheAdWasClicked() {
        start();
        // Overrides the space that init read from resources.
        MaxAdCtrl.Inst().nativeIntersAd.dynamicIntersSpace = 2;
        XASdkAD.Inst().showInters(); // the 1st of every 2: the normal close
        view(R.id.xa_inters_close_small).performClick();
        assertEquals(0, content().getChildCount());
        idle();

        XASdkAD.Inst().showInters(); // the 2nd: dynamic
        assertEquals(View.GONE, view(R.id.xa_inters_close).getVisibility());
        view(R.id.xa_inters_close_small).performClick();
        // The ad has not been clicked yet, so it stays up.
        assertEquals(1, content().getChildCount());
        view(R.id.xa_inters_click_btn).performClick();
        view(R.id.xa_inters_close_small).performClick();
        assertEquals(0, content().getChildCount());
    }

    // ---- return to the app

    @Test
    public void backFromTheBackgroundShowsTheLoadedInters() {
        start();
        assertEquals(0, content().getChildCount());
        // The return through restart and resume shows the interstitial that loaded during start.
        app.pause().stop().restart().resume();
        assertEquals(1, logged("NativeIntersAd show success"));
        assertTrue(view(R.id.xa_inters_title).isShown());
    }

    private ViewGroup content() {
        return app.get().findViewById(android.R.id.content);
    }

    private View view(int id) {
        return app.get().findViewById(id);
    }

    /**
     * A prefix match, so "NativeBannerAd load" would count both successes and failures.
     */
    private static long logged(String prefix) {
        return ShadowLog.getLogsForTag("MaxAd").stream().filter(item -> item.msg.startsWith(prefix)).count();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
