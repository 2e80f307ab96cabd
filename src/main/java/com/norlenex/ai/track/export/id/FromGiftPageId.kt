/*
 * Enumerates the FromGiftPageId options with their strings in value. TaskBtn's string, task_btn,
 * also appears in FromClothesPageId.
 */
package com.norlenex.ai.track.export.id

enum class FromGiftPageId(val value: String) {
    GiftIcon("gift_icon"),
    HeatupBtn("heatup_btn"),
    TaskBtn("task_btn"),
    LevelupTipsBtn("levelup_tips_btn"),
    DressupLockedItem("dressup_locked_item"),
    ChatGiftBtn("chat_gift_btn"),
}
