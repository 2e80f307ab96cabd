/*
 * Serializable record of one language option; only selected may be null, while all four string
 * fields are required.
 */
package com.norlenex.ai.network.model.settings

import kotlinx.serialization.Serializable

@Serializable
data class LanguageInfo(
    val description: String,
    val language: String,
    val id: String,
    val name: String,
    val selected: Boolean?
)
