// Stand-in for the Google Mobile Ads next-gen SDK's common package (not served): requests, load
// callbacks, errors, ad values and response info, the members the app calls. See MobileAds.kt.
package com.google.android.libraries.ads.mobile.sdk.common

class RequestConfiguration private constructor(val testDeviceIds: List<String>) {
    class Builder {
        private var testDeviceIds: List<String> = emptyList()

        fun setTestDeviceIds(testDeviceIds: List<String>): Builder = apply { this.testDeviceIds = testDeviceIds.toList() }

        fun build(): RequestConfiguration = RequestConfiguration(testDeviceIds)
    }
}

open class AdRequest internal constructor(val adUnitId: String) {
    class Builder(private val adUnitId: String) {
        fun build(): AdRequest = AdRequest(adUnitId)
    }
}

interface AdLoadCallback<T> {
    fun onAdLoaded(ad: T) {}

    fun onAdFailedToLoad(adError: LoadAdError) {}
}

class LoadAdError(val code: ErrorCode, val message: String) {
    /**
     * Only INVALID_REQUEST is defined in this stub, while the SDK's enum has more codes, such as
     * NO_FILL.
     */
    enum class ErrorCode(val value: Int) {
        INVALID_REQUEST(1),
    }

    override fun toString(): String = "LoadAdError(code=$code, message=$message)"
}

class FullScreenContentError(val code: ErrorCode, val message: String) {
    /**
     * Only AD_REUSED is defined here, while the SDK's enum has further codes.
     */
    enum class ErrorCode(val value: Int) {
        AD_REUSED(1),
    }

    override fun toString(): String = "FullScreenContentError(code=$code, message=$message)"
}

class AdValue(val valueMicros: Long, val currencyCode: String, val precisionType: PrecisionType) {
    enum class PrecisionType { UNKNOWN, ESTIMATED, PUBLISHER_PROVIDED, PRECISE }

    override fun toString(): String = "AdValue(valueMicros=$valueMicros, currencyCode=$currencyCode, precisionType=$precisionType)"
}

class AdSourceResponseInfo(val name: String, val id: String, val adapterClassName: String)

class ResponseInfo(
    val responseId: String?,
    val adapterClassName: String?,
    val loadedAdSourceResponseInfo: AdSourceResponseInfo?,
)
