package com.norlenex.ai.compose.chat.data.model

import com.norlenex.ai.network.model.chat.SpeakerType
import kotlin.time.Instant

/**
 * Sealed, so a when over the item types can be exhaustive without an else branch.
 */
sealed class ItemChatHistoryModel {

    /**
     * Image redeclares this as a constructor property whose default is its own id.
     */
    open val remoteId: String = id
    abstract val dialogueId: String
    abstract val createdAt: Instant?
    abstract val speakerId: String
    abstract val speakerType: SpeakerType
    abstract val index: Int
    abstract val count: Int
    abstract val questionId: String
    abstract val isCanReGenerate: Boolean
    abstract val isFirstBotMessage: Boolean
    abstract val isJoinHistory: Boolean
    abstract val isMultiMsg: Boolean
    abstract val isNSFW: Boolean
    abstract val isNSFWContent: Boolean
    abstract val showNSFWCover: Boolean

    abstract val multiContext: List<String>

    abstract val userModelTopicPopupModel: UserModelTopicPopupModel?

    abstract val isWaitingResponse: Boolean

    open val isSearchableHistoryItem: Boolean get() = false

    /**
     * Image replaces this default and isFirstMessage with its own constructor values.
     */
    open val isInFirstEnter: Boolean = false

    open val isFirstMessage: Boolean = false

    data class Image(
        override val id: String = "",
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
        val imgContent: MediaContentModel? = null,
        val isGenImg: Boolean = false,
        val isImgUnlock: Boolean = false,
        val isVideoUnlock: Boolean = false,
        val isFifthRoundBotAutoSendPhoto: Boolean = false,
        val isGreeting: Boolean = false,
        val isMomentImage: Boolean = false,
        val genImageError: Boolean = false,
        val shouldShowVideoAnimation: Boolean = false,
        val videoHintAnimationPlayed: Boolean = false,
        val isLiked: Boolean = false,
        val isDisliked: Boolean = false,
        val refMessageId: String? = null
    ) : ItemChatHistoryModel() {

        // Image items opt in to search; the base default is false.
        override val isSearchableHistoryItem: Boolean get() = true
        // Prefixed with the type, so id "42" yields the key "image_42".
        override val contentKey: String get() = "image_$id"
        override val contentType: String get() = "image"

        // Replaces only these metadata fields; image content, unlock, like and animation flags
        // carry over unchanged. remoteId is passed in explicitly because copy does not re-apply
        // the remoteId = id default when id changes.
        override fun copyMeta(
            id: String,
            remoteId: String,
            questionId: String,
            isCanReGenerate: Boolean,
            isFirstBotMessage: Boolean,
            isJoinHistory: Boolean,
            isMultiMsg: Boolean
        ): Image = copy(
            id = id,
            remoteId = remoteId,
            questionId = questionId,
            isCanReGenerate = isCanReGenerate,
            isFirstBotMessage = isFirstBotMessage,
            isJoinHistory = isJoinHistory,
            isMultiMsg = isMultiMsg
        )
    }
}
