/*
 * Models a voice session reply; every property has a default, so JSON missing any key still
 * decodes under kotlinx.serialization.
 */
package com.norlenex.ai.network.model.voice

import com.norlenex.ai.network.model.chat.NetworkAddIntimacyScore
import kotlinx.serialization.Serializable

@Serializable
data class NetworkVoiceSessionResponse(
    val addIntimacyScoreDTO: NetworkAddIntimacyScore? = null,
    val id: String = "",
    val timeMessageId: String = "",
)
