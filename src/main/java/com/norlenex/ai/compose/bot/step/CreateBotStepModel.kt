/*
 * Describes one bot-creation step: an identity, a priority and a composable screen.
 */
package com.norlenex.ai.compose.bot.step

import androidx.compose.runtime.Composable

interface CreateBotStepModel {
    val id : String
    val priority : Int

    /**
     * Both checks pass unless overridden.
     */
    fun validateStep() : Boolean {
        return true
    }
    suspend fun canNavigateTo() : Boolean {
        return true
    }

    @Composable
    fun ShowStepScreen()

}
