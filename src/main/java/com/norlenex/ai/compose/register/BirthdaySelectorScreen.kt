/*
 * Renders a birthday step as a centered column with a question heading, a smaller hint line
 * beneath it, and a scroll picker for the date. The screen holds no state of its own. The starting
 * date and theme flag pass straight down to BirthdayScrollPicker, and each date the picker reports
 * goes unchanged to onDateChanged, so the caller owns the chosen value.
 */
package com.norlenex.ai.compose.register

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.comp.theme.secondaryText
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.compose.register.components.BirthdayScrollPicker
import com.norlenex.ai.resources.R

import java.time.LocalDate

/**
 * When the caller passes nothing, the defaults start the picker at 1 January 2000 in the light
 * theme and ignore date changes.
 */
@Composable
fun BirthdaySelectorScreen(
    modifier: Modifier = Modifier,
    isLight: Boolean = true,
    initialDate: LocalDate = LocalDate.of(2000, 1, 1),
    onDateChanged: (LocalDate) -> Unit = {}
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        // Font sizes and line heights come from dimension resources, read as plain numbers and
        // reapplied as sp, so text size follows those resources rather than fixed literals.
        AppThemeText(
            text = stringResource(R.string.profile_select_birthday_question),
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.fontTitleLight,
            fontSize = dimensionResource(R.dimen.sw_20sp).value.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = dimensionResource(R.dimen.sw_28sp).value.sp
        )

        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))

        AppThemeText(
            text = stringResource(R.string.profile_select_birthday_hint),
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.secondaryText,
            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
            lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
        )

        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_16dp)))

        BirthdayScrollPicker(
            initialDate = initialDate,
            isLight = isLight,
            onDateChanged = onDateChanged
        )
    }
}

/**
 * The preview fills the whole screen and prints each selected date to standard output instead of
 * storing it.
 */
@ThemePreviews
@Composable
fun BirthdaySelectorScreenPreview() {
    BirthdaySelectorScreen(
        modifier = Modifier.fillMaxSize(),
        isLight = true,
        initialDate = LocalDate.of(2000, 1, 1),
        onDateChanged = { date ->
            println("Selected date: $date")
        }
    )
}
