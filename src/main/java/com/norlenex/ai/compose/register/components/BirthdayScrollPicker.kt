/*
 * Builds a birthday picker from three snapping wheels (month, day and year), each a LazyColumn
 * whose first visible row counts as the selection. The year wheel drives the month list, and year
 * plus month drive the day list, so the states must be read in that order. Month and day lists are
 * cut so that no date after today minus 18 years can be picked. Each new date goes to
 * onDateChanged from an effect. BirthdayWheelPicker draws one wheel and colours its selected row.
 */
package com.norlenex.ai.compose.register.components

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.brandColorSuperLite
import com.norlenex.ai.comp.theme.fontTitle
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.comp.theme.secondaryText
import com.norlenex.ai.resources.R
import java.time.LocalDate
import java.time.Month

@Composable
fun BirthdayScrollPicker(
    modifier: Modifier = Modifier,
    boxHeight: Dp = dimensionResource(R.dimen.sw_340dp),
    rowHeight: Dp = dimensionResource(R.dimen.sw_68dp),
    rowVerticalPadding: Dp = dimensionResource(R.dimen.sw_136dp),
    yearWidth: Dp = dimensionResource(R.dimen.sw_80dp),
    monthWidth: Dp = dimensionResource(R.dimen.sw_100dp),
    dayWidth: Dp = dimensionResource(R.dimen.sw_60dp),
    initialDate: LocalDate = LocalDate.of(2000, 1, 1),
    isLight: Boolean = true,
    onDateChanged: (LocalDate) -> Unit = {}
) {
    // Read on every recomposition, so the upper bound follows the current date.
    val today = LocalDate.now()

    // Yıl listesi
    val years = (1950..(today.year - 18)).toList()
    // Starts the wheel on the position of the initial year inside this list.
    val yearListState = rememberLazyListState(initialFirstVisibleItemIndex = years.indexOf(initialDate.year))

    // Seçili yıla göre aylar
    val selectedYear = years.getOrNull(yearListState.firstVisibleItemIndex) ?: initialDate.year
    // In the cutoff year only months up to the current month remain; if today is in month 3, the
    // list is January to March.
    val months = if (selectedYear == today.year - 18)
        Month.entries.filter { it.value <= today.monthValue }
    else
        Month.entries.toList()

    // The index is monthValue - 1 because the month list always starts at January.
    val monthListState = rememberLazyListState(initialFirstVisibleItemIndex = initialDate.monthValue - 1)

    // Seçili aya göre günler
    val selectedMonth = months.getOrNull(monthListState.firstVisibleItemIndex) ?: initialDate.month
    // The leap flag comes from the selected year, so February gives 29 in a leap year and 28
    // otherwise.
    val selectedMonthLength = selectedMonth.length(LocalDate.of(selectedYear, selectedMonth, 1).isLeapYear)

    val days = when {
        // In the cutoff month the days stop at today's day, which keeps the whole date no later
        // than today minus 18 years.
        selectedYear == today.year - 18 && selectedMonth.value == today.monthValue -> (1..today.dayOfMonth).toList()
        else -> (1..selectedMonthLength).toList()
    }

    val dayListState = rememberLazyListState(initialFirstVisibleItemIndex = (initialDate.dayOfMonth - 1))

    // Güvenli gün index
    val safeDayIndex by remember(days) {
        // Keyed on days so the clamp is rebuilt whenever the list changes; a stale index of 30
        // against a 28-day February becomes 27. The list starts at 1, so size - 1 is never
        // negative.
        derivedStateOf { dayListState.firstVisibleItemIndex.coerceAtMost(days.size - 1) }
    }

    // Ay değiştiğinde günlerin güvenliğini sağla
    LaunchedEffect(days.size) {
        // Scrolls the day wheel back when the day count shrinks, so the row shown matches the
        // clamped selection.
        if (dayListState.firstVisibleItemIndex > days.size - 1) {
            dayListState.scrollToItem(days.size - 1)
        }
    }

    // Falls back to day 1 if the index still misses the list.
    val selectedDay = days.getOrNull(safeDayIndex) ?: 1

    // Rebuilt only when one of the three parts changes, so the date effect below re-runs only for
    // a new date.
    val selectedDate: LocalDate = remember(selectedYear, selectedMonth, selectedDay) {
        LocalDate.of(selectedYear, selectedMonth, selectedDay)
    }

    // Runs on first composition and again on each distinct date, so the caller also gets the
    // initial value.
    LaunchedEffect(selectedDate) {
        onDateChanged(selectedDate)
    }

    // Stacks the highlight band under the wheels, both centred, so the band marks the selected
    // row.
    Box(
        modifier = modifier
            .height(boxHeight)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier
                .align(Alignment.Center)
                .height(rowHeight)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Background band one row high; it draws nothing selectable.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        MaterialTheme.colorScheme.brandColorSuperLite,
                        RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))
                    )
                    .height(rowHeight)
            )
        }
        Row(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Month names come from the enum constants with only the first letter upper case, so
            // JANUARY shows as January.
            BirthdayWheelPicker(
                modifier = Modifier
                    .width(monthWidth),
                selectColor = if (isLight) MaterialTheme.colorScheme.fontTitleLight else MaterialTheme.colorScheme.fontTitle,
                boxHeight = boxHeight,
                rowHeight = rowHeight,
                rowVerticalPadding = rowVerticalPadding,
                items = months.map { it.name.lowercase().replaceFirstChar(Char::uppercase) },
                state = monthListState
            )
            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))
            BirthdayWheelPicker(
                modifier = Modifier
                    .width(dayWidth),
                selectColor = if (isLight) MaterialTheme.colorScheme.fontTitleLight else MaterialTheme.colorScheme.fontTitle,
                boxHeight = boxHeight,
                rowHeight = rowHeight,
                rowVerticalPadding = rowVerticalPadding,
                items = days.map { it.toString() },
                state = dayListState
            )
            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))
            BirthdayWheelPicker(
                modifier = Modifier
                    .width(yearWidth),
                selectColor = if (isLight) MaterialTheme.colorScheme.fontTitleLight else MaterialTheme.colorScheme.fontTitle,
                boxHeight = boxHeight,
                rowHeight = rowHeight,
                rowVerticalPadding = rowVerticalPadding,
                items = years.map { it.toString() },
                state = yearListState
            )
        }
    }
}

/**
 * Draws one wheel: a LazyColumn with snapping fling and vertical content padding, whose first
 * visible row is drawn in selectColor while the others use secondaryText. When rowVerticalPadding
 * equals (boxHeight - rowHeight) / 2, the first visible row lies in the centre band. The caller
 * owns the LazyListState and reads the selection from its firstVisibleItemIndex.
 */
@Composable
fun BirthdayWheelPicker(
    modifier: Modifier = Modifier,
    selectColor: Color = MaterialTheme.colorScheme.fontTitle,
    boxHeight: Dp = dimensionResource(R.dimen.sw_340dp),
    rowHeight: Dp = dimensionResource(R.dimen.sw_68dp),
    rowVerticalPadding: Dp = dimensionResource(R.dimen.sw_136dp),
    items: List<String>,
    state: LazyListState
) {
    // Snapping stops flings on a row edge, so firstVisibleItemIndex settles on a whole row.
    val snapBehavior = rememberSnapFlingBehavior(lazyListState = state)

    Box(
        modifier = modifier.height(boxHeight),
        contentAlignment = Alignment.Center
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = state,
            contentPadding = PaddingValues(vertical = rowVerticalPadding), // Alt-üst boşluk spotu dengeler
            flingBehavior = snapBehavior
        ) {
            items(items.size) { index ->
                val isCenter by remember {
                    derivedStateOf {
                        // Derived state recomposes this row only when the comparison flips, not on
                        // every scroll offset change.
                        index == state.firstVisibleItemIndex
                    }
                }
                Box(
                    modifier = Modifier
                        .height(rowHeight)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    AppThemeText(
                        text = items[index],
                        color = if (isCenter) selectColor else MaterialTheme.colorScheme.secondaryText,
                        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
    }
}
