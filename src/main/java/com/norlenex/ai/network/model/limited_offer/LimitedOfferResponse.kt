/*
 * Serializable payload pairing a limited-offer flag with its start timestamp as a Long.
 */
package com.norlenex.ai.network.model.limited_offer

import kotlinx.serialization.Serializable

@Serializable
data class LimitedOfferResponse(
    val limitOffer: Boolean,
    val startTimeStamp: Long
)
