/*
 * Counts calls to incrementCompositions and outlines the content according to the count since the
 * last quiet period. Each call restarts the one timer, and once 3 s pass without a call, the
 * baseline catches up and the border disappears.
 */
package com.norlenex.ai.comp.modifier

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.invalidateDraw
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Draws a border over the content that shows how often it recomposed lately: blue for once, then
 * from yellow to red as the count grows. The count of the last 3 s is shown; older ones fade out.
 */
internal class RecomposeHighlighterModifier : Modifier.Node(), DrawModifierNode {
    private var compositions = 0L
    private var compositionsAtLastTimeout = 0L
    private var timer: Job? = null

    override fun onAttach() {
        restartTimer()
    }

    override fun onDetach() {
        timer?.cancel()
    }

    fun incrementCompositions() {
        compositions++
        restartTimer()
        invalidateDraw()
    }

    private fun restartTimer() {
        // Cancelling first keeps a single pending timer, so a burst of calls resets only after 3 s
        // without any call.
        timer?.cancel()
        timer = coroutineScope.launch {
            delay(3000)
            compositionsAtLastTimeout = compositions
            invalidateDraw()
        }
    }

    override fun ContentDrawScope.draw() {
        drawContent()
        val recent = compositions - compositionsAtLastTimeout
        // This is zero right after a timeout, so only the content draws.
        if (recent <= 0) return
        // Example: 8 recent gives a lerp fraction of 0.5 and a width of 8. From 13 on the border
        // is pure red, with its width capped at 10.
        val (color, width) = when (recent) {
            1L -> Color.Blue to 1f
            2L -> Color.Green to 2f
            else -> lerp(Color.Yellow, Color.Red, ((recent - 3) / 10f).coerceIn(0f, 1f)) to
                recent.toFloat().coerceAtMost(10f)
        }
        // The rect is inset by half the stroke, so the border stays inside the node's bounds.
        val strokeWidth = width * density
        drawRect(
            color = color,
            topLeft = Offset(strokeWidth / 2, strokeWidth / 2),
            size = Size(size.width - strokeWidth, size.height - strokeWidth),
            style = Stroke(strokeWidth)
        )
    }
}
