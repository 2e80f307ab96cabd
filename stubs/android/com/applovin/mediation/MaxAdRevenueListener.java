// Stand-in for AppLovin MAX's MaxAdRevenueListener (com.applovin.mediation). The stand-in reports
// zero revenue. See com/applovin/sdk/AppLovinSdk.java.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
