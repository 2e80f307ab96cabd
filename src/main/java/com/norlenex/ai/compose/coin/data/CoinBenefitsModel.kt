/*
 * Serializable description of a coin benefit: function name, icon, optional localization key.
 */
package com.norlenex.ai.compose.coin.data

import kotlinx.serialization.Serializable

@Serializable
data class CoinBenefitsModel(
    val funcName: String,
    val icon: String,
    val i18nKey: String?,
)
