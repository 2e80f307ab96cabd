/*
 * Maps integer codes to genders.
 */
package com.norlenex.ai.compose.chat.data.model

/**
 * 0: Male
 * 1: Female
 */
enum class DressUpGender(val value: Int) {
    MALE(0), FEMALE(1);

    companion object {
        /**
         * An unmatched code such as 2 falls back to MALE instead of failing.
         */
        fun fromValue(value: Int): DressUpGender {
            return entries.find { it.value == value }
                ?: MALE
        }
    }
}
