/*
 * Maps chat message kinds to integer values. Values above 10000 form a separate range, and Other
 * uses -1.
 */
package com.norlenex.ai.network.model.chat

enum class ChatType(val value: Int) {
    Text(1),
    Image(2),
    Hint(3),
    VoiceHint(4),
    VideoHint(5),
    IntimacyBackToBackZeroHint(6),
    IntimacyCriticalStrikeHint(7),
    IntimacyUpgradeHint(8),
    IntimacyUpgradeHintWithoutEntrance(9),
    ImageWithText(10),
    Card(11),

    // 取值大于 10000 的类型
    AIChatHint(10001),
    BotGreeting(10002),
    HintOpenNotification(10003),
    HintShareBot(10004),
    ChatModeSwitchNotice(10005),

    Other(-1),
}
