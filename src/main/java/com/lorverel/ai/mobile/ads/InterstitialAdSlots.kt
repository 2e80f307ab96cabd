/*
 * Holds InterstitialAdManager instances by slot key; lock guards slots, and lastUsedKey is
 * volatile.
 */
package com.lorverel.ai.mobile.ads

import com.lorverel.ai.mobile.ads.internal.InterstitialAdManager

class InterstitialAdSlots {
    internal val lock = Any()
    internal val slots = mutableMapOf<String, InterstitialAdManager>()

    @Volatile
    internal var lastUsedKey: String? = null
}
