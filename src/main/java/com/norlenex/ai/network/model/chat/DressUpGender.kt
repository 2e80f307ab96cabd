/*
 * Enum pairing each gender with an integer code, plus a lookup from a code back to its constant.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
enum class DressUpGender(val value: Int) {
    MALE(0),
    FEMALE(1);

    companion object {
        /**
         * Codes other than 0 or 1 fall back to MALE, so fromValue(2) returns MALE instead of
         * throwing.
         */
        fun fromValue(value: Int): DressUpGender = entries.find { it.value == value } ?: MALE
    }
}
