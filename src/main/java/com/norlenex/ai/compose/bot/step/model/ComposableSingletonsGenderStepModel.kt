/*
 * Provides the gender step's next-button label and two preview states of BotGenderSelectionScreen.
 * All callbacks in the previews are no-ops. The filled preview passes three options with FEMALE
 * preselected and canProceed true. The empty preview passes no options, no selection, isLoading
 * true and canProceed false. Together they show both ends of the states the screen must render: a
 * ready list that allows proceeding, and a loading state that blocks it.
 */
package com.norlenex.ai.compose.bot.step.model

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.bot.GenderOption
import com.norlenex.ai.resources.R

/**
 * This label matches ageStepNextButtonLabel in text, size and weight, so the two steps' buttons
 * look the same. A change to one should be made to the other to keep them aligned.
 */
internal val genderStepNextButtonLabel: @Composable RowScope.() -> Unit =
{
    AppThemeText(
        text = stringResource(R.string.create_bot_next),
        fontSize = (dimensionResource(R.dimen.sw_18sp).value).sp,
        fontWeight = FontWeight.Medium,
    )
}

/** Preview — filled list. */
internal val botGenderSelectionWithOptionsPreview: @Composable () -> Unit = {
    val previewGenders = listOf(
        GenderOption("Male", BotGender.MALE),
        GenderOption("Female", BotGender.FEMALE),
        GenderOption("Non-binary", BotGender.NON_BINARY),
    )
    BotGenderSelectionScreen(
        selectedGender = BotGender.FEMALE,
        genderOptions = previewGenders,
        isLoading = false,
        onGenderSelected = {},
        onNextClick = {},
        canProceed = true,
    )
}

/** Preview — simulated empty / loading state. */
internal val botGenderSelectionEmptyPreview: @Composable () -> Unit = {
    BotGenderSelectionScreen(
        selectedGender = null,
        genderOptions = emptyList(),
        isLoading = true,
        onGenderSelected = {},
        onNextClick = {},
        canProceed = false,
    )
}
