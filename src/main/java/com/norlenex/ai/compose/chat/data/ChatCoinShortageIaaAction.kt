/*
 * Closed set of variants that chat code can match exhaustively with `when`, each carrying only the
 * identifiers its own case needs.
 */
package com.norlenex.ai.compose.chat.data

/**
 * Chat 内金币不足时的 IAA 动作。
 */
sealed interface ChatCoinShortageIaaAction {
    data class SingleImage(
        val messageId: String,
        val isMomentImage: Boolean,
        val copyVariantId: String,
        val isGreeting: Boolean = false,
    ) : ChatCoinShortageIaaAction

    /**
     * Carries no data, so one shared instance stands for every request of this kind.
     */
    data object PhotoGallery : ChatCoinShortageIaaAction

    data class VideoGallery(
        val messageId: String,
        val mediaId: String?,
    ) : ChatCoinShortageIaaAction

    data class SendPictureMessage(val message: String) : ChatCoinShortageIaaAction

    data class GenerateMomentImage(val refMessageId: String) : ChatCoinShortageIaaAction
}
