// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): only the members the
// max ad plug calls. It holds the bound layout, fills it from the loaded ad, reports a tap on the
// call-to-action as a click and pays the ad's revenue the first time it is shown.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxNativeAdView extends FrameLayout {

    private final MaxNativeAdViewBinder binder;
    private MaxAd ad;
    private MaxAdRevenueListener revenueListener;
    private boolean paid;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        addView(binder.mainView);
    }

    /**
     * Fills fixed text and colours, unlike the real SDK, which fills the views from the ad's own
     * assets.
     */
    void render(MaxAd ad, MaxNativeAdListener listener, MaxAdRevenueListener revenueListener) {
        this.ad = ad;
        this.revenueListener = revenueListener;
        ((TextView) findViewById(binder.titleTextViewId)).setText(ad.getNetworkName() + " ad");
        ((TextView) findViewById(binder.bodyTextViewId)).setText("Ad unit " + ad.getAdUnitId());
        ((ImageView) findViewById(binder.iconImageViewId)).setImageDrawable(new ColorDrawable(Color.rgb(255, 152, 0)));
        if (binder.mediaContentViewGroupId != 0) {
            View media = new View(getContext());
            media.setBackgroundColor(Color.rgb(0, 150, 136));
            ((ViewGroup) findViewById(binder.mediaContentViewGroupId)).addView(media,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        TextView cta = findViewById(binder.callToActionButtonId);
        cta.setText("Install");
        cta.setOnClickListener(v -> listener.onNativeAdClicked(ad));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad != null && revenueListener != null && !paid) {
            paid = true;
            revenueListener.onAdRevenuePaid(ad);
        }
    }
}
