/*
 * Holds two string-keyed text maps for kotlinx serialization; fields missing from the input decode
 * as empty maps.
 */
package com.norlenex.ai.network.model.version

import kotlinx.serialization.Serializable

@Serializable
data class NetworkAppVersionLanguageInfo(
    val description: Map<String, String> = mapOf(),
    val canUpdateDescription: Map<String, String> = mapOf(),
)
