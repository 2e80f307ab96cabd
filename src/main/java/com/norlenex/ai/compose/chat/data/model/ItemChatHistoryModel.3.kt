package com.norlenex.ai.compose.chat.data.model

import com.norlenex.ai.network.model.chat.SpeakerType
import kotlin.time.Instant

/**
 * Sealed, so a `when` over the history item subtypes can be exhaustive without an else branch.
 */
sealed class ItemChatHistoryModel {

    // Audio chat history item.
    data class Audio(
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
        override val multiContext: List<String> = listOf(),
        override val userModelTopicPopupModel: UserModelTopicPopupModel? = null,
        override val isWaitingResponse: Boolean = false,
        override val content : String = "",
        val audioContent: String = "",
        val audioDuration: Int = 0,
        val isLiked: Boolean = false,
        val isDisliked: Boolean = false,
    ) : ItemChatHistoryModel() {
        /**
         * Replaces only the id, remoteId, questionId and flag fields, keeping content, audio, like
         * and NSFW state. It returns Audio so callers keep the subtype. remoteId must be passed
         * explicitly; it no longer follows id as the constructor default does.
         */
        override fun copyMeta(
            id: String,
            remoteId: String,
            questionId: String,
            isCanReGenerate: Boolean,
            isFirstBotMessage: Boolean,
            isJoinHistory: Boolean,
            isMultiMsg: Boolean,
        ): Audio = copy(
            id = id,
            remoteId = remoteId,
            questionId = questionId,
            isCanReGenerate = isCanReGenerate,
            isFirstBotMessage = isFirstBotMessage,
            isJoinHistory = isJoinHistory,
            isMultiMsg = isMultiMsg,
        )

        /**
         * Depends only on id, so two Audio items with the same id share a key.
         */
        override val contentKey: String
            get() = "audio_$id"
        override val contentType: String
            get() = "audio"
        /**
         * Audio items are always counted as searchable history.
         */
        override val isSearchableHistoryItem: Boolean
            get() = true
    }
}
