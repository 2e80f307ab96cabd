package com.norlenex.ai.comp.shape

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * Draws the top half of an ellipse twice the design height. The dome spans the full width, and its
 * flat base lies on the bottom edge.
 */
class OvalShape : Shape {
    override fun createOutline(
        size: Size, layoutDirection: LayoutDirection, density: Density
    ): Outline {
        val width = size.width
        val height = size.height

        // Design reference dimensions
        val designWidth = 332f
        val designHeight = 76f

        // X and y scale separately, so the dome stretches to any aspect ratio.
        val scaleX = width / designWidth
        val scaleY = height / designHeight

        val path = Path().apply {
            // Start from bottom-left
            moveTo(0f * scaleX, 76f * scaleY)

            // forceMoveTo starts the contour at the arc's left end, the same point as the moveTo
            // above.
            arcTo(
                rect = Rect(
                    left = 0f * scaleX,
                    top = 0f * scaleY,
                    right = 332f * scaleX,
                    bottom = 152f * scaleY
                ),
                startAngleDegrees = 180f,
                sweepAngleDegrees = 180f,
                forceMoveTo = true
            )

            // Closes with the straight base, from the right end back to the left.
            close()
        }
        return Outline.Generic(path)
    }
}
