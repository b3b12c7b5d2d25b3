package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

import com.lanmera.sdk.sdk.XASdk;

/**
 * The game's activity. The cocos2d-x engine that runs the game in it is not part of this
 * program; each step of its lifecycle reaches the SDK's plugs.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so plugs get an activity the framework has set up. The SDK
        // keeps it for getActivity().
        XASdk.Inst().onActivityCreate(this, savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Android calls this only after onStop and before onStart, and the plugs see it in that
        // order.
        XASdk.Inst().onActivityRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        XASdk.Inst().onActivityStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first resume after create. The tests expect a return from the
        // background to show the loaded interstitial here.
        XASdk.Inst().onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        XASdk.Inst().onActivityPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        XASdk.Inst().onActivityStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XASdk.Inst().onActivityDestory();
    }
}
