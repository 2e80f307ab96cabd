package com.norlenex.ai.compose.settings

/** 设置页内部的页面导航状态 */
internal sealed class SettingsNavState {
    /** 设置总列表 */
    data object Main : SettingsNavState()

    /** 账号管理 */
    data object Account : SettingsNavState()

    /** AI 聊天设置 */
    data object ChatSettings : SettingsNavState()

    /** 账号删除 */
    data object DeleteAccount : SettingsNavState()
}
