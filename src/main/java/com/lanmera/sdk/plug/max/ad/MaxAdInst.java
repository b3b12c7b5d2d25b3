package com.lanmera.sdk.plug.max.ad;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.lanmera.sdk.sdk.XASdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One MAX ad format. It loads its ad unit, shows the loaded ad once it is not showing already,
 * hides it only while it is showing, and reports each step on the app's log.
 */
public abstract class MaxAdInst {

    private static final String TAG = "MaxAd";

    /** When above 0, the next ad loads this many ms after each show. */
    protected long reloadByShowSpace = 0L;
    protected int showPos;
    /** The interstitials shown so far. */
    protected int dynamic_inters_show;
    /** Every Nth interstitial shown uses the dynamic close; 0 keeps the dynamic mode off. */
    int dynamicIntersSpace;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private boolean ready;
    private boolean showing;

    public void init() {
        doInit();
    }

    public void load(String adUnitId) {
        doLoad(adUnitId);
    }

    /**
     * Shows only a loaded ad that is not on screen. A call while the ad is loading or showing is
     * logged and dropped, never queued. showPos is set before doShow so a subclass's doShow can
     * read it.
     */
    public void show(int pos) {
        if (!ready || showing) {
            Log.i(TAG, name() + " show skipped, ready " + ready + ", showing " + showing);
            return;
        }
        showPos = pos;
        doShow();
    }

    public void hide() {
        if (showing) {
            doHide();
        }
    }

    /** Hides the ad from its own close button. */
    protected void hideBySdk() {
        Log.i(TAG, name() + " closed by its close button");
        hide();
    }

    protected void doInit() {
        dynamicIntersSpace = XASdk.Inst().getActivity().getResources()
                .getInteger(R.integer.max_dynamic_inters_space);
    }

    protected void doLoad(String adUnitId) {
        this.adUnitId = adUnitId;
        // Cleared until onLoad reports success, so a show in between is skipped.
        ready = false;
        Log.i(TAG, name() + " load " + adUnitId);
    }

    protected void doShow() {
        if (reloadByShowSpace > 0) {
            // Posted on the main looper, so the load runs on the main thread. With 5000, it starts
            // 5 s after the show while the shown ad stays up.
            handler.postDelayed(() -> load(adUnitId), reloadByShowSpace);
        }
    }

    /** The ad is used up once hidden: the next one loads. */
    protected void doHide() {
        // hide calls this only while showing, so hiding an ad that is not up starts no load.
        load(adUnitId);
    }

    protected boolean getDynamicInterInfo() {
        // A space of 0 or below turns the mode off and avoids a modulo by zero. With a space of 3,
        // counts 0, 3 and 6 give true, and 1 and 2 give false.
        return dynamicIntersSpace > 0 && dynamic_inters_show % dynamicIntersSpace == 0;
    }

    protected void onLoad(boolean success, Map<String, Object> event) {
        // A failed load clears ready, so nothing shows until a later load succeeds.
        ready = success;
        Log.i(TAG, name() + " load " + (success ? "success " : "fail ") + event);
    }

    protected void onShow(boolean success, Map<String, Object> event) {
        // A failed show leaves showing false, so the ad can be shown again.
        showing = success;
        Log.i(TAG, name() + " show " + (success ? "success " : "fail ") + event);
    }

    protected void onHide() {
        showing = false;
        Log.i(TAG, name() + " hide");
    }

    protected void onAdClick(Map<String, Object> event) {
        Log.i(TAG, name() + " click " + event);
    }

    protected void onAdRevenue(MaxAd ad) {
        Log.i(TAG, name() + " revenue " + genMaxEvent(ad));
    }

    protected Map<String, Object> genMaxEvent(MaxAd ad) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("adUnitId", ad.getAdUnitId());
        event.put("network", ad.getNetworkName());
        event.put("revenue", ad.getRevenue());
        return event;
    }

    protected Map<String, Object> genErrorEvent(String error) {
        Map<String, Object> event = new LinkedHashMap<>();
        // The id of the last load, null before any load.
        event.put("adUnitId", adUnitId);
        event.put("error", error);
        return event;
    }

    private String name() {
        return getClass().getSimpleName();
    }
}
