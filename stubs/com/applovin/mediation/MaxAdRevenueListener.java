// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): only the members the
// max ad plug calls.
package com.applovin.mediation;

public interface MaxAdRevenueListener {

    void onAdRevenuePaid(MaxAd ad);
}
