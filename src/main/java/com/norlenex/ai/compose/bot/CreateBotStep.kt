package com.norlenex.ai.compose.bot

/**
 * 创建机器人的步骤
 */
enum class CreateBotStep {
    /**
     * Declaration order fixes each step's ordinal, so reordering the steps changes those values.
     */
    Gender,     // 选择性别
    Age,        // 选择年龄
    Image,      // 选择形象
    Voice,      // 选择音色
    Personality // 编辑性格
}
