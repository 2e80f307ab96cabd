/*
 * Holds RewardedAdManager instances by slot key; lock guards slots, and lastUsedKey is volatile.
 */
package com.lorverel.ai.mobile.ads

import com.lorverel.ai.mobile.ads.internal.RewardedAdManager

class RewardedAdSlots {
    internal val lock = Any()
    internal val slots = mutableMapOf<String, RewardedAdManager>()

    @Volatile
    internal var lastUsedKey: String? = null
}
