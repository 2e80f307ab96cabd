/*
 * Wraps clickable in two variants that differ only in press feedback: one passes no indication, so
 * presses show nothing, and the other uses ScaleIndication.Default. Both forward the caller's
 * interaction source and click handler.
 */
package com.norlenex.ai.comp.modifier

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.Modifier
import com.norlenex.ai.comp.interaction.ScaleIndication

/**
 * 无波纹效果的点击控件
 */
fun Modifier.noEffectClickable(
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource? = null,
    onClick: () -> Unit = {}
): Modifier = clickable(
    interactionSource = interactionSource,
    indication = null,
    enabled = enabled,
    onClick = onClick,
)

/**
 * This variant has no enabled parameter, so the modifier always reacts to clicks.
 */
fun Modifier.scaleClickable(
    interactionSource: MutableInteractionSource? = null,
    onClick: () -> Unit = {}
): Modifier {
    return clickable(
        interactionSource = interactionSource,
        indication = ScaleIndication.Default,
        onClick = onClick,
    )
}
