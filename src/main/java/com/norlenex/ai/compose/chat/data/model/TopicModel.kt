/*
 * Holds one topic's display text, pro flag, coin count, icon and image references, and optional
 * localization keys; parseBackgroundColors turns its comma-separated color string into three
 * Compose colors, with a fixed fallback trio.
 */
package com.norlenex.ai.compose.chat.data.model

import androidx.compose.ui.graphics.Color

data class TopicModel(
    val id: String = "",
    val topic: String = "",
    val subTopic: String = "",
    val viceTopic: String = "",
    val isPro: Boolean = false,
    val isSelected: Boolean = false,
    val coins: Int = 0,
    val smallIcon: String? = null,
    val mediumIcon: String? = null,
    val backgroundImage: String? = null,
    val backgroundColor: String? = null,
    // I18n keys for dynamic localization
    val topicI18nKey: String? = null,
    val subTopicI18nKey: String? = null,
    val viceTopicI18nKey: String? = null
) {
    /**
     * Parse background color string into three colors
     * Format: "#color1,#color2,#color3" or colors without # prefix
     */
    fun parseBackgroundColors(): Triple<Color, Color, Color> {
        val defaultColors = Triple(
            Color(0xFF7ED7C1),
            Color(0xFF4B7BE5),
            Color(0xFF3D5147)
        )

        // Null, empty or whitespace-only input goes straight to the defaults.
        if (backgroundColor.isNullOrBlank()) {
            return defaultColors
        }

        return try {
            val colorList = backgroundColor.split(",").map { it.trim() }
            // Fewer than three entries, such as "#112233,#445566", fall back entirely to the
            // defaults, and entries past the third are ignored.
            if (colorList.size >= 3) {
                Triple(
                    colorList.getOrNull(0)?.let { parseColor(it) } ?: defaultColors.first,
                    colorList.getOrNull(1)?.let { parseColor(it) } ?: defaultColors.second,
                    colorList.getOrNull(2)?.let { parseColor(it) } ?: defaultColors.third
                )
            } else {
                defaultColors
            }
        } catch (e: Exception) {
            // One bad entry, such as non-hex text that makes toLong throw, resets all three
            // colors, not just that one.
            defaultColors
        }
    }

    private fun parseColor(colorString: String): Color {
        val cleanedColor = colorString.trim().removePrefix("#")
        // Reads the text as hex and forces full alpha, so "4B7BE5" becomes 0xFF4B7BE5.
        return Color(cleanedColor.toLong(16) or 0xFF000000)
    }
}
