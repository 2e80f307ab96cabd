// Stand-in for AppLovin MAX's MaxAdFormat (com.applovin.mediation): the banner format and its
// sizes. See com/applovin/sdk/AppLovinSdk.java.
package com.applovin.mediation;

import android.content.Context;
import com.applovin.sdk.AppLovinSdkUtils;

public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", new AppLovinSdkUtils.Size(320, 50));

    private final String label;
    private final AppLovinSdkUtils.Size size;

    private MaxAdFormat(String label, AppLovinSdkUtils.Size size) {
        this.label = label;
        this.size = size;
    }

    public AppLovinSdkUtils.Size getSize() {
        return size;
    }

    /** An anchored adaptive banner of the stand-in keeps the standard banner height. */
    public AppLovinSdkUtils.Size getAdaptiveSize(int widthDp, Context context) {
        return new AppLovinSdkUtils.Size(widthDp, size.getHeight());
    }

    @Override
    public String toString() {
        return label;
    }
}
