/*
 * Models onboarding chat messages as a serializable sealed type: speaker text, or an image with an
 * unlock flag, each with an id and millisecond creation time.
 */
package com.norlenex.ai.compose.onboarding.data

import com.norlenex.ai.network.model.chat.SpeakerType
import kotlinx.serialization.Serializable

@Serializable
sealed class OnboardingMessageDTO {

    @Serializable
    data class Text(
        val id: String,
        val speakerType: SpeakerType,
        val content: String,
        val createdAtMs: Long
    ): OnboardingMessageDTO()

    /**
     * Because imageUrl and content have defaults, input missing those fields still decodes, with
     * both as empty strings.
     */
    @Serializable
    data class Image(
        val id: String,
        val imageUrl: String = "",
        val isImgUnlock: Boolean,
        val createdAtMs: Long,
        val content: String = ""
    ): OnboardingMessageDTO()
}
