// Stand-in for AppLovin's AppLovinSdkSettings (com.applovin.sdk): the settings the app sets. See
// AppLovinSdk.java.
package com.applovin.sdk;

public final class AppLovinSdkSettings {
    private volatile boolean verboseLogging;
    private volatile String userIdentifier;

    AppLovinSdkSettings() {
    }

    public boolean isVerboseLogging() {
        return verboseLogging;
    }

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }
}
