// Stand-in for the Google Mobile Ads next-gen SDK's rewarded ads (not served). An ad loads as a
// plain test ad; shown, it reports shown, impression, zero revenue, its reward and dismissal, and
// the reward goes to the server-side verification callback (StandInAds.ssvCallbackUrl) with the
// ad's verification options, as AdMob's servers send it. See MobileAds.kt.
package com.google.android.libraries.ads.mobile.sdk.rewarded

import android.app.Activity
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest
import com.google.android.libraries.ads.mobile.sdk.common.AdValue
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo
import com.google.android.libraries.ads.mobile.sdk.common.StandInAds
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.UUID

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

class RewardedAd private constructor(val responseInfo: ResponseInfo, private val adUnitId: String) {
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
            val reward = RewardItem(TEST_REWARD_AMOUNT, TEST_REWARD_TYPE)
            verifyReward(reward)
            onUserEarnedRewardListener.onUserEarnedReward(reward)
            callback?.onAdDismissedFullScreenContent()
        }
    }

    /** AdMob's servers' GET to the verification callback; a failed call grants nothing. */
    private fun verifyReward(reward: RewardItem) {
        // Here the device itself sends this GET, where the SDK leaves it to AdMob's servers, and
        // the query carries no signature or key_id.
        val callback = StandInAds.ssvCallbackUrl ?: return
        val options = serverSideVerificationOptions ?: ServerSideVerificationOptions()
        val query = listOf(
            "ad_network" to StandInAds.TEST_AD_SOURCE,
            "ad_unit" to adUnitId,
            "custom_data" to options.customData,
            "reward_amount" to reward.amount.toString(),
            "reward_item" to reward.type,
            "timestamp" to System.currentTimeMillis().toString(),
            "transaction_id" to UUID.randomUUID().toString(),
            "user_id" to options.userId,
        ).joinToString("&") { (name, value) -> "$name=${URLEncoder.encode(value, "UTF-8")}" }
        runCatching {
            val connection = URL("$callback?$query").openConnection() as HttpURLConnection
            try {
                connection.responseCode
            } finally {
                connection.disconnect()
            }
        }
    }

    companion object {
        private const val TEST_REWARD_AMOUNT = 1
        private const val TEST_REWARD_TYPE = "reward"

        @JvmStatic
        fun load(adRequest: AdRequest, adLoadCallback: AdLoadCallback<RewardedAd>) {
            StandInAds.load(adRequest.adUnitId, adLoadCallback) { RewardedAd(StandInAds.testResponseInfo(), adRequest.adUnitId) }
        }
    }
}
