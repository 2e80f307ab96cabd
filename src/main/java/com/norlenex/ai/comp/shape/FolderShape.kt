/*
 * Builds a folder-like outline: a rounded rectangle whose top edge runs at y = 0 across the left
 * part, then drops through two joined quadratic curves to the tab height. From there it continues
 * at that lower height to the top-right corner. Every Dp parameter is turned into pixels with the
 * given density on each createOutline call. In right-to-left layouts every x is mirrored, so the
 * raised part sits on the right.
 */
package com.norlenex.ai.comp.shape

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

class FolderShape(
    private val cornerRadius: Dp = 16.dp,
    private val folderCornerHeight: Dp = 32.dp,
    private val folderEndPointPercent: Float = 0.7f,
    private val folderControlWidth: Dp = 60.dp,
    private val folderControlPointLength: Dp = 20.dp
) : Shape {

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        val w = size.width
        val h = size.height

        // With the defaults, a 200 px wide shape at density 1 gives foldertopRightPoint 140 and
        // folderStartPoint 80. The first curve then ends at (110, 16) with control (100, 0), and
        // the second ends at (140, 32) with control (120, 32).
        val foldertopRightPoint = folderEndPointPercent * w
        val folderStartPoint = folderEndPointPercent * w - with(density) { folderControlWidth.toPx() }
        val cornerRadiusPx = with(density) { cornerRadius.toPx() }
        val folderCornerHeightPx = with(density) { folderCornerHeight.toPx() }
        val folderControlPointLengthPx = with(density) { folderControlPointLength.toPx() }
        // mirrorX reflects x about the shape's width, so the path code stays written left-to-right
        // for both directions.
        val isRtl = layoutDirection == LayoutDirection.Rtl
        fun mirrorX(x: Float) = if (isRtl) w - x else x

        val path = Path().apply {
            // Top-left corner
            moveTo(mirrorX(cornerRadiusPx), 0f)

            // Top edge up to folder notch
            lineTo(mirrorX(folderStartPoint), 0f)
            quadraticTo(
                mirrorX(folderStartPoint + folderControlPointLengthPx),
                0f,
                mirrorX(folderStartPoint + folderControlPointLengthPx + (foldertopRightPoint - folderStartPoint - 2 * folderControlPointLengthPx) / 2),
                folderCornerHeightPx / 2
            )
            quadraticTo(
                mirrorX(foldertopRightPoint - folderControlPointLengthPx),
                folderCornerHeightPx,
                mirrorX(foldertopRightPoint),
                folderCornerHeightPx
            )

            // Continue top edge to right
            lineTo(mirrorX(w - cornerRadiusPx), folderCornerHeightPx)

            // Top-right corner
            quadraticTo(mirrorX(w), folderCornerHeightPx, mirrorX(w), folderCornerHeightPx + cornerRadiusPx)

            // Right edge down
            lineTo(mirrorX(w), h - cornerRadiusPx)

            // Bottom-right corner
            quadraticTo(mirrorX(w), h, mirrorX(w - cornerRadiusPx), h)

            // Bottom edge to left
            lineTo(mirrorX(cornerRadiusPx), h)

            // Bottom-left corner
            quadraticTo(mirrorX(0f), h, mirrorX(0f), h - cornerRadiusPx)

            // Left edge up
            lineTo(mirrorX(0f), cornerRadiusPx)

            // Top-left corner
            quadraticTo(mirrorX(0f), 0f, mirrorX(cornerRadiusPx), 0f)

            close()
        }
        return Outline.Generic(path)
    }

}
