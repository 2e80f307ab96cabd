/*
 * Shows a timed, scripted progress screen while characters are searched during registration. A
 * coroutine launched once moves an integer percent through fixed steps. The carousel reads that
 * percent on each recomposition. After the last step and a short pause, the caller's onLoaded
 * callback runs. Everything is laid out in a single top-aligned column: a title, the carousel, a
 * row of five stars and three lines of text. If the screen leaves composition early, the effect is
 * cancelled and onLoaded is not called.
 */
package com.norlenex.ai.compose.register

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.fontHintBrand
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.compose.register.components.AnimatedCarouselCardsWithProgress
import com.norlenex.ai.resources.R

import kotlinx.coroutines.delay

@Composable
fun SearchCharactersScreen(
    onLoaded: () -> Unit
) {
    // remember keeps the counter across recompositions. Writing intValue recomposes the readers of
    // progress.intValue, which here means the carousel.
    val progress = remember { mutableIntStateOf(0) }
    // Values in this list are paired by index with stepDelays, so both lists must keep the same
    // length. A shorter stepDelays would throw an IndexOutOfBoundsException inside the effect.
    val progressSteps = listOf(12, 35, 46, 77, 100)
    // The delays add up to 1300+1200+1200+1000+700 = 5400 ms before progress reaches 100. With the
    // extra 1000 ms pause, onLoaded fires about 6400 ms after first composition.
    val stepDelays = listOf(1300L, 1200L, 1200L, 1000L, 700L)

    // Steps the progress through each node after its delay, then reports completion.
    LaunchedEffect(Unit) {
        // The delay comes before each assignment, so the bar stays at 0 for the first 1300 ms and
        // then jumps to 12.
        progressSteps.forEachIndexed { index, value ->
            delay(stepDelays[index])
            progress.intValue = value
        }
        // Holds the bar at 100 for a second so the finished state is visible before moving on.
        delay(1000L)
        // Because the effect is keyed on Unit and never restarts, the onLoaded captured at first
        // composition is the one invoked.
        onLoaded()
    }

    // Bottom padding adds the system bar inset to 24dp, so the last text clears the navigation bar
    // on every device.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .padding(
                bottom = WindowInsets.systemBars.asPaddingValues().calculateBottomPadding() +
                        dimensionResource(R.dimen.sw_24dp)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_52dp)))

        AppThemeText(
            text = stringResource(R.string.register_guide_search_title),
            color = MaterialTheme.colorScheme.fontTitleLight,
            fontSize = dimensionResource(R.dimen.sw_20sp).value.sp,
            fontWeight = FontWeight.Medium
        )

        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))

        AnimatedCarouselCardsWithProgress(
            percent = progress.intValue,
            modifier = Modifier.fillMaxWidth()
        )

        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_80dp)))

        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Each of the five stars is followed by an 8dp spacer, so the row also ends with one
            // trailing gap.
            repeat(5) {
                Image(
                    painter = painterResource(R.drawable.ic_star),
                    contentDescription = null,
                    modifier = Modifier
                        .size(dimensionResource(R.dimen.sw_16dp))
                )
                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))
            }
        }

        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))

        AppThemeText(
            text = stringResource(R.string.register_guide_search_text),
            color = MaterialTheme.colorScheme.fontHintBrand,
            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
            textAlign = TextAlign.Start,
            lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
        )

        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))

        AppThemeText(
            text = stringResource(R.string.register_guide_search_user),
            color = MaterialTheme.colorScheme.fontTitleLight,
            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Start
        )

        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))

        AppThemeText(
            text = stringResource(R.string.register_guide_search_joined),
            color = MaterialTheme.colorScheme.fontHintBrand,
            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
            textAlign = TextAlign.Start
        )

    }
}

@ThemePreviews
@Composable
private fun MatchCharactersScreenPreview() {
    AppTheme {
        // The empty trailing lambda satisfies onLoaded, so finishing the progress does nothing in
        // the preview.
        SearchCharactersScreen {

        }
    }
}
