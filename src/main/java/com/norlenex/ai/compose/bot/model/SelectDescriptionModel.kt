/*
 * Serializable tag/value pick that converts into a prompt description carrying one option.
 */
package com.norlenex.ai.compose.bot.model

import com.norlenex.ai.network.model.bot.AvatarPromptDescription
import com.norlenex.ai.network.model.bot.AvatarPromptOption
import kotlinx.serialization.Serializable

@Serializable
data class SelectDescriptionModel(val tag: String, val value: String, val isUserDefined: Boolean = false) {
    fun toAvatarPromptDescription() : AvatarPromptDescription {
        // Options always has exactly one entry, carrying value and isUserDefined (false unless
        // set).
        return AvatarPromptDescription(tag = tag,
            options = listOf(AvatarPromptOption(isUserDefined = isUserDefined, value = value)))
    }
}
