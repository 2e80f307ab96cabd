/*
 * Checks AdMob app and ad unit IDs in a fixed order: blank after trimming, then format, then the
 * sample-publisher check. It returns the first failure as Invalid with a message, or Valid. Sample
 * IDs are refused only when allowGoogleSampleIds is false.
 */
package com.lorverel.ai.ads

object AdsIdPolicy {
    /**
     * App IDs put a tilde after the 16-digit publisher number. Ad unit IDs put a slash there.
     * matches requires the whole string to fit.
     */
    private val appIdRegex = Regex("^ca-app-pub-\\d{16}~\\d+$")
    /**
     * For example, ca-app-pub-1234567890123456/789 passes, while a 15-digit publisher number or a
     * tilde separator fails.
     */
    private val adUnitIdRegex = Regex("^ca-app-pub-\\d{16}/\\d+$")

    private val googleSampleAdUnitIds = setOf(
        "ca-app-pub-3940256099942544/5224354917",
        "ca-app-pub-3940256099942544/1033173712",
        "ca-app-pub-3940256099942544/2247696110",
        "ca-app-pub-3940256099942544/6300978111",
        "ca-app-pub-3940256099942544/3419835294",
        "ca-app-pub-3940256099942544/2177258514",
    )

    fun validateAdMobAppId(
        appId: String,
        allowGoogleSampleIds: Boolean,
    ): AdsIdValidationResult {
        // Trimming here means surrounding whitespace does not fail the format check.
        val value = appId.trim()
        if (value.isBlank()) {
            return AdsIdValidationResult.Invalid("AdMob App ID is not configured.")
        }
        if (!appIdRegex.matches(value)) {
            return AdsIdValidationResult.Invalid("AdMob App ID format is invalid.")
        }
        if (!allowGoogleSampleIds && isGoogleSampleAppId(value)) {
            return AdsIdValidationResult.Invalid("AdMob App ID must not use Google sample IDs.")
        }
        return AdsIdValidationResult.Valid
    }

    fun validateAdMobAdUnitId(
        adUnitId: String,
        allowGoogleSampleIds: Boolean,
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

    /**
     * Checks only the prefix, so any app ID under the sample publisher counts, even one the format
     * regex would reject.
     */
    fun isGoogleSampleAppId(appId: String): Boolean =
        appId.trim().startsWith("ca-app-pub-3940256099942544~")

    fun isGoogleSampleAdUnitId(adUnitId: String): Boolean {
        val value = adUnitId.trim()
        // An ID is a sample if it is listed or starts with the sample publisher prefix.
        return value in googleSampleAdUnitIds || value.startsWith("ca-app-pub-3940256099942544/")
    }
}
