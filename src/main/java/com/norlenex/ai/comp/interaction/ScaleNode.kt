/*
 * Shrinks drawn content toward scaleSize while pressed and springs it back to full size on release
 * or cancel. Once attached, the node collects press interactions and animates a shared scale
 * value, keeping the press point as the pivot. draw reads both the scale and the pivot and scales
 * content around that point.
 */
package com.norlenex.ai.comp.interaction

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.node.DrawModifierNode
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ScaleNode(
    private val interactionSource: InteractionSource,
    private val scaleSize : Float = 0.9f
) : Modifier.Node(), DrawModifierNode {
    /**
     * The pivot starts at Offset.Zero, the top-left corner, and keeps the last press point during
     * the return animation.
     */
    private var currentPressPosition: Offset = Offset.Zero
    /**
     * 1f means full size; with the default 0.9 a press shrinks content to 90%.
     */
    private val animatedScalePercent = Animatable(1f)
    override fun onMeasureResultChanged() {
        super<DrawModifierNode>.onMeasureResultChanged()
    }

    private suspend fun animateToPressed(pressPosition: Offset) {
        currentPressPosition = pressPosition
        animatedScalePercent.animateTo(scaleSize, spring())
    }

    internal suspend fun animateToResting() {
        animatedScalePercent.animateTo(1f, spring())
    }

    override fun onAttach() {
        coroutineScope.launch {
            // collectLatest cancels a running animation when a newer interaction arrives, so a
            // quick release reverses from the current scale; other interaction types are ignored.
            interactionSource.interactions.collectLatest { interaction ->
                when (interaction) {
                    is PressInteraction.Press -> animateToPressed(interaction.pressPosition)
                    is PressInteraction.Release -> animateToResting()
                    is PressInteraction.Cancel -> animateToResting()
                }
            }
        }
    }

    override fun ContentDrawScope.draw() {
        val scale = animatedScalePercent.value
        val center = currentPressPosition


        val clipSize = size
        with(drawContext) {
            // save and restore in finally keep the scale from leaking into later drawing, even if
            // drawContent throws.
            canvas.save()
            try {
                // Scale around the last press position
                transform.scale(scale, scale, center)
                drawContent()
            } finally {
                canvas.restore()
                // The size saved before transforming is written back after restore.
                size = clipSize
            }
        }
    }
}
