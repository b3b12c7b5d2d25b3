package com.lanmera.sdk.plug.max.ad;

import android.app.Activity;

import com.lanmera.sdk.sdk.ad.AdCtrl;

/**
 * The MAX ads of the game: the native banner and the native interstitial, with the ad unit ids
 * of the plug's resources.
 */
public class MaxAdCtrl extends AdCtrl {

    private static final MaxAdCtrl inst = new MaxAdCtrl();

    public static MaxAdCtrl Inst() {
        return inst;
    }

    NativeBannerAd nativeBannerAd;
    NativeIntersAd nativeIntersAd;

    /**
     * Needs XASdk's activity set before this, as each ad's init reads its dynamic-close space from
     * that activity's resources. Every ad is inited before it loads.
     */
    public void init(Activity activity) {
        nativeBannerAd = new NativeBannerAd();
        nativeIntersAd = new NativeIntersAd();
        nativeBannerAd.init();
        nativeIntersAd.init();
        nativeBannerAd.load(activity.getString(R.string.max_native_banner_ad_unit_id));
        nativeIntersAd.load(activity.getString(R.string.max_native_inters_ad_unit_id));
    }

    /**
     * Called on every resume: back from the background, the loaded interstitial shows. On the
     * first resume, right after init, none has loaded yet.
     */
    public void inoutControllerPass() {
        showInters();
    }

    @Override
    public void showBanner(int pos) {
        nativeBannerAd.show(pos);
    }

    @Override
    public void hideBanner() {
        nativeBannerAd.hide();
    }

    @Override
    public void showInters() {
        nativeIntersAd.show(0);
    }
}
