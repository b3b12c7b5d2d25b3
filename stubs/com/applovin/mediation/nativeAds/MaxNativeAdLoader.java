// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): only the members the
// max ad plug calls. On the main thread, as the SDK answers, it loads an ad for any non-empty
// ad unit id into the given view, and fails for an empty one. It holds each loaded ad until the
// ad is destroyed.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

import java.util.HashSet;
import java.util.Set;

public class MaxNativeAdLoader {

    private static final double REVENUE = 0.002;
    private static String networkName = "AppLovin";
    private static final Set<MaxAd> heldAds = new HashSet<>();

    private final String adUnitId;
    private MaxAdRevenueListener revenueListener;
    private MaxNativeAdListener nativeAdListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    /** The network that fills the ads loaded from now on; for tests only. */
    public static void setNetworkNameForTest(String name) {
        networkName = name;
    }

    /** The ads loaded and not destroyed yet, by any loader; for tests only. */
    public static int heldAdsForTest() {
        return heldAds.size();
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        nativeAdListener = listener;
    }

    /**
     * Any non-empty id gets an ad with the set network name and revenue 0.002, with no request
     * made, unlike the real SDK.
     */
    public void loadAd(MaxNativeAdView view) {
        String network = networkName;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                nativeAdListener.onNativeAdLoadFailed(adUnitId, () -> "empty ad unit id");
                return;
            }
            MaxAd ad = new MaxAd() {
                @Override
                public String getAdUnitId() {
                    return adUnitId;
                }

                @Override
                public String getNetworkName() {
                    return network;
                }

                @Override
                public double getRevenue() {
                    return REVENUE;
                }
            };
            heldAds.add(ad);
            view.render(ad, nativeAdListener, revenueListener);
            nativeAdListener.onNativeAdLoaded(view, ad);
        });
    }

    public void destroy(MaxAd ad) {
        heldAds.remove(ad);
    }
}
