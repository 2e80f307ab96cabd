/*
 * Wraps an optional gender and age into a BasicBotInfo value.
 */
package com.norlenex.ai.compose.bot

import com.norlenex.ai.network.model.bot.BotGender

private suspend fun combineBasicInfo(currentGender: BotGender?, currentAge: Int?) =
    BasicBotInfo(currentGender, currentAge)
