/*
 * Maps stored integer codes to story statuses, each carrying a display label shown to users.
 */
package com.norlenex.ai.compose.chat.data.model

/**
 * Status enum for Story
 */
enum class StoryStatus(
    val value: Int,
    val displayName: String
) {
    DRAFT(0, "草稿"),
    PUBLISHED(1, "已发布"),
    ARCHIVED(2, "已归档");

    companion object {
        fun fromValue(value: Int): StoryStatus {
            // Unknown codes fall back to DRAFT, so fromValue(7) returns DRAFT rather than failing.
            return entries.find { it.value == value } ?: DRAFT
        }
    }
}
