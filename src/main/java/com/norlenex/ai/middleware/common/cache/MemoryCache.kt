/*
 * Holds process-wide values in memory only, nothing here is persisted: popup and screen flags, the
 * pay region, a review dialog id and attribution details that callers read and set directly as the
 * app runs. clear() puts every var back to false or null. The pending deep-link holder is a val
 * that clear() never touches, so a pending bot target survives a reset.
 */
package com.norlenex.ai.middleware.common.cache

import com.norlenex.ai.middleware.common.deeplink.PendingChatDeepLink

object MemoryCache {

    val pendingChatDeepLink = PendingChatDeepLink()

    var forceShowDailyCreditsClaimPopup: Boolean = false
    var isNewUser: Boolean = false
    var shouldShowDailyCreditsClaimPopupForNewUser: Boolean = false
    var hasShownLimitedTimeOfferPopup: Boolean = false
    var forceShowLimitedTimeOfferPopup: Boolean = false
    var hasShownMemberScreen: Boolean = false

    var hasShownRenewalPopup: Boolean = false

    var payRegion : String? = null

    var shouldDelayXmasPopup: Boolean = false

    var showReviewDialogId : String? = null

    var hasShowCancelOnPurchase: Boolean = false

    var hasShownCouponFromMemberScreen : Boolean = false

    /**
     * Set once a coupon has been shown; while true the coin-shortage ad is suppressed.
     * Cleared in [clear].
     */
    var couponShownSuppressCoinShortageAd: Boolean = false

    var adjustAttributionNetwork: String? = null
    var adjustAttributionFbInstallReferrer: String? = null
    var hasReportedAdjustAttribution: Boolean = false

    /** Whether UMP consent has been resolved in this process. Not persisted. */
    var hasResolvedUmpConsentThisLaunch = false

    /**
     * Resets each var to its declared default. A var added to this object must also be reset here,
     * or it keeps its value across a clear.
     */
    fun clear() {
        isNewUser = false
        shouldShowDailyCreditsClaimPopupForNewUser = false
        hasShownLimitedTimeOfferPopup = false
        forceShowLimitedTimeOfferPopup = false
        hasShownMemberScreen = false
        forceShowDailyCreditsClaimPopup = false
        hasShownRenewalPopup = false
        hasShowCancelOnPurchase = false
        showReviewDialogId = null
        shouldDelayXmasPopup = false
        payRegion = null
        hasShownCouponFromMemberScreen = false
        couponShownSuppressCoinShortageAd = false
        adjustAttributionNetwork = null
        adjustAttributionFbInstallReferrer = null
        hasReportedAdjustAttribution = false
        hasResolvedUmpConsentThisLaunch = false
    }
}
