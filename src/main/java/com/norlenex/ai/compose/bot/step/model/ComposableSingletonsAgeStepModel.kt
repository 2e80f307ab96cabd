/*
 * Keeps two composable lambdas as top-level values, so each is built once rather than on every
 * recomposition. The first fills the age step's next button. The second previews
 * AgeSelectionScreen at full size with stub callbacks.
 */
package com.norlenex.ai.compose.bot.step.model

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.resources.R

/**
 * The dimension resolves to Dp, and its raw number is reused as sp, so a value of 18 becomes
 * 18.sp. This keeps the text size bound to the screen-width bucket.
 */
internal val ageStepNextButtonLabel: @Composable RowScope.() -> Unit =
{
    AppThemeText(
        text = stringResource(R.string.create_bot_next),
        fontSize = (dimensionResource(R.dimen.sw_18sp).value).sp,
        fontWeight = FontWeight.Medium,
    )
}

/**
 * Picks are only logged and the next step does nothing, so the preview cannot navigate.
 */
internal val ageSelectionScreenPreview: @Composable (() -> Unit) =
{
    AgeSelectionScreen(
        modifier = Modifier.fillMaxSize(),
        onAgeSelected = { AppLogger.i { "Selected age: $it" } },
        onNextStep = { },
    )
}
