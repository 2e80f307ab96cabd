/*
 * Serializable speech config response; when area or secret is missing from the payload, it decodes
 * as an empty string.
 */
package com.norlenex.ai.network.model.speech

import kotlinx.serialization.Serializable

@Serializable
data class NetworkSpeechConfigResponse(
    val area: String = "",
    val secret: String = "",
)
