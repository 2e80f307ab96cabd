/*
 * Immutable holder for an optional gender and age; both default to null.
 */
package com.norlenex.ai.compose.bot

import com.norlenex.ai.network.model.bot.BotGender

data class BasicBotInfo(
    val gender: BotGender? = null,
    val age: Int? = null,
)
