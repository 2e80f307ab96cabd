/*
 * Serializable single-field model; the name default lets decoding succeed when the JSON omits that
 * key.
 */
package com.norlenex.ai.network.model.bot

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AvatarStyleLanguageModel(
    @SerialName("name") val name: String = ""
)
