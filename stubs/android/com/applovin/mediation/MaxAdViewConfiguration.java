// Stand-in for AppLovin MAX's MaxAdViewConfiguration (com.applovin.mediation), which the served
// 13.1.0 lacks: the builder members the app calls. See com/applovin/sdk/AppLovinSdk.java.
package com.applovin.mediation;

/**
 * Nothing in this stub reads the adaptive type or width back, since MaxAdView ignores the
 * configuration it is given.
 */
public final class MaxAdViewConfiguration {
    public enum AdaptiveType {
        ANCHORED,
        INLINE,
    }

    private final AdaptiveType adaptiveType;
    private final int adaptiveWidth;

    private MaxAdViewConfiguration(AdaptiveType adaptiveType, int adaptiveWidth) {
        this.adaptiveType = adaptiveType;
        this.adaptiveWidth = adaptiveWidth;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private AdaptiveType adaptiveType = AdaptiveType.ANCHORED;
        private int adaptiveWidth = -1;

        private Builder() {
        }

        public Builder setAdaptiveType(AdaptiveType adaptiveType) {
            this.adaptiveType = adaptiveType;
            return this;
        }

        public Builder setAdaptiveWidth(int adaptiveWidth) {
            this.adaptiveWidth = adaptiveWidth;
            return this;
        }

        public MaxAdViewConfiguration build() {
            return new MaxAdViewConfiguration(adaptiveType, adaptiveWidth);
        }
    }
}
