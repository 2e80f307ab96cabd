package com.norlenex.ai.compose.chat.data.model

import com.norlenex.ai.network.model.chat.ChatType
import com.norlenex.ai.network.model.chat.SpeakerType
import kotlin.time.Instant

sealed class ItemChatHistoryModel {

    abstract val id: String
    /**
     * Other overrides this with its own constructor default, so its remoteId equals id unless
     * given.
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
    abstract val content: String

    /**
     * Whether this message is included in history search.
     *
     * Subclasses may override it.
     */
    open val isSearchableHistoryItem: Boolean = true

    /**
     * A key that identifies the UI element, built from the item type and the message ID.
     */
    abstract val contentKey: Any

    /**
     * An identifier for the *type* of the UI element.
     */
    abstract val contentType: Any

    /**
     * Creates a copy of this item with updated metadata.
     */
    protected abstract fun copyMeta(
        id: String,
        remoteId: String,
        questionId: String,
        isCanReGenerate: Boolean,
        isFirstBotMessage: Boolean,
        isJoinHistory: Boolean,
        isMultiMsg: Boolean
    ): ItemChatHistoryModel

    // ===== Variants =====

    /**
     * A chat history item of any other message type.
     */
    data class Other(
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
        val audioContent: String = "",
        val storyId: String = "",
        val storyName: String = "",
        val msgType: ChatType = ChatType.Other,
    ) : ItemChatHistoryModel() {
        /**
         * Other items are left out of history search, unlike the base default.
         */
        override val isSearchableHistoryItem: Boolean = false

        /**
         * The "other_" prefix keeps this key apart from other variants that share the same id,
         * e.g. id "42" gives "other_42". Items left at the default empty id all share the key
         * "other_".
         */
        override val contentKey: String = "other_$id"

        /**
         * The same value for every Other item, so the list can reuse one element type for all of
         * them.
         */
        override val contentType: String = "other"

        override fun copyMeta(
            id: String,
            remoteId: String,
            questionId: String,
            isCanReGenerate: Boolean,
            isFirstBotMessage: Boolean,
            isJoinHistory: Boolean,
            isMultiMsg: Boolean
        ): Other {
            // copy() does not recompute the remoteId default from the new id, so both are passed
            // explicitly. Content, NSFW flags and the other fields are carried over unchanged.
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
