/*
 * Converts the network enter-dialog response into the app's DialogDetailModel. Most fields are
 * copied one to one, and the nested voice image and bot video objects are handed to the two small
 * mappers below. Besides the capability list, the only reshaped value is firstMessageTimestamp: a
 * timestamp whose epoch milliseconds equal 0 becomes null, while any nonzero value passes through
 * unchanged. The greeting and state media fields appear both flat on the dialog and inside
 * botVideo. Each copy is mapped on its own, so the result keeps both.
 */
package com.norlenex.ai.compose.chat.data.mapper

import com.norlenex.ai.compose.chat.data.model.BotChatAbility
import com.norlenex.ai.compose.chat.data.model.BotVideoModel
import com.norlenex.ai.compose.chat.data.model.DialogDetailModel
import com.norlenex.ai.compose.chat.data.model.VoiceImageModel
import com.norlenex.ai.network.model.chat.NetworkBotVideoModel
import com.norlenex.ai.network.model.chat.NetworkEnterDialogModel
import com.norlenex.ai.network.model.chat.NetworkVoiceImageModel

/**
 * Each false capability flag adds nothing, so abilities can be empty. The order is always ASMR (when
 * the dialog has an asmr url), Photo, DressUp, Gift, RolePlay. DressUp always starts as false, and
 * RolePlay carries storyCount. A null
 * voiceImage or botVideo stays null.
 */
fun NetworkEnterDialogModel.toDialogDetailModel(): DialogDetailModel =
    DialogDetailModel(
        dialogueId = dialogueId,
        charName = charName,
        charIntroduce = charIntroduce,
        avatar = avatar,
        userVip = userVip,
        botCreateUserId = botCreateUserId,
        botLevel = botLevel,
        userMsgNum = userMsgNum,
        avtarUpdateStamp = avtarUpdateStamp,
        playStyle = playStyle,
        chatBackground = chatBackground,
        supportVoice = supportVoice,
        voiceId = voiceId,
        voiceGreeting = voiceGreeting,
        coinPerSecond = coinPerSecond,
        voiceChatRemind = voiceChatRemind,
        voiceChatSeconds = voiceChatSeconds,
        voiceImage = voiceImage?.toVoiceImageModel(),
        mediaType = mediaType,
        botVideo = botVideo?.toBotVideoModel(),
        isFirstEnter = isFirstEnter,
        storyName = storyName,
        botGender = botGender,
        botSource = botSource,
        intimacyGrade = intimacyGrade,
        intimacyScore = intimacyScore,
        freeze = freeze,
        greetingGif = greetingGif,
        greetingMP3 = greetingMP3,
        listening = listening,
        thinking = thinking,
        lastGenMomentMessageId = lastGenMomentMessageId,
        canGenImageWithContext = canGenImageWithContext,
        // 时间戳非法值处理下
        firstMessageTimestamp = firstMessageTimestamp?.takeIf { it.toEpochMilliseconds() != 0L },
        memoryEnabled = memoryEnabled,
        chatAbilityList = listOf(
            asmr?.takeIf { it.isNotEmpty() }?.let { BotChatAbility.ASMR(it) },
            canImage.takeIf { it }?.let { BotChatAbility.Photo },
            canDressUp.takeIf { it }?.let { BotChatAbility.DressUp(false) },
            canShowGift.takeIf { it }?.let { BotChatAbility.Gift() },
            canStory.takeIf { it }?.let { BotChatAbility.RolePlay(count = storyCount) },
        ).filterNotNull(),
    )

/**
 * Copies speaking and listening straight across. The dialog mapper calls this through a safe call,
 * so it runs only for a non-null voiceImage.
 */
fun NetworkVoiceImageModel.toVoiceImageModel() =
    VoiceImageModel(
        speaking = speaking,
        listening = listening,
    )

/**
 * Maps the four greeting and state media fields one to one. Like the voice image mapper, it runs
 * only when the dialog's botVideo is present; otherwise the result keeps null.
 */
fun NetworkBotVideoModel.toBotVideoModel() =
    BotVideoModel(
        greetingGif = greetingGif,
        greetingMP3 = greetingMP3,
        listening = listening,
        thinking = thinking,
    )
