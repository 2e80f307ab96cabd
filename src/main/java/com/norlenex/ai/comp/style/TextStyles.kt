/*
 * Defines composable Typography extension properties for headline, subtitle and chat bot text.
 * Each copies the theme's base MaterialTheme.textStyle and overrides its color, size, weight,
 * family and line height. The getters read MaterialTheme and resources rather than their
 * Typography receiver, so they must run inside composition.
 */
package com.norlenex.ai.comp.style

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.theme.fontFamily
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.comp.theme.onSurfaceText
import com.norlenex.ai.comp.theme.subTitleText
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.tintBotAbility
import com.norlenex.ai.resources.R

val Typography.headlineTextStyle
    @Composable
    get(): TextStyle {
        // The copy keeps every other attribute of the base style. Each size is read from resources
        // as a Dp, and only its number is reused as sp.
        return MaterialTheme.textStyle.copy(
            color = MaterialTheme.colorScheme.headlineText,
            fontSize = dimensionResource(R.dimen.sw_24sp).value.sp,
            fontWeight = FontWeight.ExtraBold,
            fontFamily = MaterialTheme.fontFamily,
            lineHeight = dimensionResource(R.dimen.sw_32sp).value.sp
        )
    }

val Typography.subTitleTextStyle
    @Composable
    get(): TextStyle {
        return MaterialTheme.textStyle.copy(
            color = MaterialTheme.colorScheme.subTitleText,
            fontSize = dimensionResource(R.dimen.sw_18sp).value.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = MaterialTheme.fontFamily,
            lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp
        )
    }

/**
 * Matches the headline's size, weight and line height, differing only in color and centered
 * alignment.
 */
val Typography.chatBotHeadlineStyle
    @Composable
    get(): TextStyle {
        return MaterialTheme.textStyle.copy(
            color = MaterialTheme.colorScheme.onSurfaceText,
            fontSize = dimensionResource(R.dimen.sw_24sp).value.sp,
            fontWeight = FontWeight.ExtraBold,
            fontFamily = MaterialTheme.fontFamily,
            textAlign = TextAlign.Center,
            lineHeight = dimensionResource(R.dimen.sw_32sp).value.sp
        )
    }

/**
 * Font size and line height come from the same resource, so tag lines have no extra leading.
 */
val Typography.chatBotAbilityTagStyle
    @Composable
    get(): TextStyle {
        return MaterialTheme.textStyle.copy(
            color = MaterialTheme.colorScheme.tintBotAbility,
            fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = MaterialTheme.fontFamily,
            textAlign = TextAlign.Center,
            lineHeight = dimensionResource(R.dimen.sw_12sp).value.sp
        )
    }

val Typography.chatBotIntroduceStyle
    @Composable
    get(): TextStyle {
        return MaterialTheme.textStyle.copy(
            color = MaterialTheme.colorScheme.onSurfaceText,
            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = MaterialTheme.fontFamily,
            textAlign = TextAlign.Center,
            lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
        )
    }

/**
 * This is the only style with a relative line height: 1.65.em scales with the font size, so a 10
 * sp font gets 16.5 sp lines. Letter spacing is a fixed 0.3 sp, and no alignment is set.
 */
val Typography.chatBotTextStyle
    @Composable
    get(): TextStyle {
        return MaterialTheme.textStyle.copy(
            color = MaterialTheme.colorScheme.onBlackMask,
            fontSize = dimensionResource(R.dimen.sw_15sp).value.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = MaterialTheme.fontFamily,
            letterSpacing = 0.3.sp,
            lineHeight = 1.65.em
        )
    }
