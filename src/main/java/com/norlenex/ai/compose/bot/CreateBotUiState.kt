package com.norlenex.ai.compose.bot

import com.norlenex.ai.network.model.bot.BotGender

/**
 * 创建机器人界面状态
 */
data class CreateBotUiState(
    val selectedGender: BotGender? = null,
    val selectedAge: Int? = 18,
    val selectedImage: String = "",
    val selectedImageId: String? = null,
    val imageOthers: String = "",
    val imageOthersId: String? = null,
    val selectedImageStyle: String = "",
    val selectedPersonality: String = "",
    val firstMessage: String = "",
    val scenario: String = "",
    val personalityId: String? = null,
    val selectedVoice: String = "",
    val botName: String = "",
    val isGenerating: Boolean = false, // 是否正在生成
    val isComplete: Boolean = false    // 是否完成创建流程
)
