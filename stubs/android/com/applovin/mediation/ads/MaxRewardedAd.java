// Stand-in for AppLovin MAX's MaxRewardedAd (com.applovin.mediation.ads), with the
// getInstance(adUnitId) the served 13.1.0 lacks. It loads a plain test ad; shown, it reports
// displayed, zero revenue, its reward and hidden. See com/applovin/sdk/AppLovinSdk.java.
package com.applovin.mediation.ads;

import android.app.Activity;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxRewardedAdListener;
import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;
    private boolean destroyed;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId) {
        MaxRewardedAd instance = INSTANCES.get(adUnitId);
        if (instance == null || instance.destroyed) {
            instance = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, instance);
        }
        return instance;
    }

    public void setListener(MaxRewardedAdListener listener) {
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

    public void showAd(String placement, String customData, Activity activity) {
        MaxAd ad = loadedAd != null ? StandInMaxAds.testAd(placement) : null;
        loadedAd = null;
        StandInMaxAds.post(() -> {
            if (destroyed || listener == null) return;
            if (ad == null) {
                listener.onAdDisplayFailed(StandInMaxAds.testAd(placement),
                        StandInMaxAds.error(StandInMaxAds.FULLSCREEN_AD_NOT_READY, "Ad is not ready."));
                return;
            }
            // Nothing is drawn; all callbacks fire at once, unlike MAX's full-screen ad.
            listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            // The reward is always 1 labelled reward here; MAX reports the reward set for the ad
            // unit.
            listener.onUserRewarded(ad, StandInMaxAds.testReward());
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
