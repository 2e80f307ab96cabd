/*
 * Turns an instant into a feed timestamp in two stages. toFeedRelativeTime picks a
 * FeedRelativeTime case from the elapsed time. The composable feedRelativeTimeText then maps that
 * case to a localized resource string or a formatted date.
 */
package com.norlenex.ai.comp.format

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.string.toParamModel
import com.norlenex.ai.resources.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.time.DurationUnit
import kotlin.time.Instant
import kotlin.time.toDuration
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

fun Instant.toFeedRelativeTime(
    now: Instant = kotlin.time.Clock.System.now(),
    zone: TimeZone = TimeZone.currentSystemDefault(),
): FeedRelativeTime {
    // A future instant gives a negative duration, which falls into JustNow.
    val elapsed = now - this

    // Branches are tested in order, so each one only sees times at or above the previous cutoff;
    // for example, 90 minutes fails the minute test and yields HoursAgo(1).
    return when {
        elapsed < 1.toDuration(DurationUnit.MINUTES) ->
            FeedRelativeTime.JustNow

        elapsed < 1.toDuration(DurationUnit.HOURS) ->
            FeedRelativeTime.MinutesAgo(elapsed.inWholeMinutes.toInt())

        elapsed < 1.toDuration(DurationUnit.DAYS) ->
            FeedRelativeTime.HoursAgo(elapsed.inWholeHours.toInt())

        // Days are truncated, so 6 days 23 hours gives DaysAgo(6); anything from seven days on is
        // shown as a date.
        elapsed < 7.toDuration(DurationUnit.DAYS) ->
            FeedRelativeTime.DaysAgo(elapsed.inWholeDays.toInt())

        else -> {
            // Years are compared in the given zone, so an item from late last year gets a year
            // even when it is only a week old.
            val sameYear = now.toLocalDateTime(zone).year ==
                    toLocalDateTime(zone).year
            val date = Date(toEpochMilliseconds())
            if (sameYear) {
                FeedRelativeTime.DateShort(date)
            } else {
                FeedRelativeTime.DateWithYear(date)
            }
        }
    }
}

/**
 * Reads the current clock and system zone at each composition, through the defaults of
 * toFeedRelativeTime.
 */
@Composable
fun feedRelativeTimeText(instant: Instant): String = when (val time = instant.toFeedRelativeTime()) {
    is FeedRelativeTime.JustNow ->
        stringResource(R.string.feed_time_just_now)

    is FeedRelativeTime.MinutesAgo ->
        stringResourceParams(R.string.feed_time_min_ago, "count".toParamModel(time.minutes))

    is FeedRelativeTime.HoursAgo ->
        stringResourceParams(R.string.feed_time_hr_ago, "count".toParamModel(time.hours))

    is FeedRelativeTime.DaysAgo ->
        stringResourceParams(R.string.feed_time_days_ago, "count".toParamModel(time.days))

    is FeedRelativeTime.DateShort ->
        shortDateFormat.format(time.date)

    is FeedRelativeTime.DateWithYear ->
        longDateFormat.format(time.date)
}

// A new formatter per access, so the current default locale is always used
private val shortDateFormat: SimpleDateFormat
    get() = SimpleDateFormat("MMM dd", Locale.getDefault())

/**
 * Built fresh on each access like shortDateFormat; the yyyy part shows the year for items from
 * other years.
 */
private val longDateFormat: SimpleDateFormat
    get() = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
