// Stand-in for the AppLovin MAX SDK (com.applovin.*) at the API the app calls: the served 13.1.0
// lacks AppLovinSdkInitializationConfiguration.builder(appKey), MaxRewardedAd.getInstance(id),
// MaxInterstitialAd(id) and MaxAdView with MaxAdViewConfiguration. Initialization completes at once;
// every ad loads as a plain test ad that earns nothing (see mediation/ads/StandInMaxAds.java). No
// network. The mediation debugger is not there to show.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;

    private final Context applicationContext;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();

    private AppLovinSdk(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** The context the ad views of the stand-in are built with; null until getInstance was called. */
    public static synchronized Context standInContext() {
        return instance == null ? null : instance.applicationContext;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }

    public void showMediationDebugger() {
    }
}
