package com.norlenex.ai.compose.chat.data.model

import com.norlenex.ai.network.model.chat.SpeakerType
import kotlin.time.Instant

/**
 * Sealed so the `when` blocks below stay exhaustive without an `else`. A new subclass must be
 * added to setIsFirstMessage and setLikedAndDisliked, and must implement copyMeta.
 */
sealed class ItemChatHistoryModel {
    abstract val id: String
    abstract val dialogueId: String
    abstract val content: String
    abstract val contentKey: String
    abstract val createdAt: Instant
    abstract val index: Int
    abstract val multiContext: List<String>
    abstract val showNSFWCover: Boolean
    abstract val speakerId: String
    abstract val speakerType: SpeakerType
    abstract val userModelTopicPopupModel: UserModelTopicPopupModel
    abstract val contentType: String
    abstract val isSearchableHistoryItem: Boolean
    abstract val isNSFW: Boolean
    abstract val isNSFWContent: Boolean
    abstract val count: Int
    abstract val isWaitingResponse: Boolean
    abstract val questionId: String
    abstract val isCanReGenerate: Boolean
    abstract val isFirstBotMessage: Boolean
    abstract val isJoinHistory: Boolean
    abstract val isMultiMsg: Boolean

    // Captured once at construction time; subclasses may override it.
    open val remoteId: String = id

    open val isFirstMessage: Boolean = false
    open val isInFirstEnter: Boolean = false

    /**
     * Audio does not override isFirstMessage, so it keeps the base value false and is returned
     * unchanged.
     */
    fun setIsFirstMessage(isFirst: Boolean): ItemChatHistoryModel = when (this) {
        is Text -> copy(isFirstMessage = isFirst)
        is Image -> copy(isFirstMessage = isFirst)
        is Audio -> this
    }

    fun setLikedAndDisliked(isLiked: Boolean, isDisliked: Boolean): ItemChatHistoryModel = when (this) {
        is Text -> copy(isLiked = isLiked, isDisliked = isDisliked)
        is Image -> copy(isLiked = isLiked, isDisliked = isDisliked)
        is Audio -> copy(isLiked = isLiked, isDisliked = isDisliked)
    }

    /**
     * Only Text grows. Audio and Image are returned as they are. For example, content "Hel" plus
     * "lo" gives "Hello".
     */
    fun appendContent(content: String): ItemChatHistoryModel {
        return when (this) {
            is Text -> {
                val newContent = this.content + content
                // Only the first regenerate entry, if it is a result, receives the appended text.
                val newRegenerateHistory = regenerateHistory.mapIndexed { position, it ->
                    if (position == 0 && it is RegenerateText.Result) {
                        it.copy(content = it.content + content)
                    } else {
                        it
                    }
                }
                copy(
                    content = newContent,
                    regenerateHistory = newRegenerateHistory
                )
            }

            else -> this
        }
    }

    /**
     * The current id is kept unless it is empty, so a filled id is never replaced here. remoteId
     * takes the new value only while the message is still local.
     */
    fun setId(id: String): ItemChatHistoryModel {
        val idServer = id
        val remoteId = if (isLocalMessage()) id else this.remoteId

        return copyMeta(
            id = this.id.ifEmpty { idServer },
            remoteId = remoteId
        ).let {
            // The first regenerate Result always takes the new value as its id, even when the
            // item's own id was kept.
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
     * Copies the item-level flags from `item`, then fixes up the first regenerate entry of a Text.
     * otherMapper runs last, on the finished copy, and defaults to returning it unchanged.
     */
    fun setOtherParams(
        item: ItemChatHistoryModel,
        otherMapper: (ItemChatHistoryModel) -> ItemChatHistoryModel = { it },
    ): ItemChatHistoryModel {
        return copyMeta(
            remoteId = item.remoteId,
            questionId = item.questionId,
            isCanReGenerate = item.isCanReGenerate,
            isFirstBotMessage = item.isFirstBotMessage,
            isJoinHistory = item.isJoinHistory,
            isMultiMsg = item.isMultiMsg,
        ).let { chatHistory ->
            if (chatHistory is Text) {
                // isLocalMessage() and the plain remoteId inside this lambda refer to the receiver
                // as it was before the copy. A local receiver takes item.remoteId. Otherwise the
                // entry takes the receiver's previous remoteId, which can differ from the
                // item-level remoteId just set from `item`.
                chatHistory.copy(
                    regenerateHistory = chatHistory.regenerateHistory.mapIndexed { position, record ->
                        if (position == 0 && record is RegenerateText.Result) {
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
     * A message counts as local while its remoteId is not recognised as a server message id.
     */
    fun isLocalMessage(): Boolean {
        return !isServerMessageId(remoteId)
    }

    /**
     * Matches on either identifier, so callers can look an item up by its local id or by its
     * server id.
     */
    fun findById(id: String?): Boolean {
        return (this.id == id) || (remoteId == id)
    }

    /**
     * The defaults are the current values, so callers name only the fields that change. Each
     * subclass maps the arguments onto its own copy().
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

    data class Audio(
        override val id: String,
        override val dialogueId: String,
        override val content: String,
        override val contentKey: String,
        override val createdAt: Instant,
        override val index: Int,
        override val multiContext: List<String>,
        override val showNSFWCover: Boolean,
        override val speakerId: String,
        override val speakerType: SpeakerType,
        override val userModelTopicPopupModel: UserModelTopicPopupModel,
        override val contentType: String,
        override val isSearchableHistoryItem: Boolean,
        override val isNSFW: Boolean,
        override val isNSFWContent: Boolean,
        override val count: Int,
        override val isWaitingResponse: Boolean,
        val isLiked: Boolean,
        val isDisliked: Boolean,
        override val questionId: String,
        override val isCanReGenerate: Boolean = false,
        override val isFirstBotMessage: Boolean = false,
        override val isJoinHistory: Boolean = false,
        override val isMultiMsg: Boolean = false,
    ) : ItemChatHistoryModel() {

        /**
         * Audio has no remoteId constructor property, so the remoteId argument has no effect here.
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
            questionId = questionId,
            isCanReGenerate = isCanReGenerate,
            isFirstBotMessage = isFirstBotMessage,
            isJoinHistory = isJoinHistory,
            isMultiMsg = isMultiMsg,
        )
    }

    data class Image(
        override val id: String,
        override val dialogueId: String,
        override val content: String,
        override val contentKey: String,
        override val createdAt: Instant,
        override val index: Int,
        override val multiContext: List<String>,
        override val showNSFWCover: Boolean,
        override val speakerId: String,
        override val speakerType: SpeakerType,
        override val userModelTopicPopupModel: UserModelTopicPopupModel,
        override val contentType: String,
        override val isSearchableHistoryItem: Boolean,
        override val isNSFW: Boolean,
        override val isNSFWContent: Boolean,
        override val count: Int,
        override val isWaitingResponse: Boolean,
        val isRetryGenerate: Boolean,
        override val isFirstMessage: Boolean,
        val revisedPrompt: String?,
        val type: String?,
        val chatUrl: String?,
        val width: String?,
        val height: String?,
        val isRound: Boolean,
        val isPhotoAccompany: Boolean,
        val isRecommend: Boolean,
        val isDisplayContent: Boolean,
        val isNeedBlur: Boolean,
        val isSame: Boolean,
        val isChecked: Boolean,
        val isLiked: Boolean,
        val isDisliked: Boolean,
        override val questionId: String,
        override val isCanReGenerate: Boolean = false,
        override val isFirstBotMessage: Boolean = false,
        override val isJoinHistory: Boolean = false,
        override val isMultiMsg: Boolean = false,
    ) : ItemChatHistoryModel() {

        // Image has no remoteId constructor property, so the remoteId argument has no effect here.
        override fun copyMeta(
            id: String,
            remoteId: String,
            questionId: String,
            isCanReGenerate: Boolean,
            isFirstBotMessage: Boolean,
            isJoinHistory: Boolean,
            isMultiMsg: Boolean,
        ): Image = copy(
            id = id,
            questionId = questionId,
            isCanReGenerate = isCanReGenerate,
            isFirstBotMessage = isFirstBotMessage,
            isJoinHistory = isJoinHistory,
            isMultiMsg = isMultiMsg,
        )
    }

    /**
     * Text is the only subtype that declares remoteId in its constructor, so only here do copy()
     * and copyMeta carry a remoteId that differs from the base initializer.
     */
    data class Text(
        override val id: String,
        override val remoteId: String,
        override val dialogueId: String,
        override val content: String,
        override val contentKey: String,
        override val createdAt: Instant,
        override val index: Int,
        override val multiContext: List<String>,
        override val showNSFWCover: Boolean,
        override val speakerId: String,
        override val speakerType: SpeakerType,
        override val userModelTopicPopupModel: UserModelTopicPopupModel,
        override val contentType: String,
        override val isSearchableHistoryItem: Boolean,
        override val isNSFW: Boolean,
        override val isNSFWContent: Boolean,
        override val isWaitingResponse: Boolean,
        override val count: Int,
        val isPostEnter: Boolean,
        val isUserQuestion: Boolean,
        val isWordEnough: Boolean,
        val isRetryGenerate: Boolean,
        override val isFirstMessage: Boolean,
        override val isInFirstEnter: Boolean,
        val isFirstPhoto: Boolean,
        val isRecommend: Boolean,
        val isPhotoAccompany: Boolean,
        val regenerateHistory: List<RegenerateText>,
        val regenerateIndex: Int,
        val isNeedAudio: Boolean,
        val isAudioPlayer: Boolean,
        val isSame: Boolean,
        val latestAudioCode: String?,
        val latestAudioMessage: String?,
        val isLiked: Boolean,
        val isDisliked: Boolean,
        override val questionId: String,
        override val isCanReGenerate: Boolean = false,
        override val isFirstBotMessage: Boolean = false,
        override val isJoinHistory: Boolean = false,
        override val isMultiMsg: Boolean = false,
    ) : ItemChatHistoryModel() {

        // Unlike Audio and Image, this copy keeps the remoteId that is passed in.
        override fun copyMeta(
            id: String,
            remoteId: String,
            questionId: String,
            isCanReGenerate: Boolean,
            isFirstBotMessage: Boolean,
            isJoinHistory: Boolean,
            isMultiMsg: Boolean,
        ): Text = copy(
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
