/*
 * Decides whether to show the member status, based on the user's plan interval, the Google
 * subscription flag and a display preference.
 */
package com.norlenex.ai.compose.member.data

import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.user.export.model.UserModel

/**
 * 會員狀態顯示判斷。
 *
 * 顯示的前提：
 * 1. 訂閱方案為「年約訂閱」且 Google 訂閱有效，或為「買斷」、「白名單」
 * 2. showPref 為 true
 */
internal suspend fun shouldShowMemberStatus(userModel: UserModel?, showPref: Boolean): Boolean {
    // A null user gives a null interval, so both checks below fail and the result is false.
    val interval = userModel?.vipInterval
    val isSubscriptionActive = interval == IntervalType.Year && userModel?.googleSubscriptionActive == true
    val isMonetizationActive = interval == IntervalType.Lifetime || interval == IntervalType.WhiteList
    // Example: a Year plan with an inactive Google subscription gives false even when showPref is
    // true.
    return (isSubscriptionActive || isMonetizationActive) && showPref
}
