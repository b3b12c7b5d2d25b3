/*
 * Application subclass that forwards its two startup callbacks to the XASdk singleton, each after
 * the superclass call.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;

import com.lanmera.sdk.sdk.XASdk;

public class MainAppcation extends Application {

    public MainAppcation(){

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Passes this Application and AppActivity's class, once the base context is attached.
        XASdk.Inst().attachBaseContext(this, AppActivity.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        XASdk.Inst().onAppCreate(this);
    }
}
