package com.norlenex.ai.network.model.voice

import kotlinx.serialization.Serializable

/**
 * How a voice session ended; sent as its name.
 */
@Serializable
enum class VoiceSessionType {
    NORMAL_END,
}
