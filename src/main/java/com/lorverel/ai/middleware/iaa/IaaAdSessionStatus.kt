/*
 * Lists the lifecycle states of an ad session, each paired with an uppercase wire name, and parses
 * incoming status strings back into them, yielding null for unrecognised values.
 */
package com.lorverel.ai.middleware.iaa

enum class IaaAdSessionStatus(val wireName: String) {
    Created("CREATED"),
    Verified("VERIFIED"),
    RewardAvailable("REWARD_AVAILABLE"),
    Rewarding("REWARDING"),
    Rewarded("REWARDED"),
    VerifyFailed("VERIFY_FAILED"),
    RewardFailed("REWARD_FAILED"),
    Expired("EXPIRED"),
    Canceled("CANCELED");

    companion object {
        fun fromWireName(value: String): IaaAdSessionStatus? {
            // Uppercasing makes the lookup case-insensitive: "watched" becomes "WATCHED", misses
            // every entry, then maps to Rewarding through the fallback.
            val normalized = value.uppercase()
            // Match by wire name or enum name, then fall back to alternative status names.
            return entries.firstOrNull { it.wireName == normalized || it.name.uppercase() == normalized }
                ?: when (normalized) {
                    "WATCHED" -> Rewarding
                    "SSV_RECEIVED" -> Verified
                    "REWARD_CONFIRMED" -> Rewarded
                    "FAILED" -> RewardFailed
                    "PRE_GENERATED" -> Created
                    else -> null
                }
        }
    }
}
