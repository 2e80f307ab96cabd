/*
 * Suspend function object that returns true only when the two genders are not equal.
 */
package com.norlenex.ai.compose.bot

import com.norlenex.ai.network.model.bot.BotGender

internal class GeneratedGenderChanged : suspend (BotGender, BotGender) -> Boolean {
    override suspend fun invoke(currentGender: BotGender, newGender: BotGender): Boolean {
        return currentGender != newGender
    }
}
