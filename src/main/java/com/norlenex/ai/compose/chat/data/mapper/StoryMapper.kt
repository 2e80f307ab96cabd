/*
 * Turns network story records and their per-language details into app models, and the list mappers
 * apply the single-item ones element by element.
 */
package com.norlenex.ai.compose.chat.data.mapper

import com.norlenex.ai.compose.chat.data.model.BotStoryLanguageInfoItem
import com.norlenex.ai.compose.chat.data.model.StoryItem
import com.norlenex.ai.compose.chat.data.model.StoryStatus
import com.norlenex.ai.network.model.story.BotStoryLanguageInfo
import com.norlenex.ai.network.model.story.NetworkStoryModel

/**
 * Parses status through StoryStatus.fromValue and renames storyId to hashStoryId. Only the first
 * language entry is kept, as currentLanguageInfo, which is null when languageInfoList is empty.
 */
fun NetworkStoryModel.toStoryItem() = StoryItem(
    avatar = avatar,
    botId = botId,
    createdAt = createdAt,
    greeting = greeting,
    hashBotId = hashBotId,
    id = id,
    hashStoryId = storyId,
    intro = intro,
    name = name,
    status = StoryStatus.fromValue(status),
    updatedAt = updatedAt,
    currentLanguageInfo = languageInfoList.firstOrNull()?.toBotStoryLanguageInfoItem(),
)

fun BotStoryLanguageInfo.toBotStoryLanguageInfoItem() = BotStoryLanguageInfoItem(
    botId = botId,
    greeting = greeting,
    intro = intro,
    language = language,
    name = name,
    storyId = storyId,
)

/**
 * Keeps the input order and size, so an empty list maps to an empty list.
 */
fun List<NetworkStoryModel>.toStoryItems() = map { it.toStoryItem() }

fun List<BotStoryLanguageInfo>.toBotStoryLanguageInfoItems() = map { it.toBotStoryLanguageInfoItem() }
