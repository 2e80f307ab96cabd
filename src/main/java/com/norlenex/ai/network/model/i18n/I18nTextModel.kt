/*
 * Serializable model holding one text value for a key in one language.
 */
package com.norlenex.ai.network.model.i18n

import kotlinx.serialization.Serializable

@Serializable
data class I18nTextModel(
    val key: String,
    val value: String,
    val language: String
)
