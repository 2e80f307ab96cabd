package com.norlenex.ai.compose.chat.data.model

import com.norlenex.ai.network.model.chat.SpeakerType
import kotlin.time.Instant

sealed class ItemChatHistoryModel {
    open val isFirstMessage: Boolean = false

    open val isInFirstEnter: Boolean = false

    open val remoteId: String = id

    /**
     * As a data class, equality and copy cover only the constructor values. contentKey depends on
     * id alone, so two Texts with the same id but different content share a key, e.g. id "42"
     * gives "text_42".
     */
    data class Text(
        override val id: String = "",
        // Falls back to the local id when no remote id is given.
        override val remoteId: String = id,
        override val dialogueId: String = "",
        override val createdAt: Instant? = null,
        override val speakerId: String = "",
        override val speakerType: SpeakerType = SpeakerType.HUMAN,
        override val index: Int = 0,
        override val count: Int = 0,
        override val questionId: String = "",
        override val isCanReGenerate: Boolean = false,
        override val isFirstBotMessage: Boolean = false,
        override val isJoinHistory: Boolean = false,
        override val isMultiMsg: Boolean = false,
        override val isNSFW: Boolean = false,
        override val isNSFWContent: Boolean = false,
        override val showNSFWCover: Boolean = false,
        override val multiContext: List<String> = emptyList(),
        override val userModelTopicPopupModel: UserModelTopicPopupModel? = null,
        override val isWaitingResponse: Boolean = false,
        override val content: String = "",
        override val isInFirstEnter: Boolean = false,
        override val isFirstMessage: Boolean = false,
        val canRegenerateLocally: Boolean = false,
        val canEditLocally: Boolean = false,
        val needLoadGenerateHistory: Boolean = false,
        val regenerateHistory: List<RegenerateText> = emptyList(),
        val localIndex: Int = 0,
        val canShowFeedbackButton: Boolean = false,
        val canShowBacktrackButton: Boolean = false,
        val isLiked: Boolean = false,
        val isDisliked: Boolean = false,
        val maskedContent: MaskedTextContent? = null,
        val nsfwBlurGuideKey: String = "",
        val contentBlurIndex: Int = -1,
        val contentBlurGuide: String? = null,
        val canGenMomentImage: Boolean = false,
        val genImageError: Boolean = false,
    ) : ItemChatHistoryModel() {
        override val isSearchableHistoryItem: Boolean = true

        override val contentKey: String
            get() = "text_$id"

        override val contentType: String = "text"

        // Replaces only identity and regenerate/history flags. Content, NSFW state and local UI
        // flags such as canEditLocally carry over unchanged.
        override fun copyMeta(
            id: String,
            remoteId: String,
            questionId: String,
            isCanReGenerate: Boolean,
            isFirstBotMessage: Boolean,
            isJoinHistory: Boolean,
            isMultiMsg: Boolean
        ): Text =
            copy(
                id = id,
                remoteId = remoteId,
                questionId = questionId,
                isCanReGenerate = isCanReGenerate,
                isFirstBotMessage = isFirstBotMessage,
                isJoinHistory = isJoinHistory,
                isMultiMsg = isMultiMsg
            )

        // Maps every entry of regenerateHistory in order, keeping its size. An empty history
        // yields an equal copy. This Text's own isLiked and isDisliked are left untouched.
        fun setSubTextLikedAndDisliked(transform: (RegenerateText) -> RegenerateText): Text {
            return copy(
                regenerateHistory = regenerateHistory.map { item ->
                    transform.invoke(item)
                }
            )
        }
    }

}
