package com.norlenex.ai.compose.chat.data.model

import com.norlenex.ai.network.model.chat.SpeakerType
import kotlin.time.Instant

sealed class ItemChatHistoryModel{
    open val remoteId : String = id

    /**
     * 好感度提示气泡.
     * isCritical 决定 contentKey 的前缀, contentType 固定为 "intimacy_hint".
     */
    data class IntimacyHint(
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
        /** true = 暴击文案分支, false = 0 好感度分支. 决定 contentKey 的前缀. */
        val isCritical: Boolean = false,
    ) : ItemChatHistoryModel() {

        /**
         * Declared outside the constructor, so it is left out of equals, hashCode and copy; every
         * copy, copyMeta included, starts again at false.
         */
        override var isSearchableHistoryItem: Boolean = false
            private set

        /**
         * Computed when the object is built, so a copy with a new id gets a fresh key. For
         * example, id "42" with isCritical true gives "intimacy_critical_strike_hint_42".
         */
        override val contentKey: String =
            if (isCritical) "intimacy_critical_strike_hint_$id" else "intimacy_zero_hint_$id"

        override val contentType: String = "intimacy_hint"

        /**
         * Content, isCritical and the NSFW flags are kept as they are. remoteId is passed on its
         * own, so it does not follow the new id.
         */
        override fun copyMeta(
            id: String,
            remoteId: String,
            questionId: String,
            isCanReGenerate: Boolean,
            isFirstBotMessage: Boolean,
            isJoinHistory: Boolean,
            isMultiMsg: Boolean
        ): IntimacyHint = copy(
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
