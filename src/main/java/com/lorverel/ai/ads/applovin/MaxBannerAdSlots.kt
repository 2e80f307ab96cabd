/*
 * Gives public code an opaque handle that wraps an internal store of banner ad managers.
 */
package com.lorverel.ai.ads.applovin

import com.lorverel.ai.ads.applovin.internal.MaxBannerAdManager
import com.lorverel.ai.ads.applovin.internal.MaxBannerSlotStore

/**
 * Only code in this module can construct it or read the store.
 */
public class MaxBannerAdSlots internal constructor(
    internal val store: MaxBannerSlotStore<MaxBannerAdManager>,
)
