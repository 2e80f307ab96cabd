package com.norlenex.ai.compose.chat.data.model

import com.norlenex.ai.network.model.chat.ChatType
import com.norlenex.ai.network.model.chat.SpeakerType
import kotlin.time.Instant

sealed class ItemChatHistoryModel {
    abstract val id: String
    // Falls back to the local id unless a subclass supplies its own
    open val remoteId: String = id
    abstract val dialogueId: String?
    abstract val createdAt: Instant?

    abstract val speakerId: String?
    abstract val speakerType: SpeakerType
    abstract val index: Int

    abstract val count: Int

    abstract val questionId: String?

    abstract val isCanReGenerate: Boolean
    abstract val isFirstBotMessage: Boolean

    abstract val isJoinHistory: Boolean
    abstract val isMultiMsg: Boolean

    abstract val isNSFW: Boolean
    abstract val isNSFWContent: Boolean
    abstract val showNSFWCover: Boolean

    abstract val multiContext: List<String>?
    abstract val userModelTopicPopupModel: UserModelTopicPopupModel?
    abstract val isWaitingResponse: Boolean

    abstract val content: String?

    abstract val isSearchableHistoryItem: Boolean

    abstract val contentKey: String
    abstract val contentType: String

    /**
     * Lets shared code reassign identity and regeneration/history flags without knowing the
     * concrete subclass; each implementation returns its own type.
     */
    protected abstract fun copyMeta(
        id: String,
        remoteId: String,
        questionId: String,
        isCanReGenerate: Boolean,
        isFirstBotMessage: Boolean,
        isJoinHistory: Boolean,
        isMultiMsg: Boolean,
    ): ItemChatHistoryModel

    data class Hint(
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
        override val content: String = "",
        val hintType: ChatType = ChatType.Other,
        val needTurnToast: Boolean = false,
        val appShareUrl: String = "",
        val storyName: String? = null
    ) : ItemChatHistoryModel() {
        /**
         * These are body properties, so equals, hashCode and copy ignore them; they are recomputed
         * on every construction.
         */
        override val isSearchableHistoryItem: Boolean = false
        /**
         * Because copy reruns the constructor, a new id from copyMeta also yields a new key, e.g.
         * id "a1" gives "hint_a1".
         */
        override val contentKey: String = "hint_$id"
        override val contentType: String = "hint"
        override fun copyMeta(
            id: String,
            remoteId: String,
            questionId: String,
            isCanReGenerate: Boolean,
            isFirstBotMessage: Boolean,
            isJoinHistory: Boolean,
            isMultiMsg: Boolean,
        ): Hint {
            // remoteId is passed explicitly here, so the id default does not apply; all other
            // fields carry over unchanged.
            return copy(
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

}
