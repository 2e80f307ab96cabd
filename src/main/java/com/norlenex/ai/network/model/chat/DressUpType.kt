/*
 * Serializable enum pairing each dress-up kind with its integer code.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

/**
 * 换装类型枚举: CLOTHES=1(衣服), BACKGROUND=2(背景)
 */
@Serializable
enum class DressUpType(val value: Int) {
    CLOTHES(1),
    BACKGROUND(2);

    companion object {
        /**
         * Any unmatched code, such as 3, falls back to CLOTHES.
         */
        fun fromValue(value: Int): DressUpType =
            entries.find { it.value == value } ?: CLOTHES
    }
}
