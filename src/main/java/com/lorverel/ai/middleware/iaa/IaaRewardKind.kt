/*
 * Maps reward kinds to their wire strings and parses those strings back into kinds.
 */
package com.lorverel.ai.middleware.iaa

enum class IaaRewardKind(val wireName: String) {
    Coins("COINS"),
    TimeReduction("TIME_REDUCTION");

    companion object {
        fun fromWireName(value: String): IaaRewardKind? {
            val normalized = value.uppercase()
            // Matching ignores case, so "time_reduction" and "timereduction" both give
            // TimeReduction; anything else returns null.
            return entries.firstOrNull { it.wireName == normalized || it.name.uppercase() == normalized }
        }
    }
}
