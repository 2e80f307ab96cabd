/*
 * Lists highlight badges with their string values; lookup matches case-insensitively and falls
 * back to None.
 */
package com.norlenex.ai.payment.export

enum class HighLightBadgeType(val value: String) {
    None(""),
    Popular("POPULAR"),
    BestValue("BEST_VALUE");

    companion object {
        fun safeValueOf(value: String?): HighLightBadgeType {
            return entries.find { it.value.equals(value, ignoreCase = true) } ?: None
        }
    }
}
