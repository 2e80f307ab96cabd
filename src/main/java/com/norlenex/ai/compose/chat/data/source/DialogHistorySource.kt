/*
 * Keeps the message list for one chat dialogue. It pages server history into records, keeps
 * locally added messages and per-message overrides, and combines them into mergedChatHistory for
 * the screen. Server pages go through fetchHistory and mapServerMessages, which filters by
 * dialogue and swaps card payloads for stored snapshots, before landing in _records. Local actions
 * write _localChatHistory or one of the override maps. The flows chain as records, first-enter
 * records and isFirstOpen into combineRecord, then default hints plus records plus local messages
 * into rawMergedChatHistory, then overrides into mergedChatHistory. Each request captures the
 * dialogue id and conversationEpoch, so replies that arrive after a dialogue switch are dropped.
 * setDialogueId must run before any load; until then load and smartRefresh log and return.
 */
package com.norlenex.ai.compose.chat.data.source

import com.norlenex.ai.compose.chat.data.mapper.toItemChatHistoryModelList
import com.norlenex.ai.compose.chat.data.model.CandidateStatus
import com.norlenex.ai.compose.chat.data.model.DialogDetailModel
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chat.data.model.MediaContentModel
import com.norlenex.ai.compose.chat.data.model.MomentImageGapConfig
import com.norlenex.ai.compose.chat.data.model.RegenerateText
import com.norlenex.ai.compose.chat.data.model.findById
import com.norlenex.ai.compose.config.ConfigGateway
import com.norlenex.ai.compose.config.model.ConfigConstants
import com.norlenex.ai.compose.report.ReportMessageSource
import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.getDefaultLang
import com.norlenex.ai.network.model.chat.ChatHistoryRequest
import com.norlenex.ai.network.model.chat.ChatType
import com.norlenex.ai.network.model.chat.NetworkItemChatHistoryModel
import com.norlenex.ai.network.model.chat.RewindRequest
import com.norlenex.ai.network.model.chat.SpeakerType
import com.norlenex.ai.network.model.report.ContentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.time.Clock

/*
 * Fetches a dialogue's chat history from the shared API client in the given language. It returns
 * the unwrapped list produced by getDataAssertNoErrorsNotNull.
 */
internal suspend fun fetchDialogHistory(
    requestModel: ChatHistoryRequest,
    language: String
): List<NetworkItemChatHistoryModel> {
    // The language reaches the server as the Accept-Language header that CommonRequestInterceptor
    // adds (getDefaultLang(), the value captured in language).
    return ApiService.getInstance().v1ChatHistory(
        requestModel,
    ).getDataAssertNoErrorsNotNull()
}

/**
 * limit is both the page size sent to the server and the threshold for "has more": a page of
 * exactly limit items means older pages may exist. fetchHistory can be injected; by default it
 * calls ApiService with the request's language replaced by the captured one.
 */
class DialogHistorySource(
    private val limit: Int = 15,
    private val reportMessageSource: ReportMessageSource,
    private val videoHintAnimationSource: VideoHintAnimationSource,
    private val configGateway: ConfigGateway,
    private val fetchHistory: suspend (ChatHistoryRequest, String) -> List<NetworkItemChatHistoryModel> =
        { request, language ->
            fetchDialogHistory(request, language)
        },
) {
    // An empty id means no dialogue is active. load and smartRefresh return early on it, and
    // isCurrent is false for any request captured while it is empty.
    private var dialogueId = ""
    private var storyId: String? = null

    /** Local UI-session generation. Only current callbacks may mutate state. */
    private var conversationEpoch = 0L
    // Cleared whenever the dialogue changes or restarts. Every request context takes its own
    // cardRequest from this store, and card items returned by the server pass through accept
    // before they are shown.
    private val cardSnapshots = ChatCardSnapshotStore()
    // Lets only one refreshCardSnapshots run at a time, so two page walks over the same history
    // cannot interleave their updates to the lists.
    private val cardRefreshMutex = Mutex()

    // Must be called before the network call it guards. The captured dialogue id, epoch and
    // language-bound card request are compared later by isCurrent and the snapshot store.
    internal fun captureRequestContext(): ChatHistoryRequestContext =
        ChatHistoryRequestContext(
            dialogueId = dialogueId,
            conversationEpoch = conversationEpoch,
            cardRequest = cardSnapshots.beginRequest(getDefaultLang()),
        )

    // Example: a request captured with epoch 3 on dialogue "d". restartDialogue raises the epoch
    // to 4 and empties the id. setDialogueId("d") then sees "" differ from "d" and raises it to 5.
    // The old request now fails the epoch check even though the id matches again.
    internal fun isCurrent(request: ChatHistoryRequestContext): Boolean =
        request.dialogueId.isNotEmpty() &&
            request.dialogueId == dialogueId &&
            request.conversationEpoch == conversationEpoch

    // Server items whose dialogueId is empty are kept along with those of the request's dialogue.
    // One network item can expand into several models. Each Card's payload is replaced by whatever
    // the snapshot store accepts for this request's cardRequest.
    private fun mapServerMessages(
        messages: List<NetworkItemChatHistoryModel>,
        request: ChatHistoryRequestContext,
    ): List<ItemChatHistoryModel> {
        // Runs before any accept call so the store compares incoming cards against the language
        // now in effect, not the one at capture time.
        cardSnapshots.updateLanguage(getDefaultLang())
        return messages
            .filter { it.dialogueId.isEmpty() || it.dialogueId == request.dialogueId }
            .flatMap { it.toItemChatHistoryModelList() }
            .map { model ->
                if (model !is ItemChatHistoryModel.Card) {
                    model
                } else {
                    model.copy(
                        card = cardSnapshots.accept(
                            messageId = model.remoteId,
                            incoming = model.card,
                            request = request.cardRequest,
                        ),
                    )
                }
            }
    }

    // Server messages pushed this way go into the local history list, not _records. A stale
    // request adds nothing.
    internal fun appendServerMessages(
        messages: List<NetworkItemChatHistoryModel>,
        request: ChatHistoryRequestContext,
    ) {
        if (!isCurrent(request)) return
        appendLocalChatHistoryList(mapServerMessages(messages, request))
    }

    // A missing snapshot, or one that is the very same object, leaves the item untouched. Only a
    // different snapshot causes a copy, so unchanged cards keep their identity.
    private fun withLatestCardSnapshots(
        items: List<ItemChatHistoryModel>,
    ): List<ItemChatHistoryModel> =
        items.map { item ->
            if (item !is ItemChatHistoryModel.Card) return@map item
            val snapshot = cardSnapshots.get(item.remoteId)
            if (snapshot == null || snapshot === item.card) {
                item
            } else {
                item.copy(card = snapshot)
            }
        }

    // Local history is searched before records, so a local copy of a message wins over the record
    // with the same id.
    internal fun findCard(messageId: String): ItemChatHistoryModel.Card? =
        (
            _localChatHistory.value.findById(messageId)
                ?: _records.value.findById(messageId)
            ) as? ItemChatHistoryModel.Card

    // Items without a server id are dropped before mapping. Every list then has items replaced by
    // remoteId from this page and gets the latest card snapshots; items not on the page stay as
    // they are. For a duplicated remoteId, associateBy keeps the last mapped item.
    private fun applyCardHistory(
        messages: List<NetworkItemChatHistoryModel>,
        request: ChatHistoryRequestContext,
    ) {
        if (!isCurrent(request)) return
        val byRemoteId = mapServerMessages(
            messages.filter { it.id.isNotBlank() },
            request,
        ).associateBy { it.remoteId }
        fun mergeAll(items: List<ItemChatHistoryModel>) =
            withLatestCardSnapshots(items.map { byRemoteId[it.remoteId] ?: it })
        // All three lists are updated, including the first-enter list, so a card already revealed
        // by the entry animation also shows the refreshed payload.
        _records.update(::mergeAll)
        _loadingRecordsForFirstEnter.update(::mergeAll)
        _localChatHistory.update(::mergeAll)
    }

    // Walks server pages from newest to oldest until every card on screen has been matched. It
    // makes a second full pass only when the device language changed while the first pass ran. It
    // returns at once when the dialogue changed, when no cards are shown, or on any
    // non-cancellation error, which is logged.
    internal suspend fun refreshCardSnapshots() {
        cardRefreshMutex.lock()
        try {
            // At most two passes: the second pass starts only when the language check at the end
            // of the first pass fails.
            repeat(2) {
                val request = captureRequestContext()
                if (!isCurrent(request)) return
                // Card ids are collected from records and local history; the default hints and the
                // first-enter list are not searched.
                val remoteIds = (_records.value + _localChatHistory.value)
                    .filterIsInstance<ItemChatHistoryModel.Card>()
                    .mapTo(HashSet()) { it.remoteId }
                if (remoteIds.isEmpty()) return
                try {
                    // Page backwards through the history until every card has been refreshed.
                    val requestedCursors = HashSet<String?>()
                    var cursor: String? = null
                    while (remoteIds.isNotEmpty() && requestedCursors.add(cursor)) {
                        val messages = fetchHistory(
                            ChatHistoryRequest(
                                dialogueId = request.dialogueId,
                                lastId = cursor,
                                limit = limit,
                            ),
                            request.language,
                        )
                        if (!isCurrent(request)) return
                        // Only page entries that are still-unmatched cards are applied. Their ids
                        // are then removed, so the loop ends as soon as every card has been found.
                        val matched = messages.filter { remoteIds.contains(it.id) }
                        applyCardHistory(matched, request)
                        remoteIds.removeAll(matched.map { it.id }.toSet())
                        // Pages are ordered oldest first, so the first id is the cursor for the
                        // next older page. With limit 15, a full page of 15 continues from
                        // messages[0].id; a page of 9 means the start of history was reached, and
                        // the cursor becomes null.
                        cursor = if (messages.size >= limit) {
                            messages.firstOrNull()?.id?.takeIf { it.isNotBlank() }
                        } else {
                            null
                        }
                        if (cursor == null) break
                    }
                    // Retry once when the language changed while the request was running.
                    cardSnapshots.updateLanguage(getDefaultLang())
                    // The store is brought up to the current language and then compared with the
                    // request's language. A match ends the refresh; a mismatch falls through to
                    // the second pass with a fresh context.
                    if (cardSnapshots.isCurrentLanguage(request.cardRequest)) return
                } catch (throwable: CancellationException) {
                    throw throwable
                } catch (throwable: Throwable) {
                    AppLogger.e(TAG, throwable) { "Refresh card history failed" }
                    return
                }
            }
        } finally {
            // The finally block also runs on the early returns inside repeat, so the mutex is
            // never left locked.
            cardRefreshMutex.unlock()
        }
    }

    /**
     * Refresh后的操作 - 单一数据源回调
     * @param isFromSmartRefresh 是否来自智能刷新 (true: 智能刷新, false: 初始加载/完整刷新)
     */
    var afterRefresh: (Boolean) -> Unit = { }

    /**
     * 默认消息注入完成后的回调
     */
    var afterDefaultMessageInserted: () -> Unit = { }

    // The id of the first item of the last loaded page, which is the oldest, used as the cursor
    // for the next older page. Null asks for the newest page.
    private var lastId: String? = null

    // Stays true until the first refresh finishes, whether or not that load succeeded.
    var isInitialLoad: Boolean = true
        private set

    // A regenerate count limit used by genMomentRemoteId. It starts at 10 and is reloaded from
    // config in setDialogueId, falling back to 10.
    private val momentImageGenRound = MutableStateFlow(10)

    private val _canGenMomentImage = MutableStateFlow(false)

    private val _isGeneratingMomentImage = MutableStateFlow(false)

    // Three states: null hides all records, true shows records followed by the first-enter list,
    // and false shows records only.
    private val isFirstOpen = MutableStateFlow<Boolean?>(null)


    private val _isLoading = MutableStateFlow(false)
    val isLoading = _isLoading.asStateFlow()

    private val _records = MutableStateFlow<List<ItemChatHistoryModel>>(emptyList())
    val records = _records.asStateFlow()

    // Filled one message at a time by playFirstEnterHistoryAnimation and emptied when that
    // animation ends.
    private val _loadingRecordsForFirstEnter = MutableStateFlow<List<ItemChatHistoryModel>>(emptyList())

    private val _isPlayingFirstEnterAnimation = MutableStateFlow(false)
    val isPlayingFirstEnterAnimation = _isPlayingFirstEnterAnimation.asStateFlow()

    private val _isSendingMessage = MutableStateFlow(false)
    private val _lastGenMomentMessageId = MutableStateFlow<String?>(null)

    private val _hasMore = MutableStateFlow(true)

    // Remote ids of images unlocked on this device. The merged view ORs them with the server's
    // isVideoUnlock flag.
    private val _localUnlockedImages = MutableStateFlow<Set<String>>(emptySet())

    // Local chat history, e.g. newly sent messages
    private val _localChatHistory = MutableStateFlow<List<ItemChatHistoryModel>>(emptyList())
    val localChatHistory = _localChatHistory.asStateFlow()
    // Greeting and hint items placed before all server and local messages. Only setDefaultChatInfo
    // and restartDialogue change them.
    private val _defaultChatInfoList = MutableStateFlow<List<ItemChatHistoryModel>>(emptyList())

    // Local override for text messages
    // Key: remoteId, Value: ItemChatHistoryModel
    private val _localOverrideText = MutableStateFlow<Map<String, ItemChatHistoryModel>>(
        emptyMap()
    )

    // Local override for audio messages, keyed by remoteId
    private val _localOverrideAudio = MutableStateFlow<Map<String, ItemChatHistoryModel.Audio>>(
        emptyMap()
    )

    // Selected regenerate version per message
    private val _localSelectIndexText = MutableStateFlow(mapOf<String, Int>())

    // 本地动画控制：包含的 messageId 表示开始播放
    private val _localOverrideImagePlayAnimation = MutableStateFlow(setOf<String>())

    // 本地覆盖 isGenImg
    private val _localOverrideIsGen = MutableStateFlow<Map<String, Boolean>>(emptyMap())

    // 合并初始记录和首次加载的消息，首次加载完成后显示正常记录
    private val combineRecord = combine(
        _records,
        _loadingRecordsForFirstEnter,
        isFirstOpen,
    ) { normalRecords, firstLoadRecords, firstEnter ->
        when (firstEnter) {
            // While the first-enter animation plays only the records it has revealed so far show
            // (records shown as well put every revealed message on screen twice).
            true -> firstLoadRecords
            false -> normalRecords // 首次加载完成后，只显示正常记录
            // Until a first-open state is set, no records are shown at all, even if _records
            // already holds data.
            null -> emptyList()
        }
    }

    // _hasMore is passed in only so a change to it re-emits the list; its value is ignored. The
    // order is default hints, then records, then local messages.
    private val rawMergedChatHistory =
        combine(
            _localChatHistory,
            combineRecord,
            _defaultChatInfoList,
            _hasMore,
        ) { localChats, totalRecord, defaultChatInfoList, _ ->
            defaultChatInfoList + totalRecord + localChats
        }

    // Emits the remoteId of the first BOT text whose regenerate count plus one is below the round
    // limit, but only while a last-generated id is set, generation is not allowed and no
    // generation is running. Otherwise it emits "". With round 10, a text with 8 regenerations
    // passes (9 < 10) and one with 9 does not.
    private val genMomentRemoteId = combine(
        rawMergedChatHistory,
        _lastGenMomentMessageId,
        _canGenMomentImage,
        momentImageGenRound,
        _isGeneratingMomentImage,
    ) { list, genId, canGen, round, isGen ->
        list.firstOrNull {
            it is ItemChatHistoryModel.Text &&
                it.regenerateHistory.size + 1 < round &&
                it.speakerType == SpeakerType.BOT
        }?.remoteId.takeIf { genId != null && canGen.not() && isGen.not() } ?: ""
    }

    // 合并所有覆盖信息和处理后的消息列表
    val mergedChatHistory = combine(
        rawMergedChatHistory,
        _localUnlockedImages,
        _localOverrideText,
        _localOverrideAudio,
        _localSelectIndexText,
        _localOverrideImagePlayAnimation,
        _localOverrideIsGen,
        reportMessageSource.cache,
        _isSendingMessage,
        videoHintAnimationSource.hintAnimationShownSetFlow,
        genMomentRemoteId,
    ) { array ->
        val rawHistory = array[0] as List<ItemChatHistoryModel>
        // The array follows the argument order of combine above. Each index must keep the same
        // position and type, or the cast fails at runtime.
        val unlockedImages = array[1] as Set<String>
        val textOverrides = array[2] as Map<String, ItemChatHistoryModel>
        val audioOverrides = array[3] as Map<String, ItemChatHistoryModel.Audio>
        val selectedRegenerateIndex = array[4] as Map<String, Int>
        val playImageAnimationOverrides = array[5] as Set<String>
        val isGenImgOverrides = array[6] as Map<String, Boolean>
        val reportedMessages = array[7] as Map<String, Boolean?>
        val isSendingMessage = array[8] as Boolean
        val shownVideoHintAnimationSet = array[9] as Set<String>
        val genMomentRemoteId = array[10] as String

        // ========== 其他覆盖逻辑 ==========
        val mergedHistory = rawHistory.map { item ->
            if (item is ItemChatHistoryModel.Text) {
                // The regenerate flag is set only while at least one text override exists, and
                // only when the effective content, the override's if present or else the item's
                // own, is non-empty.
                val message = when {
                    textOverrides.isNotEmpty() -> {
                        if ((if (textOverrides.containsKey(item.remoteId)) {
                                textOverrides[item.remoteId]?.content
                            } else {
                                item.content
                            }).isNullOrEmpty().not()
                        ) {
                            item.copy(
                                isCanReGenerate = true,
                                // the versions a regenerate put in the override (this item's own without one)
                                regenerateHistory = ((textOverrides[item.remoteId] as? ItemChatHistoryModel.Text) ?: item).regenerateHistory.map {
                                    it
                                },
                            )
                        } else item
                    }

                    else -> item
                }
                // 根据存储的索引获取对应的历史消息
                val index = selectedRegenerateIndex[item.remoteId]
                // An index inside the history range marks only Result entries, with selected true
                // at that position. Example: index 1 over three results selects the second and
                // clears the others. A missing or out-of-range index just sets isCanReGenerate
                // true.
                if (index != null && message.regenerateHistory.size > index) {
                    message.copy(
                        localIndex = index,
                    )
                } else {
                    message.copy(isCanReGenerate = true)
                }
            } else {
                item
            }
        }.mapIndexed { index, item ->
            val canReGenMap =
                isSendingMessage.not() && rawHistory.size - index <= 2 // 发送消息时不允许重新生成
            when (item) {
                is ItemChatHistoryModel.Audio -> {
                    // An audio override contributes only its url and duration. All other fields
                    // come from the current item before the regenerate and report flags are set.
                    val audio = (audioOverrides[item.remoteId]?.let {
                        item.copy(audioContent = it.audioContent, audioDuration = it.audioDuration)
                    } ?: item).copy(
                        isCanReGenerate = canReGenMap,
                        isLiked = reportedMessages[item.remoteId] == true,
                        isDisliked = reportedMessages[item.remoteId] == false,
                    )
                    audio
                }

                is ItemChatHistoryModel.Image -> {
                    // Unlocks only add to the server flag. Playing the NSFW cover needs either the
                    // local or the server flag, while other images need both. Once a hint
                    // animation was shown for an id, it is turned off for good.
                    val unlocked = item.remoteId in unlockedImages
                    val playAnimation = item.remoteId in playImageAnimationOverrides
                    val isGenImg = isGenImgOverrides[item.remoteId] ?: item.isGenImg

                    item.copy(
                        isVideoUnlock = item.isVideoUnlock || unlocked,
                        shouldShowVideoAnimation = when {
                            // 始终播放 NSFW 遮蔽动画 当本地有覆盖值时，使用覆盖值
                            item.isNSFWContent -> playAnimation || item.shouldShowVideoAnimation
                            else -> playAnimation && item.shouldShowVideoAnimation
                        },
                        isCanReGenerate = canReGenMap,
                        isLiked = reportedMessages[item.remoteId] == true,
                        isDisliked = reportedMessages[item.remoteId] == false,
                        videoHintAnimationPlayed = if (shownVideoHintAnimationSet.contains(item.remoteId)) true else item.videoHintAnimationPlayed,
                        isGenImg = isGenImg,
                    )
                }

                is ItemChatHistoryModel.Hint -> {
                    // Only a cached value of true marks an item as reported; false, null or a
                    // missing entry all mean not reported.
                    item
                }

                is ItemChatHistoryModel.Text -> {
                    // The actions of a bot reply the server keeps: feedback always, rewind when
                    // messages follow it, regenerate and edit on the latest reply while nothing
                    // is being sent.
                    val isBotReply = item.speakerType == SpeakerType.BOT && !item.isLocalMessage() && !item.isWaitingResponse
                    item.copy(
                        isLiked = reportedMessages[item.remoteId] == true,
                        isDisliked = reportedMessages[item.remoteId] == false,
                        canGenMomentImage = genMomentRemoteId == item.remoteId,
                        canRegenerateLocally = isBotReply && canReGenMap,
                        canEditLocally = isBotReply && canReGenMap,
                        canShowFeedbackButton = isBotReply,
                        canShowBacktrackButton = isBotReply && index < rawHistory.lastIndex,
                    )
                }

                is ItemChatHistoryModel.Card -> item

                else -> item
            }
        }

        mergedHistory
    }

    // Built from the raw list, so overrides do not affect it. It emits null when no text message
    // exists.
    val lastTextMessageIdFlow = rawMergedChatHistory.map {
        it.lastOrNull { message -> message is ItemChatHistoryModel.Text }?.remoteId
    }

    // The default hints count as messages, so this stays false while they are shown even if no
    // chat message exists.
    val notSendAnyMessage = rawMergedChatHistory.map {
        it.isEmpty()
    }

    // The epoch bump and snapshot clear happen only when the id actually changes, so in-flight
    // requests for the same dialogue stay current. It then sets the first-open state, waits for a
    // full refresh, and only after that reads the moment-image round config.
    suspend fun setDialogueId(
        dialogueId: String,
        storyId: String? = null,
        firstEnter: Boolean?,
    ) {
        if (this.dialogueId != dialogueId) {
            conversationEpoch += 1
            cardSnapshots.clear()
        }
        this.dialogueId = dialogueId
        this.storyId = storyId
        setFirstOpen(firstEnter)
        refresh()
        // Only the first config entry is read. A missing entry, a null json string, invalid json
        // or a null round all fall back to 10.
        momentImageGenRound.value = configGateway.getConfigs(ConfigConstants.TypeMomentImageGapRoundConfig)
            .firstOrNull()
            ?.jsonString
            ?.let { json ->
                runCatching {
                    globalJson.decodeFromString<MomentImageGapConfig>(json)
                }.getOrNull()?.round
            } ?: 10
    }


    fun setFirstOpen(firstEnter: Boolean?) {
        isFirstOpen.value = firstEnter
    }

    /**
     * 播放首次进入历史消息动画
     */
    suspend fun playFirstEnterHistoryAnimation() {
        // Waits 800 ms, then reveals one record per step with 800 ms between steps. It stops when
        // every record is already in the first-enter list.
        withContext(Dispatchers.IO) {
            try {
                delay(800L)
                while (true) {
                    val oldRecords = _records.value.toList()
                    val firstLoadRecords = _loadingRecordsForFirstEnter.value.toList()


                    // 简化逻辑：找到第一条未播放的消息，只播放一条
                    val nextMessage = oldRecords.let { data ->
                        var foundIndex = -1
                        // The result starts at the first record not yet in the first-enter list
                        // and keeps everything after it. Example: records [a, b, c] with [a]
                        // already shown give [b, c], and only b is appended in this step.
                        // Membership goes by the list key, so a record edited meanwhile (unlocked, say) is not shown twice.
                        val resultList = data.mapIndexedNotNull { index, message ->
                            if (foundIndex != -1) { // 已经找到了要播放的消息，后续全部添加
                                message
                            } else if (firstLoadRecords.none { it.contentKey == message.contentKey }) { // 找到了第一条未播放的消息
                                foundIndex = index
                                message
                            } else null
                        }
                        if (foundIndex != -1) resultList else emptyList()
                    }
                    if (nextMessage.isEmpty()) break
                    // Only one message is added per step, so each insert can animate separately
                    // before the next delay.
                    _loadingRecordsForFirstEnter.update { currentValue ->
                        currentValue + nextMessage.take(1)
                    }
                    afterDefaultMessageInserted()
                    delay(800L)
                }
            } finally {
                // 无论成功还是失败都要重置状态
                _isPlayingFirstEnterAnimation.value = false
                // 清空首次加载记录，为后续加载做准备
                isFirstOpen.value = false
                // This also runs on cancellation. isFirstOpen was already set to false, so
                // combineRecord shows plain records before this list is emptied and nothing
                // flickers.
                _loadingRecordsForFirstEnter.value = emptyList()
            }
        }
    }

    // Loads the page older than lastId and puts it before the current records. It does nothing
    // once the last page came back shorter than limit.
    suspend fun loadNext() {
        if (!_hasMore.value) return
        _isLoading.value = true
        load()
        _isLoading.value = false
    }

    // Drops local messages and text and audio overrides, resets the cursor and loads the newest
    // page from scratch. Selected versions, unlocked images, animation and isGen overrides are
    // kept. afterRefresh(false) fires even when the load failed or turned stale.
    suspend fun refresh() {
        _isLoading.value = true
        lastId = null
        _hasMore.value = true
        clearAllLocal()
        load(true)
        _isLoading.value = false
        afterRefresh(false)
        isInitialLoad = false
    }

    /**
     * 智能刷新历史记录
     * 重新拉取最新一页消息，并与已有记录合并
     */
    suspend fun smartRefresh() {
        if (dialogueId.isEmpty()) {
            AppLogger.e(TAG) { "Dialogue ID is empty, cannot load history" }
            return
        }
        _isLoading.value = true
        // Kept so a failed request can restore the paging cursor, letting loadNext continue where
        // it was.
        val oldLastId = lastId
        lastId = null // 重置lastId以获取最新消息
        _hasMore.value = true
        val requestDialogueId = dialogueId
        val requestContext = captureRequestContext()
        val request = ChatHistoryRequest(
            dialogueId = requestDialogueId,
            lastId = null,
            limit = limit,
        )
        // Set when the dialogue or epoch changed during the request. The callback and the card
        // language refresh are then skipped; isLoading is still reset.
        var isStale = false
        runCatching {
            fetchHistory(request, requestContext.language)
        }.onSuccess { newMessages ->
            if (!isCurrent(requestContext)) {
                isStale = true
                return@onSuccess
            }
            val mapped = mapServerMessages(newMessages, requestContext)
            // Computed before _records is overwritten. With 20 records and a page of 15, local
            // non-human messages the server did not return are kept; with 5 records and a page of
            // 15 they are dropped.
            val keepUnmatchedLocal = _records.value.size >= mapped.size

            val mergedRecords = mergeRecordsIntelligently(
                _records.value,
                mapped,
            )
            // Checked again because merging suspends while it fetches regenerate lists, and the
            // dialogue may have changed in that time.
            if (!isCurrent(requestContext)) {
                isStale = true
                return@onSuccess
            }

            // 清除重复项，确保数据一致性
            _records.value = withLatestCardSnapshots(
                mergedRecords.distinctBy { it.remoteId },
            )
            // The cursor now points before the newest page. Older records kept by the merge stay
            // on screen, but the next loadNext asks for the page right before this one.
            lastId = newMessages.firstOrNull()?.id
            _hasMore.value = newMessages.size == limit
            // Ids from this page decide which local messages the server has now returned and which
            // may still need to be kept.
            val validRemoteIds = mapped.mapTo(HashSet<String>()) { it.remoteId }
            _localChatHistory.update { existingLocalRecords ->
                // 保留模式切换提示；其余消息仅在本地记录不少于服务器记录时，
                // 保留服务器未返回的非用户消息
                existingLocalRecords.filter { message ->
                    message is ItemChatHistoryModel.ChatModeSwitchNotice ||
                        (keepUnmatchedLocal &&
                            message.speakerType != SpeakerType.HUMAN &&
                            !validRemoteIds.contains(message.remoteId))
                }
            }
        }.onFailure { throwable ->
            if (throwable is CancellationException) throw throwable
            if (!isCurrent(requestContext)) {
                isStale = true
            } else {
                lastId = oldLastId
                AppLogger.e(TAG, throwable) { "Smart refresh failed" }
            }
        }
        _isLoading.value = false
        if (isStale) return
        afterRefresh(true)
        // Re-walks history for cards only when the snapshot store reports a language mismatch.
        if (cardSnapshots.getNeedsLanguageRefresh()) refreshCardSnapshots()
    }

    /**
     * 智能合并历史记录，保留已有的重新生成信息和选中状态
     */
    private suspend fun mergeRecordsIntelligently(
        currentRecords: List<ItemChatHistoryModel>,
        newRecords: List<ItemChatHistoryModel>,
    ): List<ItemChatHistoryModel> {
        // For duplicate remote ids, associateBy keeps the last record, and that is the one whose
        // regenerate data is carried over.
        val currentRecordMap = currentRecords.associateBy { it.remoteId }
        // 以服务器新数据为准，但保留旧记录的重新生成信息
        val newRecordsMap = newRecords.map { it.remoteId }
            .toHashSet()

        // Example: current [a, b, c, d] and new [c, d, e] give index 2. [a, b] are preserved, and
        // the result is [a, b, c, d, e].
        val overlapperIndex = currentRecords.indexOfFirst {
            it.remoteId in newRecordsMap
        }
        // Without any overlap, only current records strictly older than the new page's first
        // createdAt are kept; records with a null createdAt are dropped.
        val recordOldestTime = newRecords.firstOrNull()?.createdAt
        val preservation = when {
            // An empty server page keeps no older records, so the result holds only the current
            // records that are still waiting for a response.
            newRecords.isEmpty() -> emptyList()
            // 保留与新数据重叠位置之前的旧消息
            overlapperIndex >= 0 -> currentRecords.take(overlapperIndex)
            // 没有重叠时，保留早于新数据最早时间的旧消息
            recordOldestTime != null -> currentRecords.filter { item ->
                item.createdAt?.let { messageNewestTime ->
                    messageNewestTime < recordOldestTime
                } ?: false
            }
            else -> emptyList()
        }

        // 合并新旧数据，保留重新生成信息
        val mergedNewRecords = newRecords.map { newRecord ->
            // 直接查找对应的旧记录（相同remoteId的消息）
            val oldRecord = currentRecordMap[newRecord.remoteId]

            // 如果找到相同消息且都是文本消息，保留重新生成信息
            if (newRecord is ItemChatHistoryModel.Text && oldRecord is ItemChatHistoryModel.Text) {
                // A history with one entry or none is treated as not worth keeping, and the
                // server's version is used instead.
                val preservedReGenerateHistory = oldRecord.regenerateHistory
                    .takeIf { it.size > 1 } // 如果旧记录有多次生成历史才保留
                    ?: newRecord.regenerateHistory // 否则使用新记录的

                // The selected position always comes from the old record, even when its regenerate
                // history was replaced by the server's.
                val preservedSelectedIndex = oldRecord.localIndex // 保持选中状态

                newRecord.copy(
                    regenerateHistory = preservedReGenerateHistory,
                    localIndex = preservedSelectedIndex,
                )
            } else {
                newRecord
            }
        }.toMutableList()

        // 合并：保留的旧数据 + 合并后的新数据 + 当前等待响应数据
        val waitResponseItems = currentRecords.filter {
            it.isWaitingResponse && it.remoteId !in newRecordsMap
        }
        // distinctBy keeps the first occurrence in the order preserved, merged new, waiting. When
        // ids repeat, the earlier group wins.
        val result = (preservation + mergedNewRecords + waitResponseItems).distinctBy {
            it.remoteId
        }


        // 为文本消息添加重新生成标识，并加载重新生成历史记录
        val processedRecords = setRegenerateStatusForRecords(result)

        val finalRecords = loadRegenerateHistoryForTextItems(processedRecords)


        return finalRecords
    }

    // Fresh random ids are made on every call, so each call produces new hint items. On a repeat
    // visit the hints appear at once. On a first visit they appear one by one, so the call
    // suspends about 0.8 s, or 1.6 s when an intro exists.
    suspend fun setDefaultChatInfo(dialogue: DialogDetailModel, chatHintText: String) {
        val message1Id = UUID.randomUUID().toString()
        val message2Id = UUID.randomUUID().toString()

        if (dialogue.isFirstEnter.not()) {
            val defaultChatInfo = listOfNotNull(
                ItemChatHistoryModel.Hint(
                    id = message1Id,
                    dialogueId = dialogue.dialogueId,
                    createdAt = Clock.System.now(),
                    speakerType = SpeakerType.BOT,
                    isWaitingResponse = false,
                    content = chatHintText,
                    hintType = ChatType.AIChatHint,
                ),
                if (dialogue.charIntroduce.isNotEmpty()) ItemChatHistoryModel.Hint(
                    id = message2Id,
                    dialogueId = dialogue.dialogueId,
                    createdAt = Clock.System.now(),
                    speakerType = SpeakerType.BOT,
                    isWaitingResponse = false,
                    content = dialogue.charIntroduce,
                    hintType = ChatType.BotGreeting,
                    storyName = dialogue.storyName,
                ) else null,
            )
            _defaultChatInfoList.value = defaultChatInfo
            return
        } else {
            // Set here and cleared only in playFirstEnterHistoryAnimation's finally block, so that
            // method must run afterwards to reset the flag.
            _isPlayingFirstEnterAnimation.value = true
            // 先添加第一个历史消息
            val firstHistory = ItemChatHistoryModel.Hint(
                id = message1Id,
                dialogueId = dialogue.dialogueId,
                createdAt = Clock.System.now(),
                speakerType = SpeakerType.BOT,
                isWaitingResponse = false,
                content = chatHintText,
                hintType = ChatType.AIChatHint,
            )
            // 先清空所有历史记录，确保动画播放期间没有其他内容
            _defaultChatInfoList.value = emptyList()

            // The list is emptied first, so the first hint is inserted on its own 800 ms later and
            // can animate in.
            delay(800L)
            _defaultChatInfoList.value = listOf(firstHistory)
            afterDefaultMessageInserted() // 主动调用回调
            // 如果有第二个消息，再添加
            dialogue.charIntroduce.takeIf { it.isNotEmpty() }?.let { intro ->
                // 播放动画后再添加第二个消息
                delay(800L)
                val secondHistory = ItemChatHistoryModel.Hint(
                    id = message2Id,
                    dialogueId = dialogue.dialogueId,
                    createdAt = Clock.System.now(),
                    speakerType = SpeakerType.BOT,
                    isWaitingResponse = false,
                    content = intro,
                    hintType = ChatType.BotGreeting,
                    storyName = dialogue.storyName,
                )
                _defaultChatInfoList.value = listOf(firstHistory, secondHistory)
                afterDefaultMessageInserted() // 主动调用回调
            } // 如果没有intro(charIntroduce), 不添加intro消息
        }
    }

    // A non-null id is one of the conditions genMomentRemoteId needs before it can name a message.
    fun setLastGenMomentMessageId(messageId: String?) {
        _lastGenMomentMessageId.value = messageId
    }

    // genMomentRemoteId names a message only while this is false.
    fun setCanGenMomentImage(canGen: Boolean) {
        _canGenMomentImage.value = canGen
    }

    /**
     * 重置所有状态，准备切换到新的对话
     * 清空dialogueId、records、localChatHistory和所有覆盖数据
     */
    fun restartDialogue() {
        // Raising the epoch makes every in-flight response fail isCurrent, and the empty id makes
        // loads no-op until setDialogueId. First-open state, selected versions, unlocks and
        // animation overrides are left as they are.
        conversationEpoch += 1
        cardSnapshots.clear()
        dialogueId = ""
        _records.value = emptyList()
        _defaultChatInfoList.value = emptyList()
        lastId = null
        _hasMore.value = true
        clearAllLocal()
    }

    // Clears only the local list and the text and audio overrides; the index, animation, isGen and
    // unlock overrides stay.
    private fun clearAllLocal() {
        clearLocalHistory()
        _localOverrideText.value = emptyMap()
        _localOverrideAudio.value = emptyMap()
    }

    private fun clearLocalHistory() {
        _localChatHistory.value = emptyList()
    }

    // Public counterpart of clearLocalHistory with the same effect: only the local list is
    // emptied.
    fun clearLocalChatHistory() {
        _localChatHistory.value = emptyList()
    }

    fun appendLocalChatHistory(chatHistory: ItemChatHistoryModel) {
        _localChatHistory.value = _localChatHistory.value + chatHistory
    }

    fun appendLocalChatHistoryList(chatHistories: List<ItemChatHistoryModel>) {
        _localChatHistory.value = _localChatHistory.value + chatHistories
    }

    // The cases are checked in order. Empty history becomes chatItem plus appendModel. A waiting
    // last item is replaced by chatItem with id localId, or "" when that is null. An item found by
    // localId gets chatItem's content appended and appendModel inserted right after it. Otherwise
    // both are added at the end.
    fun replaceLastIfWaitingResponse(
        localId: String?,
        chatItem: ItemChatHistoryModel,
        appendModel: ItemChatHistoryModel?,
    ) {
        val historyList = _localChatHistory.value
        val isEmpty = historyList.isEmpty()
        val item = localId?.let { historyList.findById(it) }

        val newList = when {
            isEmpty -> {
                listOfNotNull(chatItem, appendModel)
            }

            // This case wins over the localId lookup, so a waiting tail is replaced even when
            // localId matches another item.
            historyList.last().isWaitingResponse -> {
                val newItem =
                    chatItem.setOtherParams(chatItem).setId(localId ?: "")
                ArrayList<ItemChatHistoryModel>(historyList.size).apply {
                    addAll(historyList)
                    set(size - 1, newItem)
                    appendModel?.let(::add)
                }
            }

            item != null -> {
                ArrayList<ItemChatHistoryModel>(historyList.size).apply {
                    addAll(historyList)
                    val newItem = item.appendContent(chatItem.content)
                        .setOtherParams(chatItem)
                        .setId(localId)
                    // indexOf compares with equals and returns the first equal item, which is the
                    // one just found unless an identical item appears earlier.
                    val itemIndex = historyList.indexOf(item)
                    set(itemIndex, newItem)
                    appendModel?.let {
                        add(itemIndex + 1, it)
                    }
                }
            }

            else -> {
                ArrayList<ItemChatHistoryModel>(historyList.size + 1).apply {
                    addAll(historyList)
                    add(chatItem)
                    appendModel?.let(::add)
                }
            }
        }
        if (newList !== historyList) {
            _localChatHistory.value = newList
        }
    }

    fun appendMessage(item: ItemChatHistoryModel) {
        _localChatHistory.update { currentList ->
            currentList + item
        }
    }

    // Looks only at local history; returns 0 when the message is missing or has null content.
    fun contentLengthOf(messageId: String): Int =
        _localChatHistory.value.findById(messageId)?.content?.length ?: 0

    // Changes only local Text items. The blur index and guide go on the message and on its first
    // regenerate entry when that entry is a Result. A null guide keeps the existing one.
    fun setContentBlur(messageId: String, index: Int, guide: String? = null) {
        _localChatHistory.update { list ->
            list.map { item ->
                if (item.findById(messageId) && item is ItemChatHistoryModel.Text) {
                    val guideText = guide ?: item.contentBlurGuide
                    item.copy(
                        contentBlurIndex = index,
                        contentBlurGuide = guideText,
                        regenerateHistory = item.regenerateHistory.mapIndexed { i, r ->
                            if (i == 0 && r is RegenerateText.Result) {
                                r.copy(contentBlurIndex = index, contentBlurGuide = guideText)
                            } else r
                        },
                    )
                } else item
            }
        }
    }

    // Matches on id equality rather than findById. For Text it also copies the item's remoteId
    // onto the Result whose id is messageId, unless that remoteId is null or empty.
    fun updateOtherParams(messageId: String, item: ItemChatHistoryModel) {
        _localChatHistory.update {
            it.map { current ->
                if (current.id == messageId) {
                    current.setOtherParams(item) {
                        val model = it
                        if (model is ItemChatHistoryModel.Text) {
                            model.copy(
                                regenerateHistory = model.regenerateHistory.map { regenerateText ->
                                    when (regenerateText) {
                                        is RegenerateText.Result -> {
                                            if (regenerateText.id == messageId) {
                                                regenerateText.copy(
                                                    remoteId = item.remoteId.takeIf {
                                                        it.isNullOrEmpty().not()
                                                    } ?: regenerateText.remoteId,
                                                )
                                            } else {
                                                regenerateText
                                            }
                                        }

                                        else -> {
                                            regenerateText
                                        }
                                    }
                                },
                            )
                        } else {
                            model
                        }
                    }
                } else {
                    current
                }
            }
        }
    }

    // Keyed by remoteId, so a later override for the same message replaces the earlier one.
    fun updateLocalOverrideText(overrideText: ItemChatHistoryModel) {
        _localOverrideText.value = _localOverrideText.value +
            (overrideText.remoteId to overrideText)
    }

    fun findLocalOverrideText(messageId: String): ItemChatHistoryModel.Text? {
        val text = _localOverrideText.value[messageId] as? ItemChatHistoryModel.Text
        return text
    }

    /**
     * Regenerate state mutation point.
     * Read-modify-write happens under a single critical section to avoid
     * stale overrides replacing newer results.
     */
    @Synchronized
    fun updateRegenerateHistory(
        messageId: String,
        transform: (List<RegenerateText>) -> List<RegenerateText>,
    ): ItemChatHistoryModel.Text? {
        // Returns null when no text override exists for messageId. A transform that returns the
        // very same list instance writes nothing; otherwise count is set to the new history size.
        // @Synchronized lets only one call of this method run at a time on this instance.
        val baseText = _localOverrideText.value[messageId] as? ItemChatHistoryModel.Text ?: return null
        val updatedHistory = transform(baseText.regenerateHistory)
        if (updatedHistory === baseText.regenerateHistory) return baseText
        val updatedText = baseText.copy(
            count = updatedHistory.size,
            regenerateHistory = updatedHistory,
        )
        _localOverrideText.value = _localOverrideText.value + (messageId to updatedText)
        return updatedText
    }

    // Returns null when no version was chosen; the merged view then leaves the selected flags as
    // they are.
    fun getSelectedRegenerateIndex(messageId: String): Int? {
        return _localSelectIndexText.value[messageId]
    }

    fun updateLocalOverrideAudio(overrideAudio: ItemChatHistoryModel.Audio) {
        _localOverrideAudio.value = _localOverrideAudio.value + (overrideAudio.remoteId to overrideAudio)
    }

    // Also clears the waiting flag. It returns false, changing nothing, when no audio message is
    // found.
    fun updateAudioById(messageId: String, audioUrl: String): Boolean {
        val audioMessage = findAudioMessage(messageId) ?: return false
        updateLocalOverrideAudio(
            audioMessage.copy(isWaitingResponse = false, audioContent = audioUrl),
        )
        return true
    }

    fun updateAudioDuration(messageId: String, audioDuration: Int): Boolean {
        val audioMessage = findAudioMessage(messageId) ?: return false
        updateLocalOverrideAudio(
            audioMessage.copy(audioDuration = audioDuration),
        )
        return true
    }

    // The override map is searched first, then local history, then records, so later edits build
    // on the latest override.
    private fun findAudioMessage(messageId: String): ItemChatHistoryModel.Audio? =
        _localOverrideAudio.value[messageId]
            ?: _localChatHistory.value
            .filterIsInstance<ItemChatHistoryModel.Audio>()
            .findById(messageId) as? ItemChatHistoryModel.Audio
            ?: _records.value
            .filterIsInstance<ItemChatHistoryModel.Audio>()
            .findById(messageId) as? ItemChatHistoryModel.Audio


    // Removes only from local history; records loaded from the server stay.
    fun removeChatById(messageId: String) {
        _localChatHistory.update {
            it.filter { item ->
                !item.findById(messageId)
            }
        }
    }

    // An empty list stays empty.
    fun removeLastChat() {
        _localChatHistory.value = _localChatHistory.value.dropLast(1)
    }

    // Every item with a matching remoteId is replaced in both local history and records; the
    // override maps are not touched.
    fun updateChatHistory(updatedMessage: ItemChatHistoryModel) {
        _localChatHistory.update { currentList ->
            currentList.map { message ->
                if (message.remoteId == updatedMessage.remoteId) {
                    updatedMessage
                } else {
                    message
                }
            }
        }
        _records.update { currentList ->
            currentList.map { message ->
                if (message.remoteId == updatedMessage.remoteId) {
                    updatedMessage
                } else {
                    message
                }
            }
        }
    }

    fun updateMediaById(
        messageId: String,
        remoteId: String?,
        message: String,
        mediaUrl: String?,
        isImgUnlock: Boolean?,
        status: Boolean,
        mediaType: ContentType = ContentType.Image,
    ): Boolean {
        // status true means the media is ready, so isGenerating becomes false; false keeps it
        // generating.
        return updateMediaById(messageId) { imageModel ->
            updateMediaMessage(
                model = imageModel,
                targetImageModel = imageModel,
                remoteId = remoteId,
                mediaUrl = mediaUrl,
                isImgUnlock = isImgUnlock,
                mediaType = mediaType,
                message = message,
                checkStatus = status,
            )
        }
    }

    private fun updateMediaMessage(
        model: ItemChatHistoryModel,
        targetImageModel: ItemChatHistoryModel.Image,
        remoteId: String? = null,
        mediaUrl: String?,
        isImgUnlock: Boolean?,
        mediaType: ContentType,
        message: String,
        checkStatus: Boolean,
    ): ItemChatHistoryModel {
        // With a url, an image replaces the content with one holding only the url, while a video
        // keeps the existing content and sets videoUrl and type. A video also marks the message
        // video-unlocked, and a null isImgUnlock keeps the old value. Without a url, the message
        // becomes a Text holding message, with blur fields taken from a Text model or defaulted to
        // "" and -1.
        val targetRemoteId = targetImageModel.remoteId
        return when {
            model.remoteId == targetRemoteId -> {
                if (mediaUrl != null) {
                    val updatedMediaContent = targetImageModel.imgContent?.let { existingContent ->
                        if (mediaType == ContentType.Image) {
                            MediaContentModel(url = mediaUrl)
                        } else {
                            existingContent.copy(
                                mediaUrl = mediaUrl,
                                mediaType = mediaType,
                            )
                        }
                    } ?: MediaContentModel(
                        url = mediaUrl,
                        mediaType = mediaType,
                    )

                    val updatedIsVideoUnlock = when (mediaType) {
                        ContentType.Video -> true
                        else -> targetImageModel.isVideoUnlock
                    }

                    val updatedIsImgUnlock = isImgUnlock ?: targetImageModel.isImgUnlock

                    targetImageModel.copy(
                        remoteId = remoteId ?: targetImageModel.remoteId,
                        isWaitingResponse = false,
                        imgContent = updatedMediaContent,
                        isImgUnlock = updatedIsImgUnlock,
                        isVideoUnlock = updatedIsVideoUnlock,
                        isGenImg = !checkStatus,
                    )
                } else {
                    // 没有媒体地址时改为文本消息
                    ItemChatHistoryModel.Text(
                        id = model.id,
                        remoteId = remoteId ?: model.remoteId,
                        dialogueId = model.dialogueId,
                        createdAt = model.createdAt,
                        speakerType = model.speakerType,
                        isCanReGenerate = model.isCanReGenerate,
                        isFirstBotMessage = model.isFirstBotMessage,
                        isJoinHistory = model.isJoinHistory,
                        isMultiMsg = model.isMultiMsg,
                        isNSFW = model.isNSFW,
                        isNSFWContent = model.isNSFWContent,
                        showNSFWCover = model.showNSFWCover,
                        multiContext = model.multiContext,
                        userModelTopicPopupModel = model.userModelTopicPopupModel,
                        isWaitingResponse = false,
                        content = message,
                        nsfwBlurGuideKey = (model as? ItemChatHistoryModel.Text)?.nsfwBlurGuideKey ?: "",
                        contentBlurIndex = (model as? ItemChatHistoryModel.Text)?.contentBlurIndex ?: -1,
                        contentBlurGuide = (model as? ItemChatHistoryModel.Text)?.contentBlurGuide,
                    )
                }
            }

            else -> model
        }
    }

    // The merged view looks this up by the image's remoteId, so an entry applies only when its key
    // equals that remoteId.
    fun uploadLocalIsGen(messageId: String, isGenImg: Boolean) {
        _localOverrideIsGen.value = _localOverrideIsGen.value + (messageId to isGenImg)
    }

    // Local history is tried first, then records. block runs once, and its result replaces every
    // matching item in that list. Returns false when neither list holds an image with this id.
    fun updateMediaById(
        messageId: String,
        block: (media: ItemChatHistoryModel.Image) -> ItemChatHistoryModel,
    ): Boolean {
        val localMedia = _localChatHistory.value.findById(messageId) as? ItemChatHistoryModel.Image
        if (localMedia != null) {
            val updatedMedia = block(localMedia)
            _localChatHistory.update {
                it.map { media ->
                    if (media.findById(messageId)) {
                        updatedMedia
                    } else {
                        media
                    }
                }
            }
            return true
        }

        val recordMedia = _records.value.findById(messageId) as? ItemChatHistoryModel.Image
        if (recordMedia != null) {
            val updatedMedia = block(recordMedia)
            _records.update {
                it.map { media ->
                    if (media.findById(messageId)) {
                        updatedMedia
                    } else {
                        media
                    }
                }
            }
            return true
        }

        return false
    }

    // Changes only local history, and it matches items by remoteId, so every local item sharing
    // that remoteId gets the updated copy.
    fun updateMediaLoadingById(messageId: String, isLoading: Boolean): Boolean {
        val media = _localChatHistory.value.findById(messageId) as? ItemChatHistoryModel.Image
        return if (media != null) {
            val updatedMedia = media.copy(isWaitingResponse = isLoading)
            _localChatHistory.update { mediaList ->
                mediaList.map { item ->
                    if (item.remoteId == media.remoteId) updatedMedia else item
                }
            }
            true
        } else {
            false
        }
    }

    // The merged view reads this by remoteId; an index past the end of the history is ignored
    // there.
    fun updateRegenerateMessageVersion(messageId: String, index: Int) {
        _localSelectIndexText.value = _localSelectIndexText.value + (messageId to index)
    }

    fun updateImagePlayAnimation(messageId: String, shouldPlay: Boolean) {
        _localOverrideImagePlayAnimation.update { current ->
            if (shouldPlay) current + messageId else current - messageId
        }
    }
    // The merged view observes the shown set, so this turns off the image's hint animation once
    // stored.
    suspend fun updateImageHintPlayAnimation(messageId: String) {
        videoHintAnimationSource.setHintAnimationShown(messageId)
    }

    // Records a video or image unlocked in this session, so it shows unlocked before the next
    // history load.
    fun addLocalUnlockedImage(mediaId: String) {
        _localUnlockedImages.update { it + mediaId }
    }

    fun setIsGeneratingMomentImage(isGenerating: Boolean) {
        _isGeneratingMomentImage.value = isGenerating
    }

    // Only an entry in the override map counts; audio held only in local history or records
    // returns false.
    fun messageInLocalAudio(messageId: String): Boolean = _localOverrideAudio.value.containsKey(messageId)

    // 报告消息相关方法
    fun setMessageReportStatus(messageId: String, isLiked: Boolean, isDisliked: Boolean) {
        reportMessageSource.setMessageReportStatus(messageId, isLiked, isDisliked)
    }

    // A null result from the report source is passed through unchanged.
    fun isMessageReported(messageId: String): Boolean? {
        return reportMessageSource.isMessageReported(messageId)
    }

    // 回溯消息功能
    suspend fun backtrackMessage(messageId: String, targetMessageId: String) {
        // Rewinds the server conversation to targetMessageId. On success the whole history is
        // reloaded through refresh; a failure is only logged and the lists stay as they are.
        runCatching {
            ApiService.getInstance().rewind(
                RewindRequest(startId = targetMessageId),
            ).getDataAssertNoErrors<Boolean>()
        }.onSuccess {
            refresh()
        }.onFailure {
            AppLogger.e(TAG, it) { "Backtrack message failed" }
        }
    }

    // While true, no audio or image item is offered for regeneration in the merged view.
    fun setIsSendingMessage(isSendingMessage: Boolean) {
        _isSendingMessage.value = isSendingMessage
    }

// Private

    private suspend fun load(isRefresh: Boolean = false) {
        if (dialogueId.isEmpty()) {
            AppLogger.e(TAG) { "Dialogue ID is empty, cannot load history" }
            return
        }
        val requestDialogueId = dialogueId
        // Captured before the request so the response can be checked against any dialogue switch
        // that happens during it.
        val requestContext = captureRequestContext()
        val request = ChatHistoryRequest(
            dialogueId = requestDialogueId,
            lastId = lastId,
            limit = limit,
        )
        runCatching {
            fetchHistory(request, requestContext.language)
        }.onSuccess { historyResponse ->
            if (!isCurrent(requestContext)) return
            val mapped = mapServerMessages(historyResponse, requestContext)

            run {
                // A refresh, or a first page with no records, goes through the regenerate flagging
                // and fetching. A later page is put before the existing records without that step.
                // Example: existing [m16..m30] plus page [m1..m15] give [m1..m30].
                val currentRecords = if (isRefresh) emptyList() else _records.value
                if (currentRecords.isNotEmpty()) {
                    currentRecords.clearOptions()
                    // 如果已有正常消息就直接添加到records
                    mapped + currentRecords
                } else {
                    // 首次加载，使用统一的方法处理
                    loadRegenerateHistoryForTextItems(setRegenerateStatusForRecords(mapped))
                }
            }.let {
                // Checked again because the regenerate fetches above suspend.
                if (!isCurrent(requestContext)) return
                // 清除重复项，确保数据一致性
                _records.value = withLatestCardSnapshots(
                    it.distinctBy { item -> item.remoteId },
                )
            }

            // The oldest id of this page becomes the cursor, so the next load asks for messages
            // before it. An empty page sets it to null.
            lastId = historyResponse.firstOrNull()?.id
            // Only a page of exactly limit items means more exist; a shorter page, including an
            // empty one, ends paging.
            _hasMore.value = historyResponse.size == limit
            // Walks the history again for cards only when the snapshot store reports a language
            // mismatch.
            if (cardSnapshots.getNeedsLanguageRefresh()) {
                refreshCardSnapshots()
            }
        }.onFailure { throwable ->
            if (throwable is CancellationException) throw throwable
            AppLogger.e(TAG, throwable) { "Load history failed" }
        }
    }

    /**
     * 为首条机器人文本消息标记是否需要加载重新生成历史
     */
    private fun setRegenerateStatusForRecords(
        records: List<ItemChatHistoryModel>,
    ) = records.mapIndexed { index, item ->
        if (isFirstMessage(records, index)) {
            // Only the position isFirstMessage picks can be flagged, and only a BOT text that
            // joins history. Its flag is true when the server counts regenerations but at most one
            // is held locally. Example: count 3 and one entry give true; count 0 gives false.
            when(val chatMessage = item) {
                is ItemChatHistoryModel.Text -> {
                    if (chatMessage.speakerType == SpeakerType.BOT && chatMessage.isJoinHistory) {
                        chatMessage.copy(
                            needLoadGenerateHistory = chatMessage.count > 0 &&
                                chatMessage.regenerateHistory.size <= 1,
                        )
                    } else {
                        chatMessage
                    }
                }
                else -> chatMessage
            }
        } else {
            item
        }
    }

    /**
     * 统一的重新生成历史加载方法
     * 处理需要加载重新生成历史的消息，加载其重新生成历史记录
     */
    private suspend fun loadRegenerateHistoryForTextItems(
        items: List<ItemChatHistoryModel>
    ): List<ItemChatHistoryModel> {
        // Each flagged item is fetched one after another. Only Text entries become Results, all
        // marked Success, and they replace the item's history, keeping its needLoadGenerateHistory
        // flag. A null response gives an empty history; a failed call is logged and leaves the
        // item unchanged.
        val itemsNeedingHistory = items
            .filterIsInstance<ItemChatHistoryModel.Text>()
            .filter { it.needLoadGenerateHistory }

        if (itemsNeedingHistory.isEmpty()) {
            return items
        }

        var updatedItems = items.toMutableList()

        itemsNeedingHistory.forEach { textItem ->
            runCatching {
                // 加载重新生成历史
                ApiService.getInstance().getRegenerateList(textItem.remoteId).getDataAssertNoErrors()
            }.onSuccess { regenerateListResponse ->
                // 更新regenerateHistory字段
                val regenerateTextList = mutableListOf<RegenerateText>()

                regenerateListResponse?.filter {
                    it.msgType == ChatType.Text
                }?.forEach { regenerationItem ->
                    regenerateTextList.add(
                        RegenerateText.Result(
                            id = regenerationItem.id,
                            content = regenerationItem.content,
                            regenerateSessionId = regenerationItem.regenerateSessionId,
                            sessionBatchIndex = regenerationItem.sessionBatchIndex,
                            modelId = regenerationItem.modelId,
                            status = CandidateStatus.Success,
                            contentBlurIndex = regenerationItem.contentBlurIndex,
                            contentBlurGuide = regenerationItem.contentBlurGuide,
                        ),
                    )
                }

                // The first item with the same remoteId is replaced; a missing one is skipped.
                val index = updatedItems.indexOfFirst { it.remoteId == textItem.remoteId }
                if (index >= 0) {
                    updatedItems[index] = textItem.copy(
                        regenerateHistory = regenerateTextList,
                    )
                }
            }.onFailure { throwable ->
                AppLogger.e(TAG, throwable) { "Load regenerate history failed for messageId: ${textItem.remoteId}" }
            }
        }

        return updatedItems
    }

    /**
     * 清除历史消息的重新生成选项
     */
    private fun List<ItemChatHistoryModel>.clearOptions() = map { item ->
        if (item is ItemChatHistoryModel.Text) {
            // Text items get an empty regenerate history; all other items are returned unchanged.
            item.copy(
                regenerateHistory = emptyList(),
            )
        } else {
            item
        }
    }

    /**
     * 判断是否为第一条消息：
     * 最后一条消息，或倒数第二条且最后一条为 HintOpenNotification 提示
     */
    internal fun isFirstMessage(
        list: List<ItemChatHistoryModel>,
        index: Int,
    ): Boolean =
        when {
            // Example: in a five-item list whose last item is a HintOpenNotification hint, indices
            // 4 and 3 both count as first. Without that hint, only index 4 counts. An empty list
            // has lastIndex −1, so no valid index matches.
            index == list.lastIndex -> true
            index == list.lastIndex - 1 &&
                list.lastOrNull()
                    ?.let { it as? ItemChatHistoryModel.Hint }
                    ?.hintType == ChatType.HintOpenNotification -> true
            else -> false
        }

    // TAG labels every log line this class writes.
    private companion object {
        const val TAG = "DialogHistorySource"
    }
}
