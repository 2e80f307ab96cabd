/*
 * Enumerates the FromClothesPageId options, each carrying a fixed snake_case string in value.
 */
package com.norlenex.ai.track.export.id

enum class FromClothesPageId(val value: String) {
    TaskBtn("task_btn"),
    ChatClothesBtn("chat_clothes_btn"),
}
