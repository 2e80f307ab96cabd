/*
 * Formats counts for display. Notification badges are capped at 99, and coin amounts switch from
 * grouped integers to two-decimal M or B suffixes at one million and at one billion.
 */
package com.norlenex.ai.comp.format

import com.norlenex.ai.common.utils.NumberFormatter

fun Int.toNotificationDisplay(): String =
    if (this > 99) "99" else this.toString()

fun Int.toCoinDisplay(): String {
    return when {
        this < 1_000_000 -> NumberFormatter.format("%,d", this)          // 123456 → "123,456"
        // For example, 2,500,000 gives 2.50M, with the exact text decided by NumberFormatter.
        this < 1_000_000_000 -> NumberFormatter.format("%.2fM", this/1_000_000.0)
        else -> NumberFormatter.format("%.2fB", this/1_000_000_000.0)
    }
}

fun Long.toCoinDisplay(): String {
    val n = this
    return when {
        n < 1_000_000 -> NumberFormatter.format("%,d", n)          // 小于 100 万
        n < 1_000_000_000L -> NumberFormatter.format("%.2fM", n / 1_000_000.0)  // 百万到十亿
        else -> NumberFormatter.format("%.2fB", n / 1_000_000_000.0)   // 10 亿及以上
    }
}
