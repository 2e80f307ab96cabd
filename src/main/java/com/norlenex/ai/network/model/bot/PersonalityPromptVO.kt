package com.norlenex.ai.network.model.bot

import kotlinx.serialization.Serializable

/**
 * @property description - Description
 * @property firstMessage - First message
 * @property id - Prompt ID
 * @property scenario - Scenario
 */
@Serializable
data class PersonalityPromptVO(
    val description: String? = null,
    val firstMessage: String? = null,
    val scenario: String? = null,
    val id: String? = null,
    val botId: String? = null
)
