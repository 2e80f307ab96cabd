/*
 * Converts a second count into whole hours and minutes, never below one minute, then picks a
 * minutes-only, hours-only or hours-and-minutes string resource filled with named parameters.
 */
package com.norlenex.ai.compose.iaa

import androidx.compose.runtime.Composable
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.resources.R

/** 展示用时长字符串（至少 1 分钟）。 */
@Composable
fun formatIaaSaveTime(reduceSeconds: Int): String {
    val parts = iaaSaveTimeParts(reduceSeconds)
    return if (parts.hours <= 0) {
        stringResourceParams(R.string.iaa_duration_minutes, StringResourceParamModel("value", parts.minutes))
    } else if (parts.minutes == 0) {
        stringResourceParams(R.string.iaa_duration_hours, StringResourceParamModel("value", parts.hours))
    } else {
        stringResourceParams(
            R.string.iaa_duration_hours_minutes,
            StringResourceParamModel("hours", parts.hours),
            StringResourceParamModel("minutes", parts.minutes),
        )
    }
}

fun iaaSaveTimeParts(reduceSeconds: Int): IaaSaveTimeParts {
    // Division floors first, so 0, negative or 59 seconds give 1 minute, and 3725 seconds give 62
    // minutes, split as 1 hour 2 minutes.
    val totalMinutes = (reduceSeconds / 60).coerceAtLeast(1)
    return IaaSaveTimeParts(totalMinutes / 60, totalMinutes % 60)
}
