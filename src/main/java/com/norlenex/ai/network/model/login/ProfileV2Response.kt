/*
 * Serializable payload whose guideBots list defaults to null when the field is missing.
 */
package com.norlenex.ai.network.model.login

import kotlinx.serialization.Serializable

@Serializable
data class ProfileV2Response(
    val guideBots: List<ChatGuideBotVO>? = null
)
