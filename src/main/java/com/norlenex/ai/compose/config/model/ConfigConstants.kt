package com.norlenex.ai.compose.config.model

/**
 * 后端配置表常量
 */
enum class ConfigConstants(val type: Int, val isList: Boolean) {

    // 亲密度配置（list）
    TypeIntimacy(90, true),

    // 是否允许bot免费生成图片
    TypeCreateBotFreeImageGeneration(44, false),

    // 金币使用场景配置（list）
    TypeCoinsUseChannel(60, true),

    // 金币获取场景配置（list）
    TypeCoinsObtainChannel(62, true),

    // POP开关配置
    TypeCoinsLifetimePopSwitchConfig(72, false),

    // 解锁奖励配置（list）
    TypeCoinsUnlockForConfig(74, true),

    // Xmas配置
    TypeXmasConfig(81, false),

    // 朋友圈配图：轮数间隔
    TypeMomentImageGapRoundConfig(83, false),

    // 功能开关
    TypeFunctionControlConfig(91, false),

    // 解锁推荐动态价格配置（list）
    TypeFeedUnlockPriceConfig(103, true),

    // 聊天限制配置
    TypeChatLimitReduceConfig(111, false),

}
