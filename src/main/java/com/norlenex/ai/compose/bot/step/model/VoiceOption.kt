/*
 * Immutable value for one voice choice, with nullable id and audition URL.
 */
package com.norlenex.ai.compose.bot.step.model

data class VoiceOption(
    val voiceId: String?,
    val screenVoiceName: String,
    val auditionUrl: String?,
    val isPro: Boolean,
    val isNone: Boolean = false
)
