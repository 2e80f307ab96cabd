/*
 * Shows the age question of a bot-creation flow and reports the answer through callbacks.
 * AgeStepModel carries the current selection and two callbacks, and ShowStepScreen passes them
 * unchanged to AgeSelectionScreen. The screen lays out a title, a square wheel picker of ages and
 * a continue button. The wheel's current value comes only from selectAge, so the caller must hand
 * the value received in onAgeSelected back as a new selectAge for the selection to change.
 */
package com.norlenex.ai.compose.bot.step.model

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.wheel.SingleWheelPicker
import com.norlenex.ai.comp.style.ButtonStyles
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.compose.bot.step.CreateBotStepModel
import com.norlenex.ai.resources.R

/**
 * The fields are private and are used only by ShowStepScreen, which passes them to the screen.
 */
data class AgeStepModel(
    private val selectAge: Int? = null,
    private val onAgeSelected: (Int?) -> Unit = {},
    private val onNextStep: () -> Unit = {}
) : CreateBotStepModel {
    override val priority: Int = 2
    override val id: String = "age_step"

    // A null age is a valid choice, and the continue button calls onNextStep without checking
    // anything, so the step always passes.
    override fun validateStep(): Boolean {
        return true
    }

    @Composable
    override fun ShowStepScreen() {
        AgeSelectionScreen(
            modifier = Modifier.fillMaxSize(),
            selectAge = selectAge,
            onAgeSelected = onAgeSelected,
            onNextStep = onNextStep
        )
    }
}

@Composable
internal fun AgeSelectionScreen(
    modifier: Modifier = Modifier,
    selectAge: Int? = null,
    onAgeSelected: (Int?) -> Unit = {},
    onNextStep: () -> Unit = {}
) {

    Column(
        modifier = modifier.padding(
            horizontal = dimensionResource(R.dimen.sw_16dp),
            vertical = dimensionResource(R.dimen.sw_16dp)
        ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AppThemeText(
            text = stringResource(R.string.create_bot_age_question),
            modifier = Modifier.fillMaxWidth(),
            fontSize = dimensionResource(R.dimen.sw_20sp).value.sp,
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.Medium,
            lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp
        )
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))
        // A null entry stands for "unknown age"
        var ages by remember {
            // Built once per composition and kept by remember: null first, then 18 through 99,
            // giving 83 entries.
            mutableStateOf(listOf<Int?>(null) + (18..99).toList())
        }
        // A null selectAge points the wheel at the leading "unknown" entry.
        SingleWheelPicker<Int?>(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f),
            state = rememberLazyListState(),
            values = ages,
            currentValue = selectAge,
            initialValue = selectAge,
            valueDisplay = {
                if (it != null) {
                    it.toString()
                } else {
                    // A null entry shows the localized unknown label, and any other age shows its
                    // number, so 25 reads as "25".
                    stringResource(R.string.create_bot_age_unknown)
                }
            },
            onValueChange = onAgeSelected
        )
        // The weight takes all the height left in the Column, which pushes the button to the
        // bottom of the screen.
        Spacer(modifier = Modifier.weight(1f))

        // Continue Button
        Button(
            onClick = onNextStep,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .size(
                    width = dimensionResource(R.dimen.sw_230dp),
                    height = dimensionResource(R.dimen.sw_48dp)
                ),
            shape = CircleShape,
            colors = ButtonStyles.defaultButtonStyle()
        ) {
            AppThemeText(
                text = stringResource(R.string.create_bot_gender_continue),
                fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}

@ThemePreviews
@Composable
private fun PreviewSelection() {
    AppTheme {
        // Renders with the defaults: no age selected and callbacks that do nothing.
        AgeSelectionScreen()
    }
}
