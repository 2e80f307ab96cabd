/*
 * Maps integer codes to unlock kinds; any unrecognized code resolves to COIN, not FREE.
 */
package com.norlenex.ai.compose.chat.data.model

enum class DressUpUnlockType(val value: Int) {
    FREE(0),
    COIN(1),
    INTIMACY(2);

    companion object {
        fun fromValue(value: Int) = entries.find { it.value == value } ?: COIN
    }
}
