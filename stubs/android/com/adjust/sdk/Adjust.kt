// Stand-in for the Adjust SDK (com.adjust.sdk), an ad-attribution service that can't be had here:
// the members the app calls. initSdk keeps the config; from then on getAdid answers an id made once
// for this install (kept in the app's preferences) and getAttribution an organic attribution, which
// the config's attribution-changed listener also hears once. Asked before initSdk, both answer when
// it comes. Events, ad revenue and the push token are accepted and go nowhere; there is no deferred
// deep link.
package com.adjust.sdk

import android.content.Context
import java.util.UUID

object Adjust {
    private val organic = AdjustAttribution(network = "Organic")
    private val waiting = mutableListOf<() -> Unit>()
    private var config: AdjustConfig? = null

    @Volatile
    private var adid: String? = null

    @JvmStatic
    fun initSdk(adjustConfig: AdjustConfig) {
        val answers = synchronized(this) {
            config = adjustConfig
            adid = installAdid(adjustConfig.context)
            waiting.toList().also { waiting.clear() }
        }
        adjustConfig.attributionChangedListener?.onAttributionChanged(organic)
        answers.forEach { it() }
    }

    @JvmStatic
    fun getAdid(listener: OnAdidReadListener) = answer { listener.onAdidRead(adid) }

    @JvmStatic
    fun getAttribution(listener: OnAttributionReadListener) = answer { listener.onAttributionRead(organic) }

    @JvmStatic
    fun trackEvent(event: AdjustEvent) {
    }

    @JvmStatic
    fun trackAdRevenue(adRevenue: AdjustAdRevenue) {
    }

    @JvmStatic
    fun setPushToken(token: String, context: Context) {
    }

    /** Answers at once once the SDK was initialised, else when initSdk comes. */
    private fun answer(call: () -> Unit) {
        synchronized(this) {
            if (config == null) {
                waiting += call
                return
            }
        }
        call()
    }

    private fun installAdid(context: Context): String {
        val prefs = context.getSharedPreferences("adjust_stand_in", Context.MODE_PRIVATE)
        return prefs.getString("adid", null)
            ?: UUID.randomUUID().toString().replace("-", "").also { prefs.edit().putString("adid", it).apply() }
    }
}
