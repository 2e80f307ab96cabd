package com.norlenex.ai.compose.chat

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.theme.auxLightPurple
import com.norlenex.ai.comp.theme.brandColor
import com.norlenex.ai.resources.R

// Animated loading placeholder for suggestions: a sweep drawn behind the content,
// driven by an infinite transition, and three dots that bounce in sequence.
@Composable
private fun SuggestionLoadingPlaceholder(modifier: Modifier = Modifier) {
    val brandColor = MaterialTheme.colorScheme.brandColor
    val auxLightPurple = MaterialTheme.colorScheme.auxLightPurple
    val transition = rememberInfiniteTransition(label = "suggestion_loading")
    // This runs linearly over 1600 ms and then restarts, so the sweep jumps back to the left edge
    // each cycle.
    val offset by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1600, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "gradient_progress"
    )
    // Bounce height of the dots, in pixels
    val dotLift = with(LocalDensity.current) { dimensionResource(id = R.dimen.sw_6dp).toPx() }
    // This reuses the 6dp size so the sweep overshoots both edges.
    val auraExtra = with(LocalDensity.current) { dimensionResource(id = R.dimen.sw_6dp).toPx() }
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        Box(
            Modifier
                .matchParentSize()
                .padding(dimensionResource(id = R.dimen.sw_16dp))
                .drawBehind {
                    val nudge = auraExtra
                    // The sweep centre runs from -nudge to width + nudge as offset goes 0 to 1, so
                    // it starts and ends outside the box. For example, with width 300 and nudge 18
                    // it runs from -18 to 318 px.
                    val startX = -nudge + (size.width + 2f * nudge) * offset
                    drawRoundRect(
                        brush = Brush.linearGradient(
                            colors = listOf(
                                Color.Transparent,
                                brandColor.copy(alpha = 0.18f),
                                brandColor.copy(alpha = 0.44f),
                                brandColor.copy(alpha = 0.18f),
                                Color.Transparent
                            ),
                            start = Offset(startX - 120f, nudge),
                            end = Offset(startX + 120f, size.height - nudge)
                        ),
                        cornerRadius = CornerRadius(24.dp.toPx())
                    )
                }
        )
        Row(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = dimensionResource(id = R.dimen.sw_32dp)),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.sw_6dp)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            repeat(3) { idx ->
                val dot = transition.animateFloat(
                    initialValue = 0f,
                    targetValue = 0f,
                    animationSpec = infiniteRepeatable(
                        animation = keyframes {
                            // Each dot rises over 250 ms, falls back by 500 ms and rests until
                            // 1000 ms.
                            durationMillis = 1000
                            0f at 0
                            1f at 250 using FastOutSlowInEasing
                            0f at 500 using FastOutSlowInEasing
                            0f at 1000
                        },
                        initialStartOffset = StartOffset(idx * 120)
                    ),
                    label = "dot_$idx"
                )
                Box(
                    Modifier
                        .graphicsLayer {
                            // Y grows downward, so a negative shift lifts the dot. The value is
                            // read inside graphicsLayer, so each frame updates the layer without a
                            // relayout.
                            translationY = -dotLift * dot.value
                        }
                        .size(dimensionResource(id = R.dimen.sw_4dp))
                        .background(auxLightPurple, CircleShape)
                )
            }
        }
    }
}
