/*
 * Wraps a condition-type string with no extra allocation, names four ad-related values and checks
 * strings against them.
 */
package com.norlenex.ai.compose.coin.model

@JvmInline
value class MissionConditionType(val value: String) {
    companion object {
        val Ad = MissionConditionType("AD")
        val IaaDailyAd = MissionConditionType("IAA_DAILY_AD")
        val DailyTaskAd = MissionConditionType("DAILY_TASK_AD")
        val WatchAd = MissionConditionType("WATCH_AD")

        private val iaaAdValues = setOf(Ad.value, IaaDailyAd.value, DailyTaskAd.value, WatchAd.value)

        fun isIaaAd(value: String): Boolean {
            // Trimming and uppercasing first means " watch_ad " still matches.
            return value.trim().uppercase() in iaaAdValues
        }
    }
}
