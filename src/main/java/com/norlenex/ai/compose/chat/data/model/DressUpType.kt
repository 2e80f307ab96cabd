/*
 * Maps integer codes to dress-up kinds; unknown codes fall back to CLOTHES.
 */
package com.norlenex.ai.compose.chat.data.model

enum class DressUpType(val value: Int) {
    CLOTHES(1),
    BACKGROUND(2);

    companion object {
        fun fromValue(value: Int) = entries.find { it.value == value } ?: CLOTHES
    }
}
