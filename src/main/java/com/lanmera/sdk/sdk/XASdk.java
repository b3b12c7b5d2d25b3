package com.lanmera.sdk.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.lanmera.sdk.sdk.plugs.IPlug;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The SDK's entry: creates the plugs the app names in its manifest's "xa_plugs" meta-data and
 * hands each of them the application's and the game activity's lifecycle.
 */
public class XASdk {

    public static final String TAG = "XASdk";
    private static final String PLUGS_META = "xa_plugs";

    private static final XASdk inst = new XASdk();

    public static XASdk Inst() {
        return inst;
    }

    private final List<IPlug> plugs = new ArrayList<>();
    private Activity activity;

    public void attachBaseContext(Application application, Class<? extends Activity> activityClass) {
        Log.i(TAG, "attachBaseContext, game activity " + activityClass.getName());
        // Cleared first so that a second call does not add the plugs twice.
        plugs.clear();
        for (String name : plugNames(application)) {
            try {
                // Names are trimmed, so "a.B, c.D" works. Each plug needs an accessible
                // no-argument constructor.
                IPlug plug = (IPlug) Class.forName(name.trim()).getDeclaredConstructor().newInstance();
                plugs.add(plug);
                Log.i(TAG, "plug " + plug.getName() + " created");
            } catch (ReflectiveOperationException e) {
                // A class that cannot be created is logged and skipped; the others still load.
                Log.e(TAG, "plug " + name + " not created", e);
            }
        }
        // Every plug is created before any of them gets the base context, in the manifest's order.
        for (IPlug plug : plugs) {
            plug.attachBaseContext(application.getBaseContext());
        }
    }

    private static String[] plugNames(Application application) {
        try {
            Bundle meta = application.getPackageManager().getApplicationInfo(
                    application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the app declares no meta-data at all.
            String names = meta == null ? null : meta.getString(PLUGS_META);
            if (names != null) {
                return names.split(",");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no application info", e);
        }
        Log.w(TAG, "no plugs in the manifest's " + PLUGS_META);
        // With no plugs, every later lifecycle call reaches nobody.
        return new String[0];
    }

    public void onAppCreate(Application application) {
        for (IPlug plug : plugs) {
            plug.onAppCreate(application);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        // Stored before the plugs are called, so getActivity() already answers inside a plug's
        // onActivityCreate.
        this.activity = activity;
        toPlugs("onActivityCreate " + activity.getClass().getSimpleName(),
                plug -> plug.onActivityCreate(activity, savedInstanceState));
    }

    public void onActivityRestart() {
        toPlugs("onActivityRestart", IPlug::onActivityRestart);
    }

    public void onActivityStart() {
        toPlugs("onActivityStart", IPlug::onActivityStart);
    }

    public void onActivityResume() {
        toPlugs("onActivityResume", IPlug::onActivityResume);
    }

    public void onActivityPause() {
        toPlugs("onActivityPause", IPlug::onActivityPause);
    }

    public void onActivityStop() {
        toPlugs("onActivityStop", IPlug::onActivityStop);
    }

    public void onActivityDestory() {
        toPlugs("onActivityDestory", IPlug::onActivityDestory);
    }

    /** Logs the lifecycle step and passes it to every plug. */
    private void toPlugs(String step, Consumer<IPlug> call) {
        Log.i(TAG, step);
        // Plugs are called in creation order. An exception from one stops the call for the plugs
        // after it.
        for (IPlug plug : plugs) {
            call.accept(plug);
        }
    }
}
