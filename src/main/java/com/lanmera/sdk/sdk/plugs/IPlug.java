package com.lanmera.sdk.sdk.plugs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * A plug of the SDK. XASdk creates each plug the app names and hands it the application's and
 * the game activity's lifecycle.
 */
public interface IPlug {

    /**
     * XASdk logs this name once the plug is created.
     */
    String getName();

    /**
     * Called right after all the named plugs are created.
     */
    void attachBaseContext(Context base);

    void onAppCreate(Application application);

    void onActivityCreate(Activity activity, Bundle savedInstanceState);

    /**
     * Called only on a return from the background, before onActivityStart; the first start has
     * none.
     */
    void onActivityRestart();

    void onActivityStart();

    void onActivityResume();

    void onActivityPause();

    void onActivityStop();

    void onActivityDestory();

    Object plugCall(String cmd, Object... args);
}
