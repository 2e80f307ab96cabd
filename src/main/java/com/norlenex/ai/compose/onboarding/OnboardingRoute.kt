package com.norlenex.ai.compose.onboarding

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

sealed class OnboardingRoute : NavKey {
    /** Browse and select a character */
    @Serializable object PickCharacter : OnboardingRoute()

    /**
     * Video playback screen for the selected character.
     */
    @Serializable
    data class VideoPlay(
        val botId      : String,
        val botName    : String,
        val botAvatarUrl: String,
        val videoUrl   : String,
    ) : OnboardingRoute()

    /**
     * Chat loading screen for the selected character.
     * [videoUrl] is optional and defaults to empty.
     */
    @Serializable
    data class ChatLoading(
        val botId      : String,
        val botName    : String,
        val botAvatarUrl: String,
        val videoUrl   : String = "",
    ) : OnboardingRoute()
}
