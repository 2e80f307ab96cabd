package com.norlenex.ai.compose.chat.data.model

import com.norlenex.ai.network.model.chat.SpeakerType
import kotlin.time.Instant

/**
 * Sealed, so every subtype sits in this package and module, and a `when` over the model needs no
 * else branch. Text is the only case.
 */
sealed class ItemChatHistoryModel {
    abstract val id: String

    // Read from the subclass's id while the base part is being constructed
    private val remoteId = id

    private var isInFirstEnter = false

    private var isFirstMessage = false

    /**
     * As a data class, equality, hashCode and copy cover every constructor field, lists included,
     * so any changed flag makes an unequal item. Its remoteId, isInFirstEnter and isFirstMessage
     * are its own properties, separate from the base's private ones.
     */
    data class Text(
        override val id: String,
        val remoteId: String,
        val dialogueId: String,
        val createdAt: Instant?,

        // speaker
        val speakerId: String,
        val speakerType: SpeakerType,

        val index: Int,
        val count: Int,
        val questionId: String,
        val isCanReGenerate: Boolean,
        val isFirstBotMessage: Boolean,
        val isJoinHistory: Boolean,

        val isMultiMsg: Boolean,
        val isNSFW: Boolean,
        val isNSFWContent: Boolean,
        val showNSFWCover: Boolean,
        val multiContext: List<String>,
        val userModelTopicPopupModel: UserModelTopicPopupModel?,

        val isWaitingResponse: Boolean,
        val content: String,
        val isInFirstEnter: Boolean,
        val isFirstMessage: Boolean,
        val canRegenerateLocally: Boolean,
        val canEditLocally: Boolean,
        val needLoadGenerateHistory: Boolean,
        val regenerateHistory: List<RegenerateText>,
        val localIndex: Int,

        val canShowFeedbackButton: Boolean,
        val canShowBacktrackButton: Boolean,
        val isLiked: Boolean,
        val isDisliked: Boolean,

        val maskedContent: MaskedTextContent?,
        val nsfwBlurGuideKey: String,
        val contentBlurIndex: Int,
        val contentBlurGuide: String?,

        val canGenMomentImage: Boolean,
        val genImageError: Boolean
    ) : ItemChatHistoryModel()

}
