package com.norlenex.ai.compose.chat.data.model

import com.norlenex.ai.network.model.chat.SpeakerType
import kotlin.time.Instant

/**
 * Being sealed, a when over its subtypes needs no else branch once each subtype is covered.
 */
sealed class ItemChatHistoryModel() {
    abstract val id: String

    private var isFirstMessage: Boolean = false

    private var isInFirstEnter: Boolean = false

    /**
     * Image overrides remoteId from its constructor, so its value comes from the caller, not from
     * id. Its isFirstMessage and isInFirstEnter are separate properties from the base's private
     * ones of the same name; neither changes the other.
     */
    data class Image(
        override val id: String,
        override val remoteId: String,
        val dialogueId: String,
        val createdAt: Instant?,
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
        val imgContent: MediaContentModel?,
        val isGenImg: Boolean,
        val isImgUnlock: Boolean,
        val isVideoUnlock: Boolean,
        val isFifthRoundBotAutoSendPhoto: Boolean,
        val isGreeting: Boolean,
        val isMomentImage: Boolean,
        val genImageError: Boolean,
        val shouldShowVideoAnimation: Boolean,
        val videoHintAnimationPlayed: Boolean,
        val isLiked: Boolean,
        val isDisliked: Boolean,
        val refMessageId: String?,
    ) : ItemChatHistoryModel()

    // Defaults to the item's id, captured when the item is created.
    open val remoteId: String = id

}
