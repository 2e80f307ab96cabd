/*
 * Serializable request body carrying a bot id, integer gender and description list, plus an
 * optional age that defaults to null.
 */
package com.norlenex.ai.network.model.bot

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AvatarPromptInspireRequest(

    @SerialName("age")  val age: String? = null,

    @SerialName("botId") val botId: String,

    @SerialName("descriptions")  val descriptions: List<AvatarPromptDescription>,

    @SerialName("gender") val gender: Int
)
