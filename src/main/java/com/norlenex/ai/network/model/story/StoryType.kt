/*
 * Enumerates story kinds, each carrying an integer code.
 */
package com.norlenex.ai.network.model.story

import kotlinx.serialization.Serializable

@Serializable
enum class StoryType(val value: Int) {
    FEATURED(1), CUSTOM(2);

    companion object {
        /**
         * Unknown codes fall back to FEATURED, so fromValue(5) returns FEATURED rather than null.
         */
        fun fromValue(value: Int) =
            StoryType.entries.firstOrNull { it.value == value } ?: StoryType.FEATURED
    }
}
