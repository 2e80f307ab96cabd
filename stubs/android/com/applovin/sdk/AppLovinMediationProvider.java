// Stand-in for AppLovin's AppLovinMediationProvider (com.applovin.sdk). See AppLovinSdk.java.
package com.applovin.sdk;

public final class AppLovinMediationProvider {
    public static final String MAX = "max";

    private AppLovinMediationProvider() {
    }
}
