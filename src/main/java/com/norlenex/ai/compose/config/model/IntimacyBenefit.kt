/*
 * Serializable benefit that pairs an i18n key with an icon, and both default to empty strings.
 */
package com.norlenex.ai.compose.config.model

import kotlinx.serialization.Serializable

@Serializable
data class IntimacyBenefit(
    val i18nKey: String = "",
    val icon: String = ""
)
