/*
 * Models each row of a chat history list as a sealed hierarchy: text, image, audio, card and
 * several notice, hint and story kinds share one set of metadata fields. The helpers setId,
 * appendContent, setLikedAndDisliked and setOtherParams never change a row in place; they return a
 * new instance built through each subclass's copyMeta or data-class copy, and for text rows they
 * also patch the first regenerate record. Rows are matched by either their local id or their
 * remoteId. A row counts as local until its remoteId passes the server-id check, and that status
 * decides how setId and setOtherParams treat remoteId.
 */
package com.norlenex.ai.compose.chat.data.model

import com.norlenex.ai.network.extensions.isValidServerId
import com.norlenex.ai.network.model.chat.ChatType
import com.norlenex.ai.network.model.chat.SpeakerType
import kotlin.time.Instant

/**
 * 判断是否为服务端生成的标准 messageId.
 */
fun String.isServerMessageId(): Boolean = this.isValidServerId()

/**
 * 在当前列表中按顺序查找第一个包含 [id] 的项。
 */
fun <T : ItemChatHistoryModel> List<T>.findById(id: String): T? {
    // Checks items in list order and returns the first whose id or remoteId equals id. With
    // duplicate ids the earliest item wins, and an empty list or no match gives null.
    return firstOrNull { it.findById(id) }
}

/**
 * Every subclass is a data class that overrides all abstract fields with defaults, so a row can be
 * built with only the fields it needs. In each subclass, remoteId defaults to the given id.
 */
sealed class ItemChatHistoryModel {
    abstract val id: String
    abstract val dialogueId: String
    abstract val content: String
    /**
     * Each subclass builds this as a type prefix plus id, e.g. a Text with id "m1" gives
     * "text_m1". Rows of different types that share an id therefore still get distinct keys.
     */
    abstract val contentKey: String
    abstract val createdAt: Instant?
    abstract val index: Int
    abstract val multiContext: List<String>
    abstract val showNSFWCover: Boolean
    abstract val speakerId: String
    abstract val speakerType: SpeakerType
    abstract val userModelTopicPopupModel: UserModelTopicPopupModel?
    abstract val contentType: String
    /**
     * True only for Audio, Image, Text and Card rows; every notice, hint, story-entry and Other
     * row reports false.
     */
    abstract val isSearchableHistoryItem: Boolean
    abstract val isNSFW: Boolean
    abstract val isNSFWContent: Boolean
    abstract val count: Int
    abstract val isWaitingResponse: Boolean
    /**
     * questionId and the four flags after it form the metadata group that copyMeta rewrites and
     * that setOtherParams copies from another row.
     */
    abstract val questionId: String
    abstract val isCanReGenerate: Boolean
    abstract val isFirstBotMessage: Boolean
    abstract val isJoinHistory: Boolean
    abstract val isMultiMsg: Boolean

    // Captured once at construction time; subclasses may override it.
    open val remoteId: String = id

    /**
     * Only Image and Text override these two flags; every other row type keeps the base value
     * false.
     */
    open val isFirstMessage: Boolean = false
    open val isInFirstEnter: Boolean = false

    /**
     * Only Text and Image carry the flag, so for Audio and all other rows the call returns the
     * same instance unchanged.
     */
    fun setIsFirstMessage(isFirst: Boolean): ItemChatHistoryModel = when (this) {
        is Text -> copy(isFirstMessage = isFirst)
        is Image -> copy(isFirstMessage = isFirst)
        is Audio -> this
        else -> this
    }

    /**
     * Text, Image and Audio store like/dislike state and get a copy with both values replaced;
     * other row types come back unchanged. For a Text row the regenerate records are not touched
     * here; setSubTextLikedAndDisliked covers those.
     */
    fun setLikedAndDisliked(isLiked: Boolean, isDisliked: Boolean): ItemChatHistoryModel = when (this) {
        is Text -> copy(isLiked = isLiked, isDisliked = isDisliked)
        is Image -> copy(isLiked = isLiked, isDisliked = isDisliked)
        is Audio -> copy(isLiked = isLiked, isDisliked = isDisliked)
        else -> this
    }

    /**
     * A Text row gets a copy with the chunk appended, and any other row type is returned as is.
     */
    fun appendContent(content: String): ItemChatHistoryModel {
        return when (this) {
            is Text -> {
                // Example: content "Hel" plus chunk "lo" gives "Hello"; an empty chunk leaves the
                // text the same.
                val newContent = this.content + content
                // Only the first regenerate entry, if it is a result, receives the appended text.
                val newRegenerateHistory = regenerateHistory.mapIndexed { position, it ->
                    if (position == 0 && it is RegenerateText.Result) {
                        it.copy(content = it.content + content)
                    } else {
                        it
                    }
                }
                // Both the row text and the first Result record grow by the same chunk, so the row
                // and that record hold matching text.
                copy(
                    content = newContent,
                    regenerateHistory = newRegenerateHistory
                )
            }

            else -> this
        }
    }

    /**
     * The new id replaces the current one unless it is empty (a streamed reply keeps the local id
     * of the placeholder it fills, so its later frames find it). remoteId takes the new value
     * only while the message is still local.
     */
    fun setId(id: String): ItemChatHistoryModel {
        // The raw argument is kept because the regenerate record below receives it directly,
        // without the empty-string fallback applied to the row id.
        val idServer = id
        // Decided from the remoteId before the change. A row whose remoteId fails the server-id
        // check gets remoteId "abc" from setId("abc"), while a row that already holds a server id
        // keeps it.
        val remoteId = if (isLocalMessage()) id else this.remoteId

        // copyMeta keeps every type-specific field, so only id and remoteId change here.
        return copyMeta(
            id = idServer.ifEmpty { this.id },
            remoteId = remoteId
        ).let {
            // Only Text rows keep regenerate history. For them, the first record, if it is a
            // Result, takes the same id argument and remoteId as the row.
            if (it is Text) {
                it.copy(
                    regenerateHistory = it.regenerateHistory.mapIndexed { position, record ->
                        if (position == 0 && record is RegenerateText.Result) {
                            record.copy(id = idServer, remoteId = remoteId)
                        } else {
                            record
                        }
                    }
                )
            } else {
                it
            }
        }
    }

    /**
     * Copies remoteId, questionId and the four regenerate/history flags from item onto this row,
     * while keeping this row's own id and content. It then runs otherMapper (identity by default)
     * on the result as the final step.
     */
    fun setOtherParams(
        item: ItemChatHistoryModel,
        otherMapper: (ItemChatHistoryModel) -> ItemChatHistoryModel = { it },
    ): ItemChatHistoryModel {
        // Unlike setId, remoteId is taken from item whether or not this row is local.
        return copyMeta(
            remoteId = item.remoteId,
            questionId = item.questionId,
            isCanReGenerate = item.isCanReGenerate,
            isFirstBotMessage = item.isFirstBotMessage,
            isJoinHistory = item.isJoinHistory,
            isMultiMsg = item.isMultiMsg,
        ).let { chatHistory ->
            if (chatHistory is Text) {
                // Only the first regenerate record is considered, and only when it is a Result;
                // all other entries pass through unchanged.
                chatHistory.copy(
                    regenerateHistory = chatHistory.regenerateHistory.mapIndexed { position, record ->
                        if (position == 0 && record is RegenerateText.Result) {
                            // isLocalMessage and remoteId here refer to the receiver before the
                            // copy. If the receiver was local, the record takes item.remoteId;
                            // otherwise it keeps the receiver's original remoteId.
                            record.copy(remoteId = if (isLocalMessage()) item.remoteId else remoteId)
                        } else {
                            record
                        }
                    }
                )
            } else {
                chatHistory
            }
        }.let(otherMapper)
    }

    /**
     * A row counts as local whenever its remoteId does not pass isServerMessageId.
     */
    fun isLocalMessage(): Boolean {
        return !remoteId.isServerMessageId()
    }

    fun findById(id: String?): Boolean {
        // Matches on either identifier, so a row can be found by its local id or its server id. A
        // null argument never matches, since both fields are non-null Strings.
        return (this.id == id) || (remoteId == id)
    }

    /**
     * Each subclass implements this with its data-class copy and returns its own type. This lets
     * the shared helpers change metadata without knowing the subtype and without losing
     * type-specific fields. The defaults read the receiver's current values, so callers pass only
     * what changes, and overrides inherit these defaults.
     */
    protected abstract fun copyMeta(
        id: String = this.id,
        remoteId: String = this.remoteId,
        questionId: String = this.questionId,
        isCanReGenerate: Boolean = this.isCanReGenerate,
        isFirstBotMessage: Boolean = this.isFirstBotMessage,
        isJoinHistory: Boolean = this.isJoinHistory,
        isMultiMsg: Boolean = this.isMultiMsg,
    ): ItemChatHistoryModel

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
         * The seven metadata arguments map one-to-one onto copy, leaving the audio content,
         * duration and like state as they were.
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
         * A getter, so the key is derived from the current id each time it is read.
         */
        override val contentKey: String
            get() = "audio_$id"
        override val contentType: String
            get() = "audio"
        /**
         * Audio rows are always searchable.
         */
        override val isSearchableHistoryItem: Boolean
            get() = true
    }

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
        override val isSearchableHistoryItem: Boolean = false
        /**
         * Stored at construction, but copy builds a new instance, so a changed id still yields a
         * matching key.
         */
        override val contentKey: String = "chat_mode_switch_notice_$id"
        override val contentType: String = "chat_mode_switch_notice"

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

    /**
     * Notice row with hint-specific extras: hintType (default ChatType.Other), needTurnToast,
     * appShareUrl and a nullable storyName. It defaults to the HUMAN speaker.
     */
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
         * Hint rows never appear in search, and their key is "hint_" plus id, e.g. "hint_9".
         */
        override val isSearchableHistoryItem: Boolean = false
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

    /**
     * Image row holding media content plus flags for generation, unlock state, video hint
     * animation and feedback. Along with Text, it is one of only two types that carry
     * isFirstMessage and isInFirstEnter.
     */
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

        override val isSearchableHistoryItem: Boolean get() = true
        // The key is "image_" plus the current id, e.g. "image_42".
        override val contentKey: String get() = "image_$id"
        override val contentType: String get() = "image"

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
         * Declared in the body rather than the constructor, so copy and equals ignore it and every
         * copy starts at false. Nothing in this class assigns it.
         */
        override var isSearchableHistoryItem: Boolean = false
            private set

        /**
         * Example: id "7" gives "intimacy_critical_strike_hint_7" when isCritical is true and
         * "intimacy_zero_hint_7" otherwise. contentType is the same for both.
         */
        override val contentKey: String =
            if (isCritical) "intimacy_critical_strike_hint_$id" else "intimacy_zero_hint_$id"

        override val contentType: String = "intimacy_hint"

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

    /**
     * Bot-speaker notice row. showEntrance defaults to true and also picks which form of
     * contentKey is used.
     */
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
         * Like IntimacyHint, this is a body property, so copy and equals ignore it and it starts
         * at false in every instance.
         */
        override var isSearchableHistoryItem: Boolean = false
            private set

        // The key differs by entrance visibility so both variants are tracked separately.
        override val contentKey: String =
            if (showEntrance) "intimacy_upgrade_hint_$id" else "intimacy_upgrade_hint_without_entrance_$id"
        override val contentType: String = "intimacy_upgrade_hint"

        override fun copyMeta(
            id: String,
            remoteId: String,
            questionId: String,
            isCanReGenerate: Boolean,
            isFirstBotMessage: Boolean,
            isJoinHistory: Boolean,
            isMultiMsg: Boolean,
        ): IntimacyUpgradeHint {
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
         * Catch-all row that is excluded from search; msgType keeps the ChatType it was built
         * with.
         */
        override val isSearchableHistoryItem: Boolean = false

        /**
         * The key is "other_" plus id, fixed when the instance is created.
         */
        override val contentKey: String = "other_$id"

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
         * Story entry rows are excluded from search; the key and type below are getters built from
         * the current id.
         */
        override val isSearchableHistoryItem: Boolean = false
        override val contentKey: String get() = "story_entry_${id}"
        override val contentType: String get() = "story_entry"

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

    /**
     * Main text row, carrying regenerate history, local edit/regenerate flags, feedback and
     * backtrack visibility, like state and blur/masking data; contentBlurIndex defaults to -1. It
     * is the only type whose regenerateHistory the base helpers appendContent, setId and
     * setOtherParams patch.
     */
    data class Text(
        override val id: String = "",
        // Falls back to the local id when no remote id is given.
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
        val canRegenerateLocally: Boolean = false,
        val canEditLocally: Boolean = false,
        val needLoadGenerateHistory: Boolean = false,
        val regenerateHistory: List<RegenerateText> = emptyList(),
        val localIndex: Int = 0,
        val canShowFeedbackButton: Boolean = false,
        val canShowBacktrackButton: Boolean = false,
        val isLiked: Boolean = false,
        val isDisliked: Boolean = false,
        val maskedContent: MaskedTextContent? = null,
        val nsfwBlurGuideKey: String = "",
        val contentBlurIndex: Int = -1,
        val contentBlurGuide: String? = null,
        val canGenMomentImage: Boolean = false,
        val genImageError: Boolean = false,
    ) : ItemChatHistoryModel() {
        override val isSearchableHistoryItem: Boolean = true

        // Built from the current id, so after setId swaps in a new id the key follows, e.g.
        // "text_local1" becomes "text_abc".
        override val contentKey: String
            get() = "text_$id"

        override val contentType: String = "text"

        override fun copyMeta(
            id: String,
            remoteId: String,
            questionId: String,
            isCanReGenerate: Boolean,
            isFirstBotMessage: Boolean,
            isJoinHistory: Boolean,
            isMultiMsg: Boolean
        ): Text =
            copy(
                id = id,
                remoteId = remoteId,
                questionId = questionId,
                isCanReGenerate = isCanReGenerate,
                isFirstBotMessage = isFirstBotMessage,
                isJoinHistory = isJoinHistory,
                isMultiMsg = isMultiMsg
            )

        // Applies transform to every regenerate record, not just the first, and returns a copy.
        // The row's own isLiked and isDisliked are left alone.
        fun setSubTextLikedAndDisliked(transform: (RegenerateText) -> RegenerateText): Text {
            return copy(
                regenerateHistory = regenerateHistory.map { item ->
                    transform.invoke(item)
                }
            )
        }
    }

    /**
     * Bot-speaker voice notice with no fields beyond the shared metadata.
     */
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
         * A public var declared in the body, so copy and equals ignore it and each new instance
         * starts at false.
         */
        override var isSearchableHistoryItem = false
        override val contentKey: String = "voice_hint_$id"
        override val contentType: String = "voice_hint"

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

    /**
     * Chat card row (msgType Card): a text body with optional dress-up content, shown by
     * ChatCardView. The class was missing; it is written from DialogHistorySource and ChatCardView,
     * like the other rows here.
     */
    data class Card(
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
        val card: ChatCard = ChatCard(body = content),
    ) : ItemChatHistoryModel() {
        /**
         * Searchable card row. card defaults to a ChatCard whose body is content, but copy and
         * copyMeta pass the existing card along, so changing content through copy does not rebuild
         * it.
         */
        override val isSearchableHistoryItem: Boolean get() = true
        override val contentKey: String get() = "card_$id"
        override val contentType: String get() = "card"

        /**
         * A metadata-only copy; the card value and content carry over untouched.
         */
        override fun copyMeta(
            id: String,
            remoteId: String,
            questionId: String,
            isCanReGenerate: Boolean,
            isFirstBotMessage: Boolean,
            isJoinHistory: Boolean,
            isMultiMsg: Boolean,
        ): Card = copy(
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
