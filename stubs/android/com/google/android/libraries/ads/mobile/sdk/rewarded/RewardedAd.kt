// Stand-in for the Google Mobile Ads next-gen SDK's rewarded ads (not served). An ad loads as a
// plain test ad; shown, it reports shown, impression, zero revenue, its reward and dismissal.
// See MobileAds.kt.
package com.google.android.libraries.ads.mobile.sdk.rewarded

import android.app.Activity
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest
import com.google.android.libraries.ads.mobile.sdk.common.AdValue
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo
import com.google.android.libraries.ads.mobile.sdk.common.StandInAds

interface RewardedAdEventCallback {
    fun onAdShowedFullScreenContent() {}

    fun onAdFailedToShowFullScreenContent(fullScreenContentError: FullScreenContentError) {}

    fun onAdDismissedFullScreenContent() {}

    fun onAdImpression() {}

    fun onAdClicked() {}

    fun onAdPaid(value: AdValue) {}

    fun onAdMetadataChanged() {}
}

class RewardItem(val amount: Int, val type: String)

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: RewardItem)
}

class ServerSideVerificationOptions(val userId: String = "", val customData: String = "")

class RewardedAd private constructor(val responseInfo: ResponseInfo) {
    @Volatile
    var adEventCallback: RewardedAdEventCallback? = null
    @Volatile
    var serverSideVerificationOptions: ServerSideVerificationOptions? = null
    @Volatile
    private var shown = false

    fun show(activity: Activity, onUserEarnedRewardListener: OnUserEarnedRewardListener) {
        val firstShow = !shown
        shown = true
        StandInAds.callbackExecutor.execute {
            val callback = adEventCallback
            if (!firstShow) {
                callback?.onAdFailedToShowFullScreenContent(
                    FullScreenContentError(FullScreenContentError.ErrorCode.AD_REUSED, "The ad has already been shown."),
                )
                return@execute
            }
            callback?.onAdShowedFullScreenContent()
            callback?.onAdImpression()
            callback?.onAdPaid(StandInAds.zeroValue())
            onUserEarnedRewardListener.onUserEarnedReward(RewardItem(TEST_REWARD_AMOUNT, TEST_REWARD_TYPE))
            callback?.onAdDismissedFullScreenContent()
        }
    }

    companion object {
        private const val TEST_REWARD_AMOUNT = 1
        private const val TEST_REWARD_TYPE = "reward"

        @JvmStatic
        fun load(adRequest: AdRequest, adLoadCallback: AdLoadCallback<RewardedAd>) {
            StandInAds.load(adRequest.adUnitId, adLoadCallback) { RewardedAd(StandInAds.testResponseInfo()) }
        }
    }
}
