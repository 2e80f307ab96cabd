/*
 * An ID check gives either Valid, or Invalid with a readable reason.
 */
package com.lorverel.ai.ads

sealed class AdsIdValidationResult {
    data object Valid : AdsIdValidationResult()

    data class Invalid(
        val message: String,
    ) : AdsIdValidationResult()
}
