/*
 * Serializable JSON model pairing a string value with an isUserDefined boolean; neither has a
 * default, so decoding requires both keys.
 */
package com.norlenex.ai.network.model.bot

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AvatarPromptOption(

    @SerialName("isUserDefined") val isUserDefined: Boolean,

    @SerialName("value") val value: String
)
