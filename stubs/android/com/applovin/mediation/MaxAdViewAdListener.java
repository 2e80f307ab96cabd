// Stand-in for AppLovin MAX's MaxAdViewAdListener (com.applovin.mediation). See
// com/applovin/sdk/AppLovinSdk.java.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
