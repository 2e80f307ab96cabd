/*
 * Maps a Google Play pricing phase's ISO 8601 billing period to the app's interval type.
 */
package com.norlenex.ai.payment.google

import com.android.billingclient.api.ProductDetails
import com.norlenex.ai.export.IntervalType

/**
 * Only these five exact period strings match; any other period, such as P2W, yields null.
 */
val ProductDetails.PricingPhase.interval: IntervalType?
    get() = when (billingPeriod) {
        "P1W" -> IntervalType.Week
        "P1M" -> IntervalType.Month
        "P3M" -> IntervalType.Season
        "P6M" -> IntervalType.HalfYear
        "P1Y" -> IntervalType.Year
        else -> null
    }
