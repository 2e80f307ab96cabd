/*
 * Serializable response payload whose JSON key addIntimacyScoreDTO is read into addIntimacyScore.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only status has no default, so decoding fails if JSON omits it; other missing keys become null
 * or empty text.
 */
@Serializable
data class NetworkText2ImageModel(
    val imageUrl: String? = null,
    val status: Boolean,
    val isImgUnlock: Boolean? = null,
    val text: String = "",
    @SerialName("addIntimacyScoreDTO")
    val addIntimacyScore: NetworkAddIntimacyScore? = null,
    val messageId: String? = null
)
