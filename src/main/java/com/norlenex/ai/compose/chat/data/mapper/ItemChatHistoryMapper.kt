/*
 * Turns one network chat-history record into one or two UI rows. toItemChatHistoryModelList builds
 * the main row with toItemChatHistoryModel and may add one extra row from toAppendModel. The main
 * row is chosen by content first (image, then audio) and only then by msgType. Each private
 * builder copies the shared fields and adds the fields of its own variant. The hint, story-entry
 * and mode-switch builders add a suffix to the record id. Nested image and topic-popup payloads go
 * through the two toModel mappers at the end.
 */
package com.norlenex.ai.compose.chat.data.mapper

import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chat.data.model.MediaContentModel
import com.norlenex.ai.compose.chat.data.model.RegenerateText
import com.norlenex.ai.compose.chat.data.model.UserModelTopicPopupModel
import com.norlenex.ai.network.model.chat.ChatType
import com.norlenex.ai.network.model.chat.NetworkImageContentModel
import com.norlenex.ai.network.model.chat.NetworkItemChatHistoryModel
import com.norlenex.ai.network.model.chat.NetworkUserModelTopicPopupModel
import com.norlenex.ai.network.model.report.ContentType
import kotlin.math.max
import kotlinx.serialization.json.JsonNull

/**
 * 判断是否应该转换为 Image 类型
 */
private fun NetworkItemChatHistoryModel.shouldConvertToImage(): Boolean {
    // genImageError overrides both triggers. For example, imgContent null, isGenImg true and
    // genImageError false gives true, but the same record with genImageError true gives false.
    return (imgContent != null || isGenImg) && !genImageError
}

/**
 * 判断是否应该转换为 Audio 类型
 */
private fun NetworkItemChatHistoryModel.shouldConvertToAudio(): Boolean {
    // Any non-empty audioContent sends the record to Audio whatever its msgType, as long as the
    // image check above did not match first.
    return audioContent.isNotEmpty()
}

/**
 * Only the fallback branch of toItemChatHistoryModel calls this. Types that have their own branch
 * there never reach it.
 */
private fun ChatType.isHintType(): Boolean {
    return when (this) {
        ChatType.Hint,
        ChatType.VideoHint,
        ChatType.AIChatHint,
        ChatType.BotGreeting -> true

        else -> false
    }
}

/**
 * 将 NetworkItemChatHistoryModel 转换为 ItemChatHistoryModel.Image 类型
 */
private fun NetworkItemChatHistoryModel.toImageModel(): ItemChatHistoryModel.Image {
    // isMomentImage is true only for ImageWithText. A Text record that carries imgContent still
    // becomes an Image row, with isMomentImage false. imgContent goes through
    // NetworkImageContentModel.toModel only when it is present.
    return ItemChatHistoryModel.Image(
        id = id,
        dialogueId = dialogueId,
        createdAt = createdAt,
        speakerId = speakerId,
        speakerType = speakerType,
        index = index,
        count = count,
        questionId = questionId,
        isCanReGenerate = isCanReGenerate,
        isFirstBotMessage = isFirstBotMessage,
        isJoinHistory = isJoinHistory,
        isMultiMsg = isMultiMsg,
        isNSFW = isNSFW,
        isNSFWContent = isNSFWContent,
        showNSFWCover = showNSFWCover,
        multiContext = multiContext,
        content = content,
        imgContent = imgContent?.toModel(),
        isGenImg = isGenImg,
        isImgUnlock = isImgUnlock,
        isVideoUnlock = isVideoUnlock,
        isFifthRoundBotAutoSendPhoto = isFifthRoundBotAutoSendPhoto,
        genImageError = genImageError,
        isMomentImage = msgType == ChatType.ImageWithText,
        userModelTopicPopupModel = userModelTopicPopupModel?.toModel()
    )
}

/**
 * 将 NetworkItemChatHistoryModel 转换为 ItemChatHistoryModel.Text 类型
 */
private fun NetworkItemChatHistoryModel.toTextModel(): ItemChatHistoryModel.Text {
    // regenerateHistory starts with one Result that holds the current id, content and blur fields.
    // localIndex is index minus one, but never below zero. For example, index 3 gives 2, and both
    // 0 and -2 give 0.
    return ItemChatHistoryModel.Text(
        id = id,
        dialogueId = dialogueId,
        content = content,
        createdAt = createdAt,
        speakerId = speakerId,
        speakerType = speakerType,
        index = index,
        count = count,
        questionId = questionId,
        isCanReGenerate = isCanReGenerate,
        isFirstBotMessage = isFirstBotMessage,
        isJoinHistory = isJoinHistory,
        isMultiMsg = isMultiMsg,
        isNSFW = isNSFW,
        isNSFWContent = isNSFWContent,
        showNSFWCover = showNSFWCover,
        multiContext = multiContext,
        regenerateHistory = listOf(
            RegenerateText.Result(
                id = id,
                content = content,
                contentBlurIndex = contentBlurIndex,
                contentBlurGuide = contentBlurGuide
            )
        ),
        localIndex = max(index - 1, 0),
        nsfwBlurGuideKey = nsfwBlurGuideKey,
        contentBlurIndex = contentBlurIndex,
        contentBlurGuide = contentBlurGuide,
        genImageError = genImageError,
        userModelTopicPopupModel = userModelTopicPopupModel?.toModel()
    )
}

/**
 * 将 NetworkItemChatHistoryModel 转换为 ItemChatHistoryModel.Hint 类型
 */
private fun NetworkItemChatHistoryModel.toHintModel(): ItemChatHistoryModel.Hint {
    // The first match wins. A non-empty appShareUrl beats needTurnToast, so a record with both
    // gives HintShareBot. A record with neither keeps its msgType. On the append path this can
    // turn a Text record with needTurnToast into HintOpenNotification.
    val hintChatType = when {
        appShareUrl.isNotEmpty() -> ChatType.HintShareBot
        needTurnToast -> ChatType.HintOpenNotification
        else -> msgType
    }

    // A record with id 42 yields the id "42_hint", so the hint does not reuse the plain id of a
    // main row built from the same record.
    return ItemChatHistoryModel.Hint(
        id = "${id}_hint",
        dialogueId = dialogueId,
        content = content,
        createdAt = createdAt,
        appShareUrl = appShareUrl,
        speakerId = speakerId,
        speakerType = speakerType,
        index = index,
        count = count,
        questionId = questionId,
        isCanReGenerate = isCanReGenerate,
        isFirstBotMessage = isFirstBotMessage,
        isJoinHistory = isJoinHistory,
        isMultiMsg = isMultiMsg,
        isNSFW = isNSFW,
        isNSFWContent = isNSFWContent,
        showNSFWCover = showNSFWCover,
        multiContext = multiContext,
        needTurnToast = needTurnToast,
        hintType = hintChatType,
        userModelTopicPopupModel = userModelTopicPopupModel?.toModel()
    )
}

/**
 * 将 NetworkItemChatHistoryModel 转换为 ItemChatHistoryModel.Other 类型
 */
private fun NetworkItemChatHistoryModel.toOtherModel(): ItemChatHistoryModel.Other {
    // On the toItemChatHistoryModel path audioContent is empty here, because a non-empty value
    // already returned an Audio row. The raw msgType is kept so later code can still branch on it.
    return ItemChatHistoryModel.Other(
        id = id,
        content = content,
        dialogueId = dialogueId,
        createdAt = createdAt,
        audioContent = audioContent,
        speakerId = speakerId,
        speakerType = speakerType,
        index = index,
        count = count,
        questionId = questionId,
        isCanReGenerate = isCanReGenerate,
        isFirstBotMessage = isFirstBotMessage,
        isJoinHistory = isJoinHistory,
        isMultiMsg = isMultiMsg,
        isNSFW = isNSFW,
        isNSFWContent = isNSFWContent,
        showNSFWCover = showNSFWCover,
        multiContext = multiContext,
        storyId = storyId,
        storyName = storyName,
        msgType = msgType,
        userModelTopicPopupModel = userModelTopicPopupModel?.toModel()
    )
}

/**
 * 将 NetworkItemChatHistoryModel 转换为 ItemChatHistoryModel.StoryEntry 类型
 */
private fun NetworkItemChatHistoryModel.toStoryEntryModel(): ItemChatHistoryModel.StoryEntry {
    // isCanReGenerate and isFirstBotMessage are always false here, whatever the record says. This
    // row is only built by toAppendModel, and only when storyId and storyName are both non-empty.
    return ItemChatHistoryModel.StoryEntry(
        id = "${id}_story_entry",
        dialogueId = dialogueId,
        createdAt = createdAt,
        speakerId = speakerId,
        speakerType = speakerType,
        index = index,
        count = count,
        questionId = questionId,
        isCanReGenerate = false,
        isFirstBotMessage = false,
        isJoinHistory = isJoinHistory,
        isMultiMsg = isMultiMsg,
        isNSFW = isNSFW,
        isNSFWContent = isNSFWContent,
        showNSFWCover = showNSFWCover,
        multiContext = multiContext,
        userModelTopicPopupModel = userModelTopicPopupModel?.toModel(),
        storyId = storyId,
        storyName = storyName
    )
}

/**
 * 将 NetworkItemChatHistoryModel 转换为 ItemChatHistoryModel.IntimacyHint 类型
 */
private fun NetworkItemChatHistoryModel.toIntimacyHintModel(isCritical: Boolean): ItemChatHistoryModel.IntimacyHint {
    // The caller sets isCritical: true for IntimacyCriticalStrikeHint and false for
    // IntimacyBackToBackZeroHint.
    return ItemChatHistoryModel.IntimacyHint(
        id = id,
        dialogueId = dialogueId,
        content = content,
        createdAt = createdAt,
        speakerId = speakerId,
        speakerType = speakerType,
        index = index,
        count = count,
        questionId = questionId,
        isCanReGenerate = isCanReGenerate,
        isFirstBotMessage = isFirstBotMessage,
        isJoinHistory = isJoinHistory,
        isMultiMsg = isMultiMsg,
        isNSFW = isNSFW,
        isNSFWContent = isNSFWContent,
        showNSFWCover = showNSFWCover,
        multiContext = multiContext,
        isCritical = isCritical,
        userModelTopicPopupModel = userModelTopicPopupModel?.toModel()
    )
}

/**
 * 将 NetworkItemChatHistoryModel 转换为 ItemChatHistoryModel.IntimacyUpgradeHint 类型
 */
private fun NetworkItemChatHistoryModel.toIntimacyUpgradeHintModel(showEntrance: Boolean): ItemChatHistoryModel.IntimacyUpgradeHint {
    // The caller sets showEntrance: true for IntimacyUpgradeHint and false for
    // IntimacyUpgradeHintWithoutEntrance.
    return ItemChatHistoryModel.IntimacyUpgradeHint(
        id = id,
        dialogueId = dialogueId,
        content = content,
        createdAt = createdAt,
        speakerId = speakerId,
        speakerType = speakerType,
        index = index,
        count = count,
        questionId = questionId,
        isCanReGenerate = isCanReGenerate,
        isFirstBotMessage = isFirstBotMessage,
        isJoinHistory = isJoinHistory,
        isMultiMsg = isMultiMsg,
        isNSFW = isNSFW,
        isNSFWContent = isNSFWContent,
        showNSFWCover = showNSFWCover,
        multiContext = multiContext,
        showEntrance = showEntrance,
        userModelTopicPopupModel = userModelTopicPopupModel?.toModel()
    )
}

/**
 * 将 NetworkItemChatHistoryModel 转换为 ItemChatHistoryModel.Audio 类型
 */
private fun NetworkItemChatHistoryModel.toAudioModel(): ItemChatHistoryModel.Audio {
    // This builder is reached for any msgType once audioContent is non-empty and the image check
    // has failed. For example, a Hint record that carries audio becomes an Audio row.
    return ItemChatHistoryModel.Audio(
        id = id,
        dialogueId = dialogueId,
        audioContent = audioContent,
        createdAt = createdAt,
        speakerId = speakerId,
        speakerType = speakerType,
        index = index,
        count = count,
        questionId = questionId,
        isCanReGenerate = isCanReGenerate,
        isFirstBotMessage = isFirstBotMessage,
        isJoinHistory = isJoinHistory,
        isMultiMsg = isMultiMsg,
        isNSFW = isNSFW,
        isNSFWContent = isNSFWContent,
        showNSFWCover = showNSFWCover,
        multiContext = multiContext,
    )
}

/**
 * 将 NetworkItemChatHistoryModel 转换为 ItemChatHistoryModel.VoiceHint 类型
 */
private fun NetworkItemChatHistoryModel.toVoiceHintModel(): ItemChatHistoryModel.VoiceHint {
    // This builder is only reached from the VoiceHint branch, and only when neither the image
    // check nor the audio check matched.
    return ItemChatHistoryModel.VoiceHint(
        id = id,
        dialogueId = dialogueId,
        content = content,
        createdAt = createdAt,
        speakerId = speakerId,
        speakerType = speakerType,
        index = index,
        count = count,
        questionId = questionId,
        isCanReGenerate = isCanReGenerate,
        isFirstBotMessage = isFirstBotMessage,
        isJoinHistory = isJoinHistory,
        isMultiMsg = isMultiMsg,
        isNSFW = isNSFW,
        isNSFWContent = isNSFWContent,
        showNSFWCover = showNSFWCover,
        multiContext = multiContext,
    )
}

/**
 * 将 NetworkItemChatHistoryModel 转换为 ItemChatHistoryModel.ChatModeSwitchNotice
 */
private fun NetworkItemChatHistoryModel.toChatModeSwitchNoticeModel(): ItemChatHistoryModel.ChatModeSwitchNotice {
    // toAppendModel calls this only when pushModelGroupSwitchPopup is set and neither the
    // story-entry condition nor needTurnToast matched. innerVoiceContent is carried over only on
    // this variant.
    return ItemChatHistoryModel.ChatModeSwitchNotice(
        id = "${id}_chat_mode_switch_notice",
        dialogueId = dialogueId,
        content = content,
        createdAt = createdAt,
        speakerId = speakerId,
        speakerType = speakerType,
        index = index,
        count = count,
        questionId = questionId,
        isCanReGenerate = isCanReGenerate,
        isFirstBotMessage = isFirstBotMessage,
        isJoinHistory = isJoinHistory,
        isMultiMsg = isMultiMsg,
        isNSFW = isNSFW,
        isNSFWContent = isNSFWContent,
        showNSFWCover = showNSFWCover,
        multiContext = multiContext,
        userModelTopicPopupModel = userModelTopicPopupModel?.toModel(),
        innerVoiceContent = innerVoiceContent,
    )
}

/**
 * 将 NetworkItemChatHistoryModel 转换为 ItemChatHistoryModel.Card 类型
 * (joins the card payload mapper toChatCard to the Card row shown by ChatCardView)
 */
private fun NetworkItemChatHistoryModel.toCardModel(): ItemChatHistoryModel.Card {
    // A null dressUpContent is replaced with JsonNull, so toChatCard is always called on a JSON
    // element, together with the content text.
    return ItemChatHistoryModel.Card(
        id = id,
        dialogueId = dialogueId,
        content = content,
        createdAt = createdAt,
        speakerId = speakerId,
        speakerType = speakerType,
        index = index,
        count = count,
        questionId = questionId,
        isCanReGenerate = isCanReGenerate,
        isFirstBotMessage = isFirstBotMessage,
        isJoinHistory = isJoinHistory,
        isMultiMsg = isMultiMsg,
        isNSFW = isNSFW,
        isNSFWContent = isNSFWContent,
        showNSFWCover = showNSFWCover,
        multiContext = multiContext,
        userModelTopicPopupModel = userModelTopicPopupModel?.toModel(),
        card = (dressUpContent ?: JsonNull).toChatCard(content),
    )
}

/**
 * 将 NetworkItemChatHistoryModel 转换为对应的 ItemChatHistoryModel 类型
 * 先判断是否需要转换为 Image 或 Audio 类型，再根据 msgType 进行 when 分支处理
 */
fun NetworkItemChatHistoryModel.toItemChatHistoryModel(): ItemChatHistoryModel {
    // 优先检查是否应该转换为 Image 类型
    // 如果有图片内容或是生成图片，且没有生成错误，则转换为Image类型
    if (this.msgType != ChatType.Image && shouldConvertToImage()) {
        // Image records skip this early return, so they go through the audio check and then their
        // own branch. That branch builds an Image row whenever genImageError is false, even
        // without imgContent or isGenImg. Every other msgType with image content and no error
        // becomes an Image row here.
        return toImageModel()
    }

    // 检查是否应该转换为 Audio 类型
    if (shouldConvertToAudio()) {
        // Audio beats every msgType branch below it. An Image record with audioContent also lands
        // here, because the early image return excluded Image.
        return toAudioModel()
    }

    // 根据 msgType 进行分支处理
    return when (msgType) {
        // Text only reaches this branch when the image and audio checks both failed.
        ChatType.Text -> {
            // 普通文本消息
            toTextModel()
        }

        // This branch is reached only when msgType is Image and no audio is present.
        // shouldConvertToImage is not consulted for Image.
        ChatType.Image -> {
            // With genImageError true the record becomes a Text row. For a failed generation its
            // content then shows as plain text.
            if (!this.genImageError) {
                // 图片消息
                toImageModel()
            } else {
                // AI 生成图片出错，切换为文本消息
                toTextModel()
            }
        }

        // Card has no content check before this point other than image and audio. A Card record
        // with imgContent and no error therefore becomes an Image row instead.
        ChatType.Card -> {
            // 卡片消息
            toCardModel()
        }

        // A VoiceHint record with audioContent becomes an Audio row instead, because the audio
        // check runs first.
        ChatType.VoiceHint -> {
            // 语音提示
            toVoiceHintModel()
        }

        // The same IntimacyHint builder is shared with the critical-strike case; only the flag
        // differs.
        ChatType.IntimacyBackToBackZeroHint -> {
            // 亲密度提示（非暴击）
            toIntimacyHintModel(false)
        }

        // The critical-strike variant passes true for isCritical.
        ChatType.IntimacyCriticalStrikeHint -> {
            // 亲密度暴击提示
            toIntimacyHintModel(true)
        }
        // The upgrade-hint variant passes true for showEntrance.
        ChatType.IntimacyUpgradeHint -> {
            // 亲密度升级提示（弹窗入口）
            toIntimacyUpgradeHintModel(true)
        }
        // The no-entrance variant passes false for showEntrance.
        ChatType.IntimacyUpgradeHintWithoutEntrance -> {
            // 亲密度升级提示（无弹窗入口）
            toIntimacyUpgradeHintModel(false)
        }

        // ImageWithText is treated like Image; isMomentImage on the Image model marks it.
        ChatType.ImageWithText -> {
            // 图文混合消息（在图片模块显示）
            if (!this.genImageError) {
                // 图片消息
                toImageModel()
            } else {
                // AI 生成图片出错，切换为文本消息
                toTextModel()
            }
        }

        else -> {
            // 其他类型，使用 Other 类型
            when {
                // 提示语消息：Hint、VideoHint、AIChatHint、BotGreeting
                msgType.isHintType() -> {
                    // The four hint types all use toHintModel. That builder can still swap the
                    // hint type when appShareUrl or needTurnToast is set.
                    toHintModel()
                }

                else -> {
                    // Every msgType with no branch of its own and not in isHintType ends up as
                    // Other, with its msgType kept.
                    toOtherModel()
                }
            }
        }
    }
}

/**
 * 将 NetworkItemChatHistoryModel 转换为追加的 ItemChatHistoryModel 类型
 * 通常用于追加提示、通知等特殊类型的消息
 *
 * @return ItemChatHistoryModel? 如果需要追加消息则返回，否则返回 null
 */
fun NetworkItemChatHistoryModel.toAppendModel(): ItemChatHistoryModel? {
    // The when stops at its first true condition, so at most one extra row is produced. Story
    // entry wins over needTurnToast, which wins over the mode-switch popup. For example,
    // needTurnToast plus pushModelGroupSwitchPopup gives only the Hint row.
    return when {
        // 检查是否需要继续对话按钮
        isShowStoryContinueBtn && storyId.isNotEmpty() && storyName.isNotEmpty() -> {
            // isShowStoryContinueBtn alone is not enough. An empty storyId or storyName moves on
            // to the later checks.
            toStoryEntryModel()
        }
        // 检查是否需要转换弹框
        needTurnToast -> {
            // On this path the hint type becomes HintOpenNotification, unless appShareUrl is
            // non-empty, in which case it becomes HintShareBot.
            toHintModel()
        }

        pushModelGroupSwitchPopup -> {
            // This is reached only when the two checks above did not match.
            toChatModeSwitchNoticeModel()
        }
        // 不需要追加消息
        else -> null
    }
}

/**
 * 将 NetworkItemChatHistoryModel 转换为 ItemChatHistoryModel 列表
 * 包含主消息和可能的追加消息（如提示消息）
 *
 * @return List<ItemChatHistoryModel> 主消息和追加消息的列表
 */
fun NetworkItemChatHistoryModel.toItemChatHistoryModelList(): List<ItemChatHistoryModel> {
    // The main row always comes first and the optional extra row second, so the list holds one or
    // two items.
    return listOfNotNull(
        toItemChatHistoryModel(),
        toAppendModel()
    )
}

/**
 * NetworkImageContentModel 转 MediaContentModel
 * 将后端的图片/视频内容模型转换为本地 UI 层模型
 */
fun NetworkImageContentModel.toModel(): MediaContentModel {
    // mediaType is matched against each ContentType value. An unknown value falls back to
    // ContentType.Image instead of failing.
    return MediaContentModel(
        index = index,
        mediaId = mediaId,
        url = url,
        mediaUrl = mediaUrl,
        mediaType = ContentType.entries.firstOrNull { it.value == mediaType } ?: ContentType.Image,
        videoSource = videoSource
    )
}

/**
 * NetworkUserModelTopicPopupModel 转 UserModelTopicPopupModel
 * 将用户模型主题弹窗模型转换为本地模型
 */
fun NetworkUserModelTopicPopupModel.toModel(): UserModelTopicPopupModel {
    // Every builder that sets userModelTopicPopupModel calls this through a safe call, so a null
    // popup stays null on the row.
    return UserModelTopicPopupModel(
        fromTopic = fromTopic,
        fromTopicId = fromTopicId,
        popup = popup,
        toTopic = toTopic,
        toTopicId = toTopicId
    )
}
