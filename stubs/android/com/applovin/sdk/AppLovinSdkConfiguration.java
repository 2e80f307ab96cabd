// Stand-in for AppLovin's AppLovinSdkConfiguration (com.applovin.sdk), what initialization reports;
// the app reads nothing of it. See AppLovinSdk.java.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
