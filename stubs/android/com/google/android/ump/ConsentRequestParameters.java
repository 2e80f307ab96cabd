// Stand-in for UMP's ConsentRequestParameters (com.google.android.ump, not served): the builder
// members the app calls. See UserMessagingPlatform.java.
package com.google.android.ump;

public class ConsentRequestParameters {
    private final String adMobAppId;
    private final ConsentDebugSettings consentDebugSettings;

    private ConsentRequestParameters(String adMobAppId, ConsentDebugSettings consentDebugSettings) {
        this.adMobAppId = adMobAppId;
        this.consentDebugSettings = consentDebugSettings;
    }

    public static class Builder {
        private String adMobAppId;
        private ConsentDebugSettings consentDebugSettings;

        public Builder setAdMobAppId(String adMobAppId) {
            this.adMobAppId = adMobAppId;
            return this;
        }

        public Builder setConsentDebugSettings(ConsentDebugSettings consentDebugSettings) {
            this.consentDebugSettings = consentDebugSettings;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(adMobAppId, consentDebugSettings);
        }
    }
}
