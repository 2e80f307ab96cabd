/*
 * Represents how old a feed item is as one of six cases, from just now through minutes, hours and
 * days to a calendar date.
 */
package com.norlenex.ai.comp.format

import java.util.Date

sealed class FeedRelativeTime {

    object JustNow : FeedRelativeTime()

    data class MinutesAgo(val minutes: Int) : FeedRelativeTime()

    data class HoursAgo(val hours: Int) : FeedRelativeTime()

    data class DaysAgo(val days: Int) : FeedRelativeTime()

    data class DateShort(val date: Date) : FeedRelativeTime()

    data class DateWithYear(val date: Date) : FeedRelativeTime()

}
