// Stand-in for the Google Mobile Ads next-gen SDK (com.google.android.libraries.ads.mobile.sdk),
// which is not served: MobileAds, the members the app calls. Initialization completes at once; every
// ad request loads a plain test ad (see common/StandInAds.kt). No paid content, no network.
package com.google.android.libraries.ads.mobile.sdk

import android.content.Context
import com.google.android.libraries.ads.mobile.sdk.common.RequestConfiguration
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationStatus
import com.google.android.libraries.ads.mobile.sdk.initialization.OnAdapterInitializationCompleteListener

object MobileAds {
    @Volatile
    var requestConfiguration: RequestConfiguration = RequestConfiguration.Builder().build()
        private set

    @JvmStatic
    fun initialize(
        context: Context,
        initializationConfig: InitializationConfig,
        listener: OnAdapterInitializationCompleteListener,
    ) {
        listener.onAdapterInitializationComplete(InitializationStatus(initializationConfig.applicationId))
    }

    @JvmStatic
    fun setRequestConfiguration(requestConfiguration: RequestConfiguration) {
        this.requestConfiguration = requestConfiguration
    }
}
