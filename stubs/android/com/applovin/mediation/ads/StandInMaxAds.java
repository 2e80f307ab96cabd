// Part of the stand-in for the AppLovin MAX SDK (com.applovin.*); no SDK class of this name. What
// every stand-in ad shares: the test ad it loads (zero revenue), its errors, and the main thread on
// which MAX calls its listeners. See com/applovin/sdk/AppLovinSdk.java.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;

final class StandInMaxAds {
    static final String TEST_NETWORK_NAME = "Test ad";
    /** MAX's code for showing an ad that is not ready. */
    static final int FULLSCREEN_AD_NOT_READY = -24;
    /** MAX's code for a request that can't be made (here: a blank ad unit id). */
    static final int INVALID_AD_UNIT_ID = -5603;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInMaxAds() {
    }

    static void post(Runnable action) {
        MAIN.post(action);
    }

    static MaxAd testAd(String placement) {
        return new MaxAd() {
            @Override
            public String getNetworkName() {
                return TEST_NETWORK_NAME;
            }

            @Override
            public String getPlacement() {
                return placement;
            }

            @Override
            public String getCreativeId() {
                return "test";
            }

            @Override
            public double getRevenue() {
                return 0.0;
            }

            @Override
            public String getRevenuePrecision() {
                return "undefined";
            }
        };
    }

    static MaxError error(int code, String message) {
        return new MaxError() {
            @Override
            public int getCode() {
                return code;
            }

            @Override
            public String getMessage() {
                return message;
            }

            @Override
            public String toString() {
                return "MaxError(code=" + code + ", message=" + message + ")";
            }
        };
    }

    static MaxReward testReward() {
        return new MaxReward() {
            @Override
            public String getLabel() {
                return "reward";
            }

            @Override
            public int getAmount() {
                return 1;
            }
        };
    }
}
