/*
 * Defines four contiguous Discover age bands, each with a localization key and min/max bounds,
 * where null marks an open end, as in UNDER_25's min.
 */
package com.norlenex.ai.compose.discover.data.model

import kotlinx.serialization.Serializable

/**
 * Age-range filter for Discover.
 */
@Serializable
enum class AgeRangeFilter(
    val displayKey: String,  // localization key
    val min: Int?,
    val max: Int?
) {
    UNDER_25("discover_filter_age_under_25", null, 24),
    AGE_25_35("discover_filter_age_25_35", 25, 35),
    AGE_36_45("discover_filter_age_36_45", 36, 45),
    OVER_45("discover_filter_age_over_45", 46, null);
}
