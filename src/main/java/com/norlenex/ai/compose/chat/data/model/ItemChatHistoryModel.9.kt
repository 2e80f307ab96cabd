package com.norlenex.ai.compose.chat.data.model

import com.norlenex.ai.network.model.chat.SpeakerType
import kotlin.time.Instant

sealed class ItemChatHistoryModel {
    /**
     * Subclasses that override remoteId, as IntimacyUpgradeHint does, set its default to their own
     * id in the constructor.
     */
    open val remoteId: String = id

    data class IntimacyUpgradeHint(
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
        val showEntrance: Boolean = true,
    ) : ItemChatHistoryModel() {
        /**
         * Always false here, and only this class can change it.
         */
        override var isSearchableHistoryItem: Boolean = false
            private set

        // The key differs by entrance visibility so both variants are tracked separately.
        override val contentKey: String =
            if (showEntrance) "intimacy_upgrade_hint_$id" else "intimacy_upgrade_hint_without_entrance_$id"
        /**
         * One contentType covers both entrance variants, while contentKey keeps them apart.
         */
        override val contentType: String = "intimacy_upgrade_hint"

        /**
         * Replaces only the listed metadata. Content, showEntrance and the NSFW flags carry over
         * unchanged.
         */
        override fun copyMeta(
            id: String,
            remoteId: String,
            questionId: String,
            isCanReGenerate: Boolean,
            isFirstBotMessage: Boolean,
            isJoinHistory: Boolean,
            isMultiMsg: Boolean,
        ): IntimacyUpgradeHint {
            // copy() runs the constructor again, so contentKey is rebuilt from the new id. For
            // example, id "a" with showEntrance true gives "intimacy_upgrade_hint_a". remoteId is
            // passed explicitly, so it does not fall back to the new id.
            return this.copy(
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
}
