/*
 * Reports a shown limited-time offer to the server, and logs a failure instead of throwing it.
 */
package com.norlenex.ai.compose.member.data

import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors

internal suspend fun MemberVM.sendShownCoupon(isWeeklyOffer: Boolean) {
    runCatching {
        // The weekly flag maps to "WEEK"; any other offer posts "MONTHS".
        val type = if (isWeeklyOffer) "WEEK" else "MONTHS"
        ApiService.getInstance().postLimitTimeOffer(type).getDataAssertNoErrors()
    }.onFailure {
        AppLogger.e(it) { "Failed to post shown coupon" }
    }
}
