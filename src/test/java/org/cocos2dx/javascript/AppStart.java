package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanmera.sdk.sdk.ad.XASdkAD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The app's start under Robolectric, its host here (the README's start command; not part of the
 * plain test run). Robolectric creates MainAppcation from the manifest and starts AppActivity;
 * then the game makes its ad calls, the player taps the ads, and the app goes to the background
 * and back. The app's log shows each step.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() {
        // Prints every log line to the console as it is made, between the step headers.
        ShadowLog.stream = System.out;
        step("Android starts AppActivity");
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        // Lets the loads posted on create answer before the game's first call.
        idle();

        step("game: XASdkAD.showBanner(1), at the bottom");
        XASdkAD.Inst().showBanner(1);
        step("game: XASdkAD.showBanner(1) again");
        // Skipped and logged, because the banner is already showing.
        XASdkAD.Inst().showBanner(1);
        step("player: taps the banner's call-to-action");
        app.get().findViewById(com.lanmera.sdk.plug.max.ad.R.id.xa_native_banner_btn).performClick();
        step("5 s later");
        // Enough time for the banner's 5 s reload after its show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        step("game: XASdkAD.hideBanner()");
        XASdkAD.Inst().hideBanner();
        step("game: XASdkAD.showBanner(0), at the top");
        XASdkAD.Inst().showBanner(0);
        step("player: taps the banner's close button");
        app.get().findViewById(com.lanmera.sdk.plug.max.ad.R.id.xa_banner_close).performClick();

        step("game: XASdkAD.showInters()");
        XASdkAD.Inst().showInters();
        step("player: taps the interstitial's close button");
        app.get().findViewById(com.lanmera.sdk.plug.max.ad.R.id.xa_inters_close_small).performClick();
        // Runs the load that the close started, so an interstitial is ready for the return.
        idle();

        step("the app goes to the background and comes back");
        app.pause().stop();
        // The return from the background. The idle after it runs anything the resume posted.
        app.restart().resume();
        idle();
        step("end");
    }

    private static void step(String what) {
        System.out.println("== " + what);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
