/*
 * Lists interval kinds with display labels, a case-insensitive lookup by name, and a flag telling
 * whether a kind belongs to effectIntervals.
 */
package com.norlenex.ai.export

enum class IntervalType(val display: String) {
    Week("week"), Month("month"),
    Season("3 months"), HalfYear("6 months"),
    Year("year"),
    Lifetime("lifetime"),
    WhiteList("whitelist");

    val isEffectInterval: Boolean
        get() = effectIntervals.contains(this)

    companion object {

        // Compares against the enum name, not display, ignoring case; "season" gives Season, while
        // null or "3 months" gives null.
        fun safeValueOf(type: String?): IntervalType? {
            return entries.find { it.name.equals(type, ignoreCase = true) }
        }

        val effectIntervals: List<IntervalType> = listOf(Week, Month, Year)
    }
}
