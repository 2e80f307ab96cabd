// Stand-in for AppLovin MAX's MaxReward (com.applovin.mediation). See
// com/applovin/sdk/AppLovinSdk.java.
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}
