/*
 * Loads an AdMob native ad and draws it as a banner strip inside a container view placed by
 * AdUtils. load() builds an AdLoader whose callbacks set the shared loading and ready flags, keep
 * the newest NativeAd, and report readiness, failure, clicks and paid events to the
 * ITargetListener. show() creates the container on its first call, and if no ad has arrived yet,
 * the later load callback sees that container and calls show() itself. load() and show() both rely
 * on the context stored by init(), and show() casts it to Activity. hide() removes the container
 * and reports a close.
 */
package com.ey.sdk.ad.admob;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.common.utils.AdUtils;
import com.ey.sdk.base.common.utils.ApkUtils;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.listener.ITargetListener;
import com.ey.sdk.base.model.AdEvent;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.base.IBBAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

public class NativeBannerAd extends IBBAd{

    private Context context;
    private NativeAd nativeAd;
    private boolean loading = false;
    private boolean ready = false;
    private ITargetListener listener;
    private EasyParams params;
    private ViewGroup container;
    private ResponseInfo responseInfo;
    /**
     * Value of the last paid event in currency units, not micros; hide() resets it to 0.
     */
    private double revenue = 0;
    private String posId;
    /**
     * Starts at bottom placement and is replaced by the "banner_pos" parameter in init().
     */
    private String bannerPos = AdUtils.POS_BOTTOM;

    @Override
    public AdEvent getAdInfo() {

        // responseInfo is set only inside onPaidEvent and cleared by load(), so this returns null
        // until the current ad has reported at least one paid event.
        AdEvent info = null;
        if(responseInfo != null){
            info = new AdEvent();
            info.plugName = "admob";
            info.adChannel = responseInfo.getLoadedAdapterResponseInfo().getAdapterClassName();
            info.revenue = revenue;
            info.adIdea = this.posId;
            info.adChannelIdeaPos = responseInfo.getLoadedAdapterResponseInfo().getAdSourceInstanceId();
            info.displayName = responseInfo.getLoadedAdapterResponseInfo().getAdSourceInstanceName();
            info.success = true;
        }
        return info;
    }

    @Override
    public View getContainer() {
        return container;
    }

    @Override
    public void hide() {
        if(container != null) {
            // Clearing ready makes isReady() false after a hide. nativeAd is kept, so a later
            // show() renders the same ad again in a new container.
            revenue = 0;
            ready = false;
            container.removeAllViews();
            AdUtils.destroySelf(container);
            container = null;
            if (listener != null) {
                listener.onAdClose();
            }
        }
    }


    @Override
    public void init(Context context, EasyParams params) {
        this.context = context;
        this.params = params;
        if(params.contains("banner_pos")){
            bannerPos = params.getString("banner_pos");
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public double getRevenue() {
        // Returns a fixed value; the paid amount from onPaidEvent is reported through getAdInfo()
        // instead.
        return 1.1;
    }

    @Override
    public void load(String posid) {
        // The flag is cleared only by the loaded or failed callback, so every call made before one
        // of them fires is dropped.
        if (loading) {
            Log.w("NativeBannerAd is already loading. ignored");
            return;
        }
        this.posId = posid;
        Log.d("NativeBannerAd load begin. max posId:"+posId);
        loading = true;
        ready = false;

        // Cleared so that getAdInfo() cannot report data from the previous ad before the new one
        // pays.
        responseInfo = null;

        // Landscape media aspect ratio is requested here.
        AdLoader.Builder adLoader = new AdLoader.Builder(context, posId).withNativeAdOptions(new NativeAdOptions.Builder().setMediaAspectRatio(
                        NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE).build());
        adLoader.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
                public void onNativeAdLoaded(NativeAd ad) {

                    loading = false;
                    ready = true;
                    // Releases the ad being replaced before the field is overwritten.
                    if(nativeAd != null){
                        nativeAd.destroy();
                    }
                    nativeAd = ad;
                    nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                            responseInfo = nativeAd.getResponseInfo();
                            // Converts micros to units, for example 250000 micros gives 0.25. The
                            // multiply uses a float, so precision is that of a float.
                            revenue = (adValue.getValueMicros() * 1.0f / 1000000);
                            if(listener !=null) {
                                listener.onAdRevenue();
                            }
                        }
                    });
                    // a pending show() created the container before the ad arrived
                    if(container != null){
                        // show() reports onAdShow, so in this path onAdReady is not sent.
                        show();
                    } else if(listener != null) {
                        listener.onAdReady();
                    }
                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    loading = false;
                    ready = false;
                    responseInfo = null;
                    // After a failure show() finds no ad and only creates or keeps an empty
                    // container.
                    nativeAd = null;
                    if(listener != null) {
                        listener.onAdFailed("NativeBannerAd ad is load fail msg :" + error.getMessage());
                    }
                }

                @Override
                public void onAdClicked() {
                    if(listener != null){
                        listener.onAdClick();
                    }
                }

                @Override
                public void onAdOpened() {
                }
            }).build().loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void setAdListener(ITargetListener listener) {
        this.listener = listener;
    }

    @Override
    public void show()  {
        Log.e("native banner begin ==================== show");
        if(container == null) {
            // The container is created even without an ad; its presence tells a later load
            // callback to show at once.
            container = AdUtils.generateBannerViewContainer((Activity) context,bannerPos);
        }
        if(nativeAd != null){
            container.removeAllViews();
            View adView = createAdView();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // A width of 0 means none chosen yet. A full-width banner takes the screen width on a
            // white background. Otherwise landscape uses 60 percent, for example 1920 px gives
            // 1152 px, at 50 dp tall, and portrait fills the parent at 60 dp.
            int width = 0;
            if(UgAdControl.getInstance().isBannerFull()){
                width = metrics.widthPixels;
                container.setBackgroundColor(Color.WHITE);
            }
            if(ApkUtils.isLandscape(context)){
                width = width > 0 ? width : (int)(metrics.widthPixels*0.6f);
                container.addView(adView,width,ApkUtils.dp2px(context,50));
            } else {
                width = width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT;
                container.addView(adView,width,ApkUtils.dp2px(context,60));
            }

            if(UgAdControl.getInstance().isBottomFlag()){
                UgAdControl.getInstance().setBannerHideAndShow(false);
            }

            if(listener != null){
                listener.onAdShow();
            }
        }
    }

    private View createAdView() {
        // Inflated without a parent because show() supplies the size through addView.
        NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.admob_ad_native_banner, null);
        ImageView iv_icon = adView.findViewById(R.id.banner_icon);
        // With no icon, the media view replaces the image container when media content exists. If
        // neither exists, the icon view stays empty.
        if (nativeAd.getIcon() == null) {
            MediaView banner = adView.findViewById(R.id.banner_media_content);
            if (nativeAd.getMediaContent() != null) {
                Log.i("Native banner media ========================= is have");
                adView.findViewById(R.id.img_container).setVisibility(View.GONE);
                banner.setVisibility(View.VISIBLE);
                banner.setMediaContent(nativeAd.getMediaContent());
                banner.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
                adView.setMediaView(banner);
            }
        } else {
            iv_icon.setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.setIconView(iv_icon);
        }
        TextView tv_title = adView.findViewById(R.id.banner_title);
        // The headline, body and call to action are each set and registered only when both the
        // view and the asset are present, so missing assets leave their views untouched.
        if (tv_title != null && nativeAd.getHeadline() != null) {
            tv_title.setText(nativeAd.getHeadline());
            adView.setHeadlineView(tv_title);
        }
        TextView tv_desc = adView.findViewById(R.id.banner_desc);
        if (tv_desc != null && nativeAd.getBody() != null) {
            tv_desc.setText(nativeAd.getBody());
            adView.setBodyView(tv_desc);
        }
        Button actionBtn = adView.findViewById(R.id.banner_action_btn);
        if (actionBtn != null && nativeAd.getCallToAction() != null) {
            actionBtn.setText(nativeAd.getCallToAction());
            adView.setCallToActionView(actionBtn);
        }

        // Called after the asset views are registered, so the SDK binds the ad to the views set
        // above.
        adView.setNativeAd(nativeAd);
        return adView;
    }
}
