/*
 * Holds the result of an app version check, decoded by kotlinx.serialization.
 */
package com.norlenex.ai.network.model.version

import kotlinx.serialization.Serializable

/**
 * Decoding fails unless canUpdate, description, forceUpdate and hideCanUpdate are present; the
 * other fields fall back to their defaults when absent.
 */
@Serializable
data class NetworkAppVersionCheckResponse(
    val canUpdate: Boolean,
    val description: String,
    val forceUpdate: Boolean,
    val googlePlayUrl:String? = null,
    val hideCanUpdate: Boolean,
    val id: String = "",
    val popupContent: String? = null,
    val url: String = "",
    val version: String = "",
    val languageInfo: NetworkAppVersionLanguageInfo? = null
)
