package com.norlenex.ai.compose.home.data.mapper

import com.norlenex.ai.compose.home.data.model.BotModel
import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.network.model.bot.BotListType
import com.norlenex.ai.network.model.bot.NetworkBotModel

/**
 * Network bot model to list model mapper
 */
fun NetworkBotModel.toModel(requestType: BotListType? = null): BotModel =
    BotModel(
        id = id,
        botId = botId,
        characterName = characterName,
        avatar = avatar,
        avatarRecordId = avatarRecordId,
        avatarUpdateStamp = avatarUpdateStamp,
        introduce = introduce,
        gender = gender,
        age = age,
        asmr = asmr,
        botLevel = botLevel,
        botScore = botScore,
        botShowType = botShowType,
        botTitlePage = botTitlePage,
        chatBackground = chatBackground,
        canDressUp = canDressUp,
        canImage = canImage,
        canStory = canStory,
        enableConsistencyGen = enableConsistencyGen,
        isBottom = isBottom,
        isDdlBot = isDdlBot,
        isTop = isTop,
        mediaType = mediaType,
        personality = personality,
        personalityId = personalityId,
        playStyle = playStyle,
        randomScore = randomScore,
        showCreateChar = showCreateChar,
        voiceId = voiceId,
        homeBotScore = homeBotScore,
        abilityTagIds = abilityTagIds,
        abilityTags = abilityTags,
        personalityTags = personalityTags,
        networkSourceJson = runCatching { globalJson.encodeToString(NetworkBotModel.serializer(), this) }.getOrDefault(""),
        requestType = requestType,
    )
