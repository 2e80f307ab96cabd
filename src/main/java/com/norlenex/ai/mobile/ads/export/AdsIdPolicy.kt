/*
 * Checks AdMob app and ad unit IDs before use. Each validator trims the input, then tests it in a
 * fixed order: blank first, then bad format, then a Google sample ID when sample IDs are not
 * allowed. It returns the message of the first failure, or Valid. The two sample checks are
 * public, so callers can test IDs directly.
 */
package com.norlenex.ai.mobile.ads.export

internal object AdsIdPolicy {
    private const val GOOGLE_SAMPLE_PUBLISHER_ID = "ca-app-pub-3940256099942544"
    /**
     * An app ID needs exactly 16 digits, a tilde, then one or more digits; for example,
     * ca-app-pub-1234567890123456~42 matches. Ad unit IDs use a slash in place of the tilde.
     */
    private val appIdRegex = Regex("^ca-app-pub-\\d{16}~\\d+$")
    private val adUnitIdRegex = Regex("^ca-app-pub-\\d{16}/\\d+$")
    private val googleSampleAdUnitIds = setOf(
        "ca-app-pub-3940256099942544/5224354917",
        "ca-app-pub-3940256099942544/1033173712",
        "ca-app-pub-3940256099942544/2247696110",
        "ca-app-pub-3940256099942544/6300978111",
        "ca-app-pub-3940256099942544/3419835294",
        "ca-app-pub-3940256099942544/2177258514"
    )

    fun validateAdMobAppId(
        appId: String,
        allowGoogleSampleIds: Boolean
    ): AdsIdValidationResult {
        val value = appId.trim()
        if (value.isBlank()) {
            return AdsIdValidationResult.Invalid("AdMob App ID is not configured.")
        }
        if (!appIdRegex.matches(value)) {
            return AdsIdValidationResult.Invalid("AdMob App ID format is invalid.")
        }
        // Only well-formed IDs reach this step, so the sample check always sees an ID that already
        // matches the pattern.
        if (!allowGoogleSampleIds && isGoogleSampleAppId(value)) {
            return AdsIdValidationResult.Invalid("AdMob App ID must not use Google sample IDs.")
        }
        return AdsIdValidationResult.Valid
    }

    fun validateAdMobAdUnitId(
        adUnitId: String,
        allowGoogleSampleIds: Boolean
    ): AdsIdValidationResult {
        val value = adUnitId.trim()
        if (value.isBlank()) {
            return AdsIdValidationResult.Invalid("AdMob ad unit ID is not configured.")
        }
        if (!adUnitIdRegex.matches(value)) {
            return AdsIdValidationResult.Invalid("AdMob ad unit ID format is invalid.")
        }
        if (!allowGoogleSampleIds && isGoogleSampleAdUnitId(value)) {
            return AdsIdValidationResult.Invalid("AdMob ad unit ID must not use Google sample IDs.")
        }
        return AdsIdValidationResult.Valid
    }

    fun isGoogleSampleAppId(appId: String): Boolean {
        return appId.trim().startsWith("$GOOGLE_SAMPLE_PUBLISHER_ID~")
    }

    fun isGoogleSampleAdUnitId(adUnitId: String): Boolean {
        val value = adUnitId.trim()
        // Matches a listed ID or any ID under the sample publisher prefix.
        return value in googleSampleAdUnitIds || value.startsWith("$GOOGLE_SAMPLE_PUBLISHER_ID/")
    }
}
