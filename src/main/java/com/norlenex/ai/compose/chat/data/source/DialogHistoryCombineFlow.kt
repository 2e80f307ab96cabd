/*
 * Combines eleven flows into one chat-history list and rebuilds it on every emission of any
 * source. Each combined array is read by position: index 0 is the message list, and indexes 1 to
 * 10 are unlock sets, replacement and retry maps, refresh flags and image/video state. The order
 * of the flows passed in must match these casts, or collection fails with a cast error. The list
 * is deduplicated and its bot messages are numbered. Each item then passes through
 * dealHistoryModel, modelBotIndex, handleImgHistory, a toast adjustment and the source's
 * first-message flag, in that order.
 */
package com.norlenex.ai.compose.chat.data.source

import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chat.data.model.RegenerateText
import com.norlenex.ai.network.model.chat.SpeakerType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

/**
 * The combined values arrive as Any?, so every cast below is unchecked and element types inside
 * the collections are not verified.
 */
@Suppress("UNCHECKED_CAST")
class DialogHistoryCombineFlow(
    private val flows: Array<Flow<Any?>>,
    private val source: DialogHistorySource
) : Flow<List<ItemChatHistoryModel>> {
    /**
     * Each collection starts a new combine, and no list is emitted until every flow in the array
     * has emitted at least once.
     */
    override suspend fun collect(collector: FlowCollector<List<ItemChatHistoryModel>>) {
        combine(*flows) {
            // distinctBy keeps the first item for each remoteId, so [a, b, a] becomes [a, b], and
            // every later index refers to this shortened list.
            val newChatHistoryList = (it[0] as List<ItemChatHistoryModel>)
                .distinctBy { it.remoteId }
            // Typed as Set<*> so contains accepts any key, including the nullable mediaId checked
            // later.
            val unlockChatHistoryIdSet = it[1] as Set<*>
            val replaceChatHistoryMap = it[2] as Map<String, ItemChatHistoryModel>
            val requestVideoImgChatHistoryIdMap = it[3] as Map<String, ItemChatHistoryModel.Audio>
            val retryChatHistoryRetryCountMap = it[4] as Map<String, Int>
            val punishModelEnterIdSet = it[5] as Set<*>
            val forbiddenChatHistorySelectStatusMap = it[6] as Map<String, Boolean>
            val refreshMap = it[7] as Map<*, *>
            val showProgressBarImgsReceiveMsg = it[8] as Boolean
            val isGenVideoImgChatHistoryIdSet = it[9] as Set<*>
            val videoHintAnimationPlayedKey = it[10] as String?

            val resultIndexMap = mutableMapOf<String, Int>()
            // Numbers bot messages in list order starting at 0, so bot, user, bot gives 0 and 1;
            // remoteIds are already unique, so each gets one slot.
            newChatHistoryList
                .filter { it.speakerType == SpeakerType.BOT }
                .forEach { history ->
                    resultIndexMap[history.remoteId] = resultIndexMap.size
                }
            newChatHistoryList
                .mapIndexed { index, itemChatHistoryModel ->
                    var model = dealHistoryModel(
                        unlockChatHistoryIdSet,
                        newChatHistoryList,
                        replaceChatHistoryMap,
                        requestVideoImgChatHistoryIdMap,
                        retryChatHistoryRetryCountMap,
                        refreshMap,
                        videoHintAnimationPlayedKey,
                        itemChatHistoryModel,
                        index
                    )
                    // Runs after dealHistoryModel, so models taken from the replacement maps also
                    // get the bot-index banner flag and the image flags.
                    model = modelBotIndex(model, resultIndexMap, showProgressBarImgsReceiveMsg)
                    model = handleImgHistory(
                        model,
                        punishModelEnterIdSet,
                        forbiddenChatHistorySelectStatusMap,
                        isGenVideoImgChatHistoryIdSet
                    )
                    // 非首条的提示不需要弹 toast
                    if (model is ItemChatHistoryModel.Hint && model.needTurnToast && index != 0) {
                        model = model.copy(needTurnToast = false)
                    }
                    // The index passed is the position in the deduplicated list, the same one
                    // given to dealHistoryModel.
                    model.setIsFirstMessage(source.isFirstMessage(newChatHistoryList, index))
                }
        }.collect(collector)
    }

    /**
     * Only Image items change. The punish set decides shouldShowVideoAnimation, and the
     * forbidden-status map overrides isGenImg only when it holds an entry. The played flag is
     * looked up by mediaId, or by remoteId when imgContent or mediaId is null. A copy is made only
     * when one of the three values differs; otherwise the same instance is returned.
     */
    private fun handleImgHistory(
        newChatHistory: ItemChatHistoryModel,
        punishModelEnterIdSet: Set<*>,
        forbiddenChatHistorySelectStatusMap: Map<String, Boolean>,
        isGenVideoImgChatHistoryIdSet: Set<*>
    ): ItemChatHistoryModel {
        if (newChatHistory is ItemChatHistoryModel.Image) {
            val shouldShowVideoAnimation =
                punishModelEnterIdSet.contains(newChatHistory.remoteId)
            val imgToGenVideo =
                forbiddenChatHistorySelectStatusMap[newChatHistory.remoteId]
            val videoHintAnimationPlayedId =
                newChatHistory.imgContent?.mediaId ?: newChatHistory.remoteId
            val videoHintAnimationPlayed =
                isGenVideoImgChatHistoryIdSet.contains(videoHintAnimationPlayedId)
            if (shouldShowVideoAnimation != newChatHistory.shouldShowVideoAnimation
                || imgToGenVideo != null && imgToGenVideo != newChatHistory.isGenImg
                || newChatHistory.videoHintAnimationPlayed != videoHintAnimationPlayed
            ) {
                return newChatHistory.copy(
                    isGenImg = imgToGenVideo ?: newChatHistory.isGenImg,
                    shouldShowVideoAnimation = shouldShowVideoAnimation,
                    videoHintAnimationPlayed = videoHintAnimationPlayed
                )
            }
        }
        return newChatHistory
    }

    /**
     * Applies, in order, the image unlock flags, the replacement from replaceChatHistoryMap, the
     * audio override, then the like state from refreshMap. A first bot Text message that joins
     * history and can regenerate returns early with its streaming fields set, while other Text
     * items have their regenerate history cut to one entry. showGoodAtSayItem compares the
     * original item's remoteId, not the replaced model's, with a non-empty key.
     */
    private fun dealHistoryModel(
        unlockChatHistoryIdSet: Set<*>,
        historyList: List<ItemChatHistoryModel>,
        replaceChatHistoryMap: Map<String, ItemChatHistoryModel>,
        requestVideoImgChatHistoryIdMap: Map<String, ItemChatHistoryModel.Audio>,
        retryChatHistoryRetryCountMap: Map<String, Int>,
        refreshMap: Map<*, *>,
        videoHintAnimationPlayedKey: String?,
        itemChatHistoryModel: ItemChatHistoryModel,
        index: Int
    ): ItemChatHistoryModel {
        var model = itemChatHistoryModel

        // 格式化图片
        if (model is ItemChatHistoryModel.Image) {
            // The remoteId unlock wins; the mediaId branch runs only when remoteId is not in the
            // set or the image is already unlocked.
            if (unlockChatHistoryIdSet.contains(model.remoteId) && model.isImgUnlock.not()) {
                model = model.copy(isImgUnlock = true)
            } else if (unlockChatHistoryIdSet.contains(model.imgContent?.mediaId)) {
                // An empty mediaId never unlocks video, even if the set contains it.
                if ((model.imgContent?.mediaId?.isNotEmpty() == true) && model.isVideoUnlock.not()) {
                    model = model.copy(isVideoUnlock = true)
                }
            }
        }
        // 用替换表中的消息覆盖原消息
        model = replaceChatHistoryMap[model.remoteId] ?: model
        // Checked after replacement, so only a model that is Audio at this point can be overridden
        // by the video-image request map.
        if (model is ItemChatHistoryModel.Audio) {
            model = requestVideoImgChatHistoryIdMap[model.remoteId] ?: model
        }
        // 强制刷新,主要实现 liked & disliked
        val liked = refreshMap[model.remoteId] as? Boolean

        // 处理首条消息
        if (source.isFirstMessage(historyList, index) && model is ItemChatHistoryModel.Text && model.speakerType == SpeakerType.BOT && model.isJoinHistory && model.isCanReGenerate) {
            // True only when no regenerate entry is waiting for a response, and also true for an
            // empty history.
            val lastIsWaiting = model.regenerateHistory.none { regenerate ->
                regenerate.isWaitingResponse
            }
            // Cleared if the lambda below is called with a waiting entry, which keeps
            // isFirstMessage false in the copy.
            var isFirstMessage = true
            // This branch returns early and skips the retry step and the final like reset below.
            // With a retry count of 2, index becomes 3 and localIndex becomes 2; with no entry,
            // both keep the model's values.
            return model.setSubTextLikedAndDisliked { regenerateText ->
                if (!regenerateText.isWaitingResponse) {
                    // Each result's like state comes from refreshMap under its own remoteId: false
                    // gives (false, true), and a missing entry gives (null, null).
                    val subLiked = refreshMap[(regenerateText as? RegenerateText.Result)?.remoteId] as? Boolean
                    subLiked to subLiked?.not()
                } else {
                    isFirstMessage = false
                    null
                }
            }.copy(
                index = retryChatHistoryRetryCountMap[model.remoteId]?.plus(1) ?: model.index,
                streaming = lastIsWaiting,
                isStreamingDone = lastIsWaiting,
                localIndex = retryChatHistoryRetryCountMap[model.remoteId] ?: model.localIndex,
                isFirstMessage = isFirstMessage && lastIsWaiting,
                showGoodAtSayItem = lastIsWaiting && itemChatHistoryModel.remoteId == videoHintAnimationPlayedKey && videoHintAnimationPlayedKey.isNotEmpty()
            )
        }
        //重试动画
        if (model is ItemChatHistoryModel.Text) {
            // A retry count from the map takes priority over the model's localIndex when choosing
            // which regenerate entry to show.
            val currentIndex =
                retryChatHistoryRetryCountMap[model.remoteId] ?: model.localIndex
            // 根据 index 获取
            model = model.copy(
                regenerateHistory = listOf(
                    if (model.isWaitingResponse) {
                        // A waiting message shows only the waiting placeholder.
                        RegenerateText.WaitingResponse
                    } else {
                        if (model.regenerateHistory.isNotEmpty()) {
                            // The index is clamped into range, so 5 with three entries picks index
                            // 2 and -1 picks 0. The chosen entry gets the like state, with a fresh
                            // Result built from the model as the fallback.
                            model.regenerateHistory.getOrNull(currentIndex.coerceIn(
                                0,
                                model.regenerateHistory.lastIndex
                            ))?.setLikedAndDisliked(liked ?: false, liked != null && !liked)
                                ?: RegenerateText.Result(
                                    id = model.id,
                                    content = model.content,
                                    remoteId = model.remoteId,
                                    isLike = liked ?: false,
                                    isHate = liked != null && !liked,
                                    multiLangIndex = model.contentBlurIndex,
                                    multiLangGuide = model.contentBlurGuide
                                )
                        } else {
                            // An empty history gets one Result built from the message's own
                            // content and like state.
                            RegenerateText.Result(
                                id = model.id,
                                content = model.content,
                                remoteId = model.remoteId,
                                isLike = liked ?: false,
                                isHate = liked != null && !liked,
                                multiLangIndex = model.contentBlurIndex,
                                multiLangGuide = model.contentBlurGuide
                            )
                        }
                    }
                ),
                streaming = false,
                isStreamingDone = false,
                localIndex = 0,
                isFirstMessage = false,
                showGoodAtSayItem = !model.isLocalMessage && itemChatHistoryModel.remoteId == videoHintAnimationPlayedKey && videoHintAnimationPlayedKey.isNotEmpty()
            )
        }
        // 强制刷新,主要实现 liked & disliked
        return if (liked != null) {
            // true gives liked and not disliked, and false gives the reverse.
            model.setLikedAndDisliked(liked, liked.not())
        } else {
            // With no refresh entry both flags are reset, so the like state comes only from
            // refreshMap.
            model.setLikedAndDisliked(false, false)
        }
    }

    /**
     * Bot Text messages get showMovieRobotOffBanner true only when their bot position is 1 to 50
     * and showProgressBarImgsReceiveMsg is false. For example, the third bot message (position 2)
     * qualifies, while the first (0) and unnumbered ones (-1) do not. Other items are returned
     * unchanged.
     */
    private fun modelBotIndex(
        newItem: ItemChatHistoryModel,
        indexList: Map<String, Int>,
        showProgressBarImgsReceiveMsg: Boolean
    ): ItemChatHistoryModel {
        if (newItem is ItemChatHistoryModel.Text && newItem.speakerType == SpeakerType.BOT) {
            val index = indexList[newItem.remoteId] ?: -1
            val showMovieRobotOffBanner = index in 1..50 && !showProgressBarImgsReceiveMsg
            return newItem.copy(showMovieRobotOffBanner = showMovieRobotOffBanner)
        }
        return newItem
    }
}
