// Stand-in for AppLovin MAX's MaxAdView (com.applovin.mediation.ads), with the
// MaxAdView(adUnitId, format, MaxAdViewConfiguration) constructor the served 13.1.0 lacks; it is
// built with the context given to AppLovinSdk.getInstance. A load shows a plain test ad (the words
// "Test ad") and reports it loaded with zero revenue. It never refreshes. See
// com/applovin/sdk/AppLovinSdk.java.
package com.applovin.mediation.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdViewConfiguration;
import com.applovin.sdk.AppLovinSdk;
import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final Map<String, String> extraParameters = new HashMap<>();
    private String placement;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean destroyed;

    /**
     * This stub ignores the format and configuration, which MAX uses to size the banner.
     */
    public MaxAdView(String adUnitId, MaxAdFormat adFormat, MaxAdViewConfiguration configuration) {
        super(requireContext());
        this.adUnitId = adUnitId;
    }

    private static Context requireContext() {
        Context context = AppLovinSdk.standInContext();
        if (context == null) {
            throw new IllegalStateException("AppLovinSdk.getInstance(context) was not called.");
        }
        return context;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    /**
     * Empty, since this stub never refreshes; in MAX it stops the banner's automatic refresh.
     */
    public void stopAutoRefresh() {
    }

    public void loadAd() {
        StandInMaxAds.post(() -> {
            if (destroyed) return;
            if (adUnitId == null || adUnitId.trim().isEmpty()) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, StandInMaxAds.error(StandInMaxAds.INVALID_AD_UNIT_ID, "Ad unit id is blank."));
                }
                return;
            }
            // Every load here succeeds with a zero-revenue test ad; MAX can fail for lack of fill.
            MaxAd ad = StandInMaxAds.testAd(placement);
            removeAllViews();
            TextView label = new TextView(getContext());
            label.setText(StandInMaxAds.TEST_NETWORK_NAME);
            label.setGravity(Gravity.CENTER);
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (listener != null) listener.onAdLoaded(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        revenueListener = null;
        removeAllViews();
    }
}
