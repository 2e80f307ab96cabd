/*
 * Holds fixed composable lambdas for the bot personality step: "Next" button labels, centred white
 * titles for the personas and name lists, a bottom spacer and preview contents. None of them keeps
 * state. Each reads its string and dimension resources when it is composed. The previews build the
 * screens with a one-page pager state, sample tag lists and empty callbacks, so they can render
 * without a running flow.
 */
package com.norlenex.ai.compose.bot.step.model

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.network.model.bot.CreateBotTagVO
import com.norlenex.ai.resources.R

import dev.chrisbanes.haze.rememberHazeState

/**
 * Each member is a val set once when the object first loads, so every place that uses one gets the
 * same lambda instance. RowScope lambdas fill button rows, and LazyItemScope lambdas fill lazy
 * list items.
 */
object ComposableSingletonsPersonalityStepModelKt {

    // "Next" label of the personas step button
    internal val personasNextText: @Composable RowScope.() -> Unit = {
        AppThemeText(
            text = stringResource(R.string.create_bot_next),
            fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
            fontWeight = FontWeight.Medium
        )
    }

    // Header of the personas list
    internal val personasHeader: @Composable LazyItemScope.() -> Unit = {
        Column(modifier = Modifier.animateContentSize()) {
            // The font size takes the number held by the dimension resource and turns it into sp,
            // so a resource value of 24 gives 24.sp. The resource's own dp or sp unit is dropped.
            // Line height follows the same route from a second resource.
            AppThemeText(
                text = stringResource(R.string.create_bot_personas_title),
                modifier = Modifier.fillMaxWidth(),
                color = Color.White,
                fontSize = dimensionResource(R.dimen.sw_24sp).value.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                lineHeight = dimensionResource(R.dimen.sw_28sp).value.sp
            )
            // This gap separates the title from the list items below it. Because the Column has
            // animateContentSize, any change in its height animates instead of jumping.
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_16dp)))
        }
    }

    // Bottom padding of the list
    internal val listBottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_80dp)))
    }

    // "Next" label of the input screen button
    internal val inputNextText: @Composable RowScope.() -> Unit = {
        AppThemeText(
            text = stringResource(R.string.create_bot_next),
            fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
            fontWeight = FontWeight.Medium
        )
    }

    // Header of the name input list
    internal val nameInputHeader: @Composable LazyItemScope.() -> Unit = {
        Column {
            // Unlike the personas header, this Column has no animateContentSize, so its size
            // changes take effect at once.
            AppThemeText(
                text = stringResource(R.string.create_bot_name_title),
                modifier = Modifier.fillMaxWidth(),
                color = Color.White,
                fontSize = dimensionResource(R.dimen.sw_24sp).value.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                lineHeight = dimensionResource(R.dimen.sw_28sp).value.sp
            )
            // This spacer uses the same dimension resource as the personas header, so both headers
            // leave the same gap under their titles.
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_16dp)))
        }
    }

    // Preview content of the whole step
    internal val personalityStepPreview: @Composable () -> Unit = {
        PersonalityStepModel(
            rememberPagerState { 1 },
            listOf(CreateBotTagVO("Kind"), CreateBotTagVO("Funny"), CreateBotTagVO("Smart")),
            listOf(CreateBotTagVO("Kind")),
            {},
            isGenerating = false,
            hazeState = rememberHazeState(),
            onSurpriseMeClick = {}
        ) {}.ShowStepScreen()
    }

    // Preview content of the input screen
    internal val personalityInputPreview: @Composable () -> Unit = {
        PersonalityInputScreen(
            rememberPagerState { 1 },
            listOf(CreateBotTagVO("Adventurous"), CreateBotTagVO("Creative"), CreateBotTagVO("Witty")),
            listOf(CreateBotTagVO("Witty")),
            {},
            {},
            hazeState = rememberHazeState()
        ) {}
    }

    // Preview content of a selected persona item
    internal val selectedPersonaItem: @Composable () -> Unit = {
        PersonaItem(rememberHazeState(), CreateBotTagVO("Selected"), true) {}
    }

    // Preview content of an unselected persona item
    internal val unselectedPersonaItem: @Composable () -> Unit = {
        PersonaItem(rememberHazeState(), CreateBotTagVO("Unselected"), false) {}
    }
}
