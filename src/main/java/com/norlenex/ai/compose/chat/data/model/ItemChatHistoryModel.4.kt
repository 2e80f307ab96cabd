package com.norlenex.ai.compose.chat.data.model

import com.norlenex.ai.network.model.chat.SpeakerType
import kotlin.time.Instant

/**
 * Sealed, so a `when` over the variants is exhaustive without an else branch.
 */
sealed class ItemChatHistoryModel {
    // Read from the abstract id while the base is still being constructed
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
    abstract val userModelTopicPopupModel: UserModelTopicPopupModel?
    abstract val isWaitingResponse: Boolean
    abstract val content: String
    abstract val isSearchableHistoryItem: Boolean
    abstract val contentKey: String
    abstract val contentType: String

    /**
     * Common meta-only copy: lets call-sites set the ids, [questionId] and the
     * regenerate/first-bot/join-history/multi-message flags uniformly on ANY
     * [ItemChatHistoryModel] variant without branching `when(this)` to call
     * the variant-specific `copy`.
     */
    protected abstract fun copyMeta(
        id: String = this.id,
        remoteId: String = this.remoteId,
        questionId: String = this.questionId,
        isCanReGenerate: Boolean,
        isFirstBotMessage: Boolean,
        isJoinHistory: Boolean,
        isMultiMsg: Boolean
    ): ItemChatHistoryModel

    /**
     * Inline chat-mode switch notice.
     */
    data class ChatModeSwitchNotice(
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
        val innerVoiceContent: String = ""
    ) : ItemChatHistoryModel() {
        /**
         * Not a constructor parameter, so neither copy nor copyMeta can make a notice searchable.
         */
        override val isSearchableHistoryItem: Boolean = false
        /**
         * Built once from the constructor id, and rebuilt by copy. For example, id "42" gives
         * "chat_mode_switch_notice_42", so keys stay unique only while notice ids do.
         */
        override val contentKey: String = "chat_mode_switch_notice_$id"
        /**
         * Same value for every notice, so it groups rows by kind, unlike contentKey.
         */
        override val contentType: String = "chat_mode_switch_notice"

        /**
         * Defaults come from the base declaration, so passing only a new id keeps the old remoteId
         * rather than following the id. Content, innerVoiceContent and the NSFW flags always carry
         * over unchanged.
         */
        override fun copyMeta(
            id: String,
            remoteId: String,
            questionId: String,
            isCanReGenerate: Boolean,
            isFirstBotMessage: Boolean,
            isJoinHistory: Boolean,
            isMultiMsg: Boolean
        ): ChatModeSwitchNotice = copy(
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
