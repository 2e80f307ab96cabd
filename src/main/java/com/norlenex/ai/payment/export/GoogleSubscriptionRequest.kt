/*
 * Request data for a Google subscription: base plan, optional offer, product id and interval.
 */
package com.norlenex.ai.payment.export

import com.norlenex.ai.export.IntervalType

data class GoogleSubscriptionRequest(
    val basePlanId: String = "",
    val offerId: String? = null,
    val productId: String = "",
    val interval: IntervalType,
): GoogleProductRequest
