/*
 * Shows the screen that ends registration: a carousel of character pictures chosen by sex
 * preference, a count that animates up to a fixed total, two lines of text and a continue button.
 * AnimatedNumber waits one second, counts up in steps, then sweeps a coloured highlight across the
 * digits and calls onEnd. RegisterFinishedScreen uses that callback to move animationState from 0
 * to 1, which is passed to AnimatedContinueButton as currentStep. Clicking the button calls
 * onFinish.
 */
package com.norlenex.ai.compose.register

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.brandColor
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.compose.register.components.AnimatedCarouselPictures
import com.norlenex.ai.compose.register.components.AnimatedContinueButton
import com.norlenex.ai.export.SexPreference
import com.norlenex.ai.resources.R

import kotlinx.coroutines.delay

@Composable
fun RegisterFinishedScreen(
    sexPreferred: SexPreference,
    onFinish: () -> Unit = {},
) {
    val context = LocalContext.current
    // Ids are looked up by name. getIdentifier returns 0 for a name with no drawable, so such an
    // entry is 0 rather than an error. Names count from 1, for example
    // "register_${sexName}_character_1_1".
    val resources = LocalResources.current

    // Drawable ids of 3 characters with 5 pictures each
    val characterIds = (0..2).map { index ->
        (1..5).map { picIndex ->
            resources.getIdentifier(
                "register_${sexPreferred.sexName}_character_${index + 1}_$picIndex",
                "drawable",
                context.packageName,
            )
        }
    }

    // Stays 0 until the count and the sweep have both finished. Because it is remembered, it keeps
    // its value across recompositions.
    var animationState by remember { mutableIntStateOf(0) }

    Column(modifier = Modifier.fillMaxSize()) {
        AnimatedCarouselPictures(
            modifier = Modifier.fillMaxWidth(),
            imageRows = characterIds,
        )

        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))
        Column(
            modifier = Modifier
                .padding(horizontal = dimensionResource(R.dimen.sw_32dp))
        ) {
            AppThemeText(
                text = stringResource(R.string.register_found),
                color = MaterialTheme.colorScheme.fontTitleLight,
                fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                fontWeight = FontWeight.Medium,
            )
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))
            // Counting from 0 by 127 takes 61 ticks: 60 × 127 is 7620, and the 61st tick is
            // clamped to 7718. At 30 ms per tick this is about 1.8 s, after the initial 1 s delay.
            AnimatedNumber(
                target = 7718,
                step = 127,
                intervalMs = 30,
            ) {
                // Runs only after the count and the highlight sweep are both done.
                animationState = 1
            }
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))
            AppThemeText(
                text = stringResource(R.string.register_selection),
                style = MaterialTheme.textStyle.copy(
                    color = MaterialTheme.colorScheme.fontTitleLight,
                    fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                    fontWeight = FontWeight.Medium,
                    letterSpacing = 0.sp,
                    lineHeight = dimensionResourceSp(R.dimen.sw_20sp),
                ),
            )

            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))

            // The bottom padding adds the system bar inset to the margin, so the fixed-height
            // button sits above the navigation bar.
            Box(
                Modifier
                    .fillMaxWidth()
                    .padding(
                        bottom = WindowInsets.systemBars.asPaddingValues()
                            .calculateBottomPadding() + dimensionResource(R.dimen.sw_32dp)
                    )
                    .height(dimensionResource(R.dimen.sw_48dp)),
            ) {
                AnimatedContinueButton(
                    currentStep = animationState,
                    onClick = onFinish,
                    0,
                )
            }
        }
    }
}

@Composable
fun AnimatedNumber(
    target: Int = 7718,
    step: Int = 127,
    intervalMs: Long = 30,
    onEnd: () -> Unit = {},
) {
    var number by remember { mutableIntStateOf(0) }
    var isDone by remember { mutableStateOf(false) }

    // Goes from 0 to 1 once the count ends and moves the gradient offsets below.
    val transition = remember { Animatable(0f) }
    // Five stops, light, light, brand, brand, light, so a brand-coloured band sits between light
    // edges.
    val gradientColors = listOf(
        MaterialTheme.colorScheme.fontTitleLight,
        MaterialTheme.colorScheme.fontTitleLight,
        MaterialTheme.colorScheme.brandColor,
        MaterialTheme.colorScheme.brandColor,
        MaterialTheme.colorScheme.fontTitleLight,
    )

    // 数字动画
    LaunchedEffect(Unit) {
        delay(1000)
        // If target is 0 or less, the loop is skipped and the sweep starts at once.
        while (number < target) {
            // The clamp makes the last step land exactly on target, which ends the loop.
            number = (number + step).coerceAtMost(target)
            delay(intervalMs)
        }
        isDone = true

        // 动画结束后启动闪光扫描动画
        transition.animateTo(
            targetValue = 1f,
            animationSpec = tween(
                durationMillis = 1120,
            ),
        )
        // animateTo suspends until the sweep completes, so onEnd follows it. If the composable
        // leaves composition first, the coroutine is cancelled and onEnd never runs.
        onEnd()
    }

    // Inserts thousands separators. 7718 reverses to "8177", chunks to "817" and "7", joins to
    // "817,7" and reverses back to "7,718".
    val formatted = remember(number) {
        number.toString()
            .reversed()
            .chunked(3)
            .joinToString(",")
            .reversed()
    }

    // 扫描动画
    val animatedBrush = Brush.horizontalGradient(
        colors = gradientColors,
        startX = -transition.value * 1000,
        endX = (1 - transition.value) * 1000,
    )

    // At transition 0 the gradient spans x 0 to 1000. At 1 it spans -1000 to 0, so the brand band
    // slides left across the digits, which are drawn with the brush over a transparent colour.
    AppThemeText(
        text = formatted,
        style = MaterialTheme.textStyle.copy(
            brush = animatedBrush,
        ),
        fontWeight = FontWeight.ExtraBold,
        fontSize = dimensionResource(R.dimen.sw_48sp).value.sp,
        color = Color.Transparent,
        textAlign = TextAlign.Center,
    )
}

/**
 * Previews the screen with the Men preference inside AppTheme.
 */
@ThemePreviews
@Composable
fun RegisterFinishedScreenPreview() = AppTheme {
    RegisterFinishedScreen(
        sexPreferred = SexPreference.Men
    )
}
