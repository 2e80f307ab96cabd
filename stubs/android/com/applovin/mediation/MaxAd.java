// Stand-in for AppLovin MAX's MaxAd (com.applovin.mediation): the fields the app reads. Every ad of
// the stand-in is a test ad with zero revenue. See com/applovin/sdk/AppLovinSdk.java.
package com.applovin.mediation;

public interface MaxAd {
    String getNetworkName();

    String getPlacement();

    String getCreativeId();

    double getRevenue();

    String getRevenuePrecision();
}
