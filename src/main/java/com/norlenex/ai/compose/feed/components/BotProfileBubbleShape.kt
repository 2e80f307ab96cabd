/*
 * Draws a Compose outline: a rounded rectangle whose top edge holds an upward pointer. The pointer
 * is scaled from fixed grid coordinates.
 */
package com.norlenex.ai.compose.feed.components

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

/**
 * Rounded bubble with a curved triangle on top, drawn on a 16x10 unit grid
 * starting at [triangleStartFromLeft].
 */
internal class BotProfileBubbleShape(
    private val cornerRadius: Dp,
    private val triangleWidth: Dp,
    private val triangleHeight: Dp,
    private val triangleStartFromLeft: Dp,
) : Shape {

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density,
    ): Outline {
        // Dp values become pixels under the current density. The body runs from y = th to the full
        // height, so the pointer sits in the top th pixels.
        val r = with(density) { cornerRadius.toPx() }
        val tw = with(density) { triangleWidth.toPx() }
        val th = with(density) { triangleHeight.toPx() }
        val triLeft = with(density) { triangleStartFromLeft.toPx() }
        val w = size.width
        val h = size.height
        // Grid units are scaled to pixels. For example, tw = 32px gives kx = 2, so grid x 8 lands
        // at triLeft + 16px, the pointer's centre.
        val kx = tw / 16f
        val ky = th / 10f

        // The path runs clockwise from the end of the top-left corner. layoutDirection is never
        // read, so the pointer offset is measured from the left edge in RTL layouts too. The
        // pointer sits on the straight top edge only when r ≤ triLeft and triLeft + tw ≤ w − r.
        val path = Path().apply {
            moveTo(r, th)
            lineTo(triLeft, th)
            lineTo(triLeft + 5.50122f * kx, 3.12348f * ky)
            // Three cubics round off the apex. Their x coordinates are mirrored about grid x 8
            // (5.50122 + 10.49878 = 16), so the pointer is symmetric.
            cubicTo(
                triLeft + 6.35537f * kx, 2.05578f * ky,
                triLeft + 6.79674f * kx, 1.50953f * ky,
                triLeft + 7.3147f * kx, 1.32166f * ky,
            )
            cubicTo(
                triLeft + 7.75617f * kx, 1.16153f * ky,
                triLeft + 8.24383f * kx, 1.16153f * ky,
                triLeft + 8.6853f * kx, 1.32166f * ky,
            )
            cubicTo(
                triLeft + 9.20325f * kx, 1.50953f * ky,
                triLeft + 9.64463f * kx, 2.05578f * ky,
                triLeft + 10.49878f * kx, 3.12348f * ky,
            )
            lineTo(triLeft + tw, th)
            lineTo(w - r, th)
            // Each corner arc uses a 2r square and sweeps 90°. forceMoveTo = false joins each arc
            // to the preceding line, keeping the outline one closed contour.
            arcTo(
                rect = androidx.compose.ui.geometry.Rect(w - 2f * r, th, w, th + 2f * r),
                startAngleDegrees = -90f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false,
            )
            lineTo(w, h - r)
            arcTo(
                rect = androidx.compose.ui.geometry.Rect(w - 2f * r, h - 2f * r, w, h),
                startAngleDegrees = 0f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false,
            )
            lineTo(r, h)
            arcTo(
                rect = androidx.compose.ui.geometry.Rect(0f, h - 2f * r, 2f * r, h),
                startAngleDegrees = 90f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false,
            )
            lineTo(0f, th + r)
            arcTo(
                rect = androidx.compose.ui.geometry.Rect(0f, th, 2f * r, th + 2f * r),
                startAngleDegrees = 180f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false,
            )
            close()
        }
        return Outline.Generic(path)
    }
}
