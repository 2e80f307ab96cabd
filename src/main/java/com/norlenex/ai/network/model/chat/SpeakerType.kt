/*
 * Serializable enum of two speaker kinds, each with an integer value.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
enum class SpeakerType(val value: Int) {
    /**
     * kotlinx.serialization encodes these constants by name, not by value.
     */
    HUMAN(0),
    BOT(1)
}
