package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.ad.XASdkAD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleTest {

    @Test
    public void appStartCreatesThePlugsAndTheActivityLifecycleReachesThem() {
        // Robolectric creates the application that the manifest names.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainAppcation);
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        assertSame(app.get(), XASdk.Inst().getActivity());

        // MaxADPlug registered its ad plug, and MaxAdCtrl loaded the banner on create.
        XASdkAD.Inst().showBanner(1);
        assertNotNull(app.get().findViewById(com.lanmera.sdk.plug.max.ad.R.id.xa_native_banner_title));

        // Away and back, then away and destroyed. The XASdk log must list each step in that order.
        app.pause().stop().restart().resume().pause().stop().destroy();
        List<String> log = ShadowLog.getLogsForTag(XASdk.TAG).stream()
                .map(item -> item.msg).collect(Collectors.toList());
        // An exact list: one plug, "max_ad", with onActivityRestart before the second start. Any
        // extra XASdk log line fails the test.
        assertEquals(List.of("attachBaseContext, game activity " + AppActivity.class.getName(),
                "plug max_ad created", "onActivityCreate AppActivity", "onActivityStart",
                "onActivityResume", "onActivityPause", "onActivityStop", "onActivityRestart",
                "onActivityStart", "onActivityResume", "onActivityPause", "onActivityStop",
                "onActivityDestory"), log);
    }
}
