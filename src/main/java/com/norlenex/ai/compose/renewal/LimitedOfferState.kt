/*
 * Models the limited-time offer lookup as one of five states, with Available carrying its
 * OfferType; offerInterval maps the weekly and yearly limited offers to Week and Year and returns
 * null for every other state or offer, including Renewal.
 */
package com.norlenex.ai.compose.renewal

import com.norlenex.ai.export.IntervalType

/**
 * 限时优惠状态
 */
sealed class LimitedOfferState {
    object Idle : LimitedOfferState()
    data class NotEligible(val reason: String) : LimitedOfferState()
    object NotAvailable : LimitedOfferState()
    data class Available(val offerType: OfferType) : LimitedOfferState()
    data class Error(val message: String) : LimitedOfferState()

    /** 若为限时优惠，返回对应的 Interval；否则 null */
    val offerInterval: IntervalType?
        get() = when (this) {
            is Available -> when (offerType) {
                is OfferType.WeeklyLimitOffer -> IntervalType.Week
                is OfferType.YearlyLimitOffer -> IntervalType.Year
                else -> null
            }
            else -> null
        }
}
