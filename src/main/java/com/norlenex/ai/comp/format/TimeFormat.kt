package com.norlenex.ai.comp.format

import com.norlenex.ai.common.utils.NumberFormatter
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.format
import kotlinx.datetime.format.DateTimeComponents
import kotlinx.datetime.format.DateTimeFormat
import kotlinx.datetime.format.Padding
import kotlinx.datetime.format.char
import kotlinx.datetime.number
import kotlinx.datetime.offsetAt
import kotlinx.datetime.toLocalDateTime

val hourMinuteFormat: DateTimeFormat<DateTimeComponents> = DateTimeComponents.Format {
    hour()
    char(':')
    minute()
}
val timeFormat: DateTimeFormat<DateTimeComponents> = DateTimeComponents.Format {
    hour()
    char(':')
    minute()
    char(':')
    second()
}
val dateTimeFormat: DateTimeFormat<DateTimeComponents> = DateTimeComponents.Format {
    monthNumber()
    char('/')
    day(Padding.ZERO)
    char('/')
    year()
    char(' ')
    hour()
    char(':')
    minute()
    char(':')
    second()
}

val dateTimeSameYearFormat: DateTimeFormat<DateTimeComponents> = DateTimeComponents.Format {
    monthNumber()
    char('/')
    day(Padding.ZERO)
    char(' ')
    hour()
    char(':')
    minute()
    char(':')
    second()
}

val monthDayFormat: DateTimeFormat<DateTimeComponents> = DateTimeComponents.Format {
    monthNumber(Padding.ZERO)
    char('/')
    day(Padding.ZERO)
}

val dateFormat: DateTimeFormat<DateTimeComponents> = DateTimeComponents.Format {
    monthNumber(Padding.ZERO)
    char('/')
    day(Padding.ZERO)
    char('/')
    year()
}

val isoDateFormat: DateTimeFormat<DateTimeComponents> = DateTimeComponents.Format {
    year()
    char('-')
    monthNumber(Padding.ZERO)
    char('-')
    day(Padding.ZERO)
}

/**
 * Formats the date and time, leaving out the year when it is the current year.
 * For any other year, the year is included.
 */
fun Instant.timeFormat(): String {
    val instant = this
    // The year check reads the clock on every call and uses the system default zone, so the same
    // instant loses or gains its year once the current year changes.
    val isSameYear = instant.toLocalDateTime(TimeZone.Companion.currentSystemDefault()).year == Clock.System.now()
        .toLocalDateTime(TimeZone.currentSystemDefault()).year
    val format = if (isSameYear) dateTimeSameYearFormat else dateTimeFormat
    return this.format(format, TimeZone.currentSystemDefault().offsetAt(this))
}

/**
 * Formats the date, leaving out the year when it is the current year.
 * For any other year, the date is formatted with year.
 */
fun Instant.dateFormat(): String {
    val instant = this
    val isSameYear = instant.toLocalDateTime(TimeZone.Companion.currentSystemDefault()).year == Clock.System.now()
        .toLocalDateTime(TimeZone.currentSystemDefault()).year
    val format = if (isSameYear) monthDayFormat else dateFormat
    return this.format(format, TimeZone.currentSystemDefault().offsetAt(this))
}

fun Instant.dateFormatWithYear(): String {
    val format = isoDateFormat
    return this.format(format, TimeZone.currentSystemDefault().offsetAt(this))
}

fun Instant.dateTimeFormat(): String {
    val instant = this
    val localDateTime = instant.toLocalDateTime(TimeZone.Companion.currentSystemDefault())
    val now = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())

    val isSameYear = localDateTime.year == now.year
    // Today shows only hour:minute, other days this year show month/day, and any other year shows
    // the full date; the same-day check uses the system default zone.
    val format = when {
        isSameYear && localDateTime.month.number == now.month.number
                && localDateTime.day == now.day
            -> hourMinuteFormat

        isSameYear -> monthDayFormat
        else -> dateFormat
    }
    return this.format(format, TimeZone.currentSystemDefault().offsetAt(this))
}

/**
 * Formats a duration in seconds as hh:mm:ss, or as mm:ss when there are no hours
 * and [removeHourIfNeed] is true.
 */
fun formatTime(seconds: Long, removeHourIfNeed: Boolean = true): String {
    val hours = seconds / 3600
    val remaining = seconds % 3600
    val mins = remaining / 60
    // Taking seconds % 60 matches remaining % 60 because 3600 is a multiple of 60; for example,
    // 3725 gives hours 1, mins 2, secs 5.
    val secs = seconds % 60

    // When removeHourIfNeed is true, the hour field is left out only while it is zero, so 3725
    // gives "01:02:05" and 125 gives "02:05"; when it is false, 125 gives "00:02:05".
    return if (hours > 0 || !removeHourIfNeed) {
        NumberFormatter.format("%02d:%02d:%02d", hours, mins, secs)
    } else {
        NumberFormatter.format("%02d:%02d", mins, secs)
    }

}
