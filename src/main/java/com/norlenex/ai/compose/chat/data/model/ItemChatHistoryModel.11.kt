package com.norlenex.ai.compose.chat.data.model

import com.norlenex.ai.network.model.chat.SpeakerType
import kotlin.time.Instant

sealed class ItemChatHistoryModel {
    abstract val id: String
    /**
     * StoryEntry overrides this with a constructor parameter that also defaults to its id.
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

    /**
     * True only for human/character messages in history data. UI history also contains
     * synthetic non-content rows such as date separators, loaders and load-more markers.
     */
    open val isSearchableHistoryItem: Boolean get() = false

    abstract val content: String
    abstract val contentKey: String
    abstract val contentType: String

    // Copies the entry with new identity and message metadata, keeping every other field.
    protected abstract fun copyMeta(
        id: String,
        remoteId: String,
        questionId: String,
        isCanReGenerate: Boolean,
        isFirstBotMessage: Boolean,
        isJoinHistory: Boolean,
        isMultiMsg: Boolean,
    ): ItemChatHistoryModel

    /**
     * Story chat entry row.
     */
    data class StoryEntry(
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
        val storyId: String = "",
        val storyName: String = "",
    ) : ItemChatHistoryModel() {
        /**
         * Story entries stay out of history search, the same as the synthetic non-content rows.
         */
        override val isSearchableHistoryItem: Boolean = false
        /**
         * An id of "42" gives "story_entry_42". Entries left with the default empty id all get the
         * same key, "story_entry_".
         */
        override val contentKey: String get() = "story_entry_${id}"
        /**
         * Every story entry reports the same content type, whatever its content.
         */
        override val contentType: String get() = "story_entry"

        /**
         * The narrowed return type lets callers holding a StoryEntry keep it without a cast.
         * storyId, storyName, content and the NSFW flags carry over unchanged.
         */
        override fun copyMeta(
            id: String,
            remoteId: String,
            questionId: String,
            isCanReGenerate: Boolean,
            isFirstBotMessage: Boolean,
            isJoinHistory: Boolean,
            isMultiMsg: Boolean,
        ): StoryEntry = copy(
            id = id,
            remoteId = remoteId,
            questionId = questionId,
            isCanReGenerate = isCanReGenerate,
            isFirstBotMessage = isFirstBotMessage,
            isJoinHistory = isJoinHistory,
            isMultiMsg = isMultiMsg,
        )
    }
}
