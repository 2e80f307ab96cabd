/*
 * Shows a countdown as minutes, seconds and a fast-cycling two-digit fraction inside a box whose
 * width is fixed by measuring the widest possible text. The width is measured only when the style
 * changes. The fraction comes from an endless animation and does not depend on remainingSeconds.
 * This keeps the layout from shifting as digits change.
 */
package com.norlenex.ai.compose.renewal

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import com.norlenex.ai.common.utils.NumberFormatter
import com.norlenex.ai.comp.theme.timerNumber
import kotlin.math.max
import kotlin.ranges.coerceAtLeast

private const val COUNTDOWN_FULL_WIDTH_SAMPLE = "00:00:00"
private const val COUNTDOWN_COLON_WIDTH_SAMPLE = ":"
private const val COUNTDOWN_MILLIS_DIGIT_COUNT = 2
private const val COUNTDOWN_TIME_DIGIT_COUNT = 4

@Composable
fun StableCountdownText(
    modifier: Modifier = Modifier,
    remainingSeconds: Long,
    textStyle: TextStyle,
) {
    // The timer font replaces the caller's font family, so the width is measured and the text
    // drawn with the same font.
    val style = textStyle.copy(fontFamily = MaterialTheme.timerNumber)

    val width = rememberStableCountdownTextWidth(style)
    // Negative input is clamped, so it shows as "00:00:".
    val safeSeconds = remainingSeconds.coerceAtLeast(0L)
    // Hours are dropped. For example, 3725 s gives 3725 % 3600 = 125, then 125 / 60 = 2 minutes
    // and 5 seconds, shown as "02:05:".
    val minutes = safeSeconds % 3600 / 60
    val seconds = safeSeconds % 60
    val secondsText = NumberFormatter.format("%02d:%02d:", minutes, seconds)

    Box(
        modifier = modifier.width(width),
        contentAlignment = Alignment.Center,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = secondsText,
                softWrap = false,
                maxLines = 1,
                style = style,
            )
            // The trailing colon in secondsText separates the minutes and seconds from this
            // fraction.
            StableCountdownMillisText(style = style)
        }
    }
}

@Composable
private fun StableCountdownMillisText(style: TextStyle) {
    val transition = rememberInfiniteTransition(label = "stable-countdown")
    // Counts from 999 down to 0 once per second and then jumps back to 999.
    val millis by transition.animateFloat(
        initialValue = 999f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "stable-countdown-millis",
    )
    // Maps the animated value onto 0..99. For example, 555.7 / 10 gives 55.
    val centiSeconds = (millis / 10).toInt()
    Text(
        text = NumberFormatter.format("%02d", centiSeconds),
        softWrap = false,
        maxLines = 1,
        style = style,
    )
}

@Composable
private fun rememberStableCountdownTextWidth(style: TextStyle): Dp {
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current

    // Each measurement is keyed on the style, so text is measured again only when the style or
    // measurer changes.
    val fullWidthPx = remember(textMeasurer, style) {
        textMeasurer
            .measure(
                text = COUNTDOWN_FULL_WIDTH_SAMPLE,
                style = style,
            )
            .size
            .width
    }

    // In a font whose digits are not equal in width, the widest digit sets the worst case.
    val maxDigitWidthPx = remember(textMeasurer, style) {
        (0..9).maxOf { digit ->
            textMeasurer
                .measure(
                    text = digit.toString(),
                    style = style,
                )
                .size
                .width
        }
    }

    val colonWidthPx = remember(textMeasurer, style) {
        textMeasurer
            .measure(
                text = COUNTDOWN_COLON_WIDTH_SAMPLE,
                style = style,
            )
            .size
            .width
    }

    return remember(
        density,
        fullWidthPx,
        maxDigitWidthPx,
        colonWidthPx,
    ) {
        with(density) {
            // Uses the larger of the sample's width and six widest digits plus two colons. For
            // example, 20 px digits and 8 px colons give 6 × 20 + 2 × 8 = 136 px.
            max(
                fullWidthPx,
                maxDigitWidthPx * (COUNTDOWN_TIME_DIGIT_COUNT + COUNTDOWN_MILLIS_DIGIT_COUNT) + colonWidthPx * 2,
            ).toDp()
        }
    }
}
