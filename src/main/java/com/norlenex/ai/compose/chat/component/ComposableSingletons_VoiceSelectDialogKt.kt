/*
 * Shows VoiceSelectDialog with a fixed two-voice list, with both pro and VIP flags on and not
 * busy.
 */
package com.norlenex.ai.compose.chat.component

import androidx.compose.runtime.Composable
import com.norlenex.ai.network.model.voice.NetworkVoiceModel

/**
 * currentVoiceId matches the first entry's id, so "voice_1" is the current voice; one voice is
 * non-pro and one is pro, so the list shows both kinds.
 */
internal val voiceSelectDialogLambda: @Composable ((() -> Unit)) = {
    VoiceSelectDialog(
        isPro = true,
        onDismiss = { },
        currentVoiceId = "voice_1",
        voiceList = listOf(
            NetworkVoiceModel(
                originalUrl = "https://example.com/voice1.mp3",
                gender = "male",
                isPro = false,
                name = "Alfonso",
                id = "voice_1",
            ),
            NetworkVoiceModel(
                originalUrl = "https://example.com/voice2.mp3",
                gender = "female",
                isPro = true,
                name = "Jennifer",
                id = "voice_2",
            )
        ),
        isBusy = false,
        isVip = true,
        onConfirm = { },
        onPreview = { },
        onVipClick = { }
    )
}
