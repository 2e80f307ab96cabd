/*
 * Serializable guide message request; content and imgUrl may be omitted, the Int fields are
 * required.
 */
package com.norlenex.ai.network.model.guide

import kotlinx.serialization.Serializable

@Serializable
data class ChatGuideMessageReq(
    val content: String? = null,
    val imgUrl: String? = null,
    val intimacyScore: Int,
    val msgType: Int,
    val speakerType: Int,
)
