package com.norlenex.ai.compose.chat.data.model

import com.norlenex.ai.network.model.chat.SpeakerType
import kotlin.time.Instant

sealed class ItemChatHistoryModel {

    open val remoteId: String = id
    abstract val dialogueId: String
    abstract val createdAt: Instant?
    abstract val speakerId: String
    abstract val speakerType: SpeakerType
    abstract val content: String
    abstract val index: Int
    abstract val count: Int
    abstract val isCanReGenerate: Boolean
    abstract val isFirstBotMessage: Boolean
    abstract val isJoinHistory: Boolean
    abstract val isMultiMsg: Boolean
    abstract val isNSFW: Boolean
    abstract val isNSFWContent: Boolean
    abstract val questionId: String

    data class VoiceHint(
        override val id: String = "",
        override val remoteId: String = id,
        override val dialogueId: String = "",
        override val createdAt: Instant? = null,
        override val speakerId: String = "",
        override val speakerType: SpeakerType = SpeakerType.BOT,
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
    ) : ItemChatHistoryModel() {
        /**
         * Declared outside the constructor, so it is not part of equals, hashCode or copy; every
         * copy, including copyMeta, starts with false.
         */
        override var isSearchableHistoryItem = false
        /**
         * Built from id when each instance is created, e.g. id "42" gives "voice_hint_42"; a copy
         * with a new id gets a new key.
         */
        override val contentKey: String = "voice_hint_$id"
        override val contentType: String = "voice_hint"

        /**
         * Replaces only the ids and history flags; content, speaker, timestamps and NSFW state
         * carry over unchanged.
         */
        override fun copyMeta(
            id: String,
            remoteId: String,
            questionId: String,
            isCanReGenerate: Boolean,
            isFirstBotMessage: Boolean,
            isJoinHistory: Boolean,
            isMultiMsg: Boolean
        ): VoiceHint = copy(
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
