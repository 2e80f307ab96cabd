/*
 * Models one dress-up item, whose enabled state comes from an optional expiry checked against the
 * current time on every read.
 */
package com.norlenex.ai.compose.chat.data.model

import kotlin.time.Clock
import kotlin.time.Instant

data class DressUpItem(
    val description: String = "",
    val coin: Int,
    val gender: DressUpGender,
    val id: String,
    val imageUrl: String,
    val intimacyGrade: Int = 0,
    val isDefault: Boolean,
    val isOwn: Boolean,
    val title: String,
    val type: DressUpType,
    val unlockType: DressUpUnlockType = DressUpUnlockType.COIN,
    val endTime: Instant? = null,
    /** 是否允许点击试用 */
    val canTrial: Boolean = false,
) {
    /**
     * Computed once at construction, unlike the getters below.
     */
    val isIntimacyItem: Boolean = unlockType == DressUpUnlockType.INTIMACY && intimacyGrade > 0

    val isTimeLimit: Boolean
        get() = endTime != null

    val remainingSeconds: Long
        get() {
            val now = Clock.System.now()
            val endTime = endTime ?: return 0L
            if (endTime <= now) return 0L
            // Whole seconds truncate, so with 0.8 s left this returns 0 and enabled turns false.
            return (endTime - now).inWholeSeconds
        }

    /**
     * Items without an endTime are always enabled.
     */
    val enabled: Boolean
        get() = (isTimeLimit && remainingSeconds > 0) || !isTimeLimit
}
