// Stand-in for AppLovin MAX's MaxInterstitialAd (com.applovin.mediation.ads), with the
// MaxInterstitialAd(adUnitId) constructor the served 13.1.0 lacks. It loads a plain test ad; shown,
// it reports displayed, zero revenue and hidden. See com/applovin/sdk/AppLovinSdk.java.
package com.applovin.mediation.ads;

import android.app.Activity;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;
    private boolean destroyed;

    public MaxInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        StandInMaxAds.post(() -> {
            // Without a listener this stub drops the load and stays unready; MAX loads regardless.
            if (destroyed || listener == null) return;
            if (adUnitId == null || adUnitId.trim().isEmpty()) {
                listener.onAdLoadFailed(adUnitId, StandInMaxAds.error(StandInMaxAds.INVALID_AD_UNIT_ID, "Ad unit id is blank."));
                return;
            }
            loadedAd = StandInMaxAds.testAd(null);
            listener.onAdLoaded(loadedAd);
        });
    }

    public boolean isReady() {
        return loadedAd != null && !destroyed;
    }

    public void showAd(Activity activity) {
        MaxAd ad = loadedAd;
        loadedAd = null;
        StandInMaxAds.post(() -> {
            if (destroyed || listener == null) return;
            if (ad == null) {
                listener.onAdDisplayFailed(StandInMaxAds.testAd(null),
                        StandInMaxAds.error(StandInMaxAds.FULLSCREEN_AD_NOT_READY, "Ad is not ready."));
                return;
            }
            // Nothing is drawn here: displayed, revenue and hidden fire at once, while MAX shows
            // the ad until the user closes it.
            listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            listener.onAdHidden(ad);
        });
    }

    public void destroy() {
        destroyed = true;
        loadedAd = null;
        listener = null;
        revenueListener = null;
    }
}
