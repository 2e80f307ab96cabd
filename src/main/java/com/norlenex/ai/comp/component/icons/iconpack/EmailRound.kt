/*
 * Builds a 20 by 20 dp icon the first time IconPack.EmailRound is read and caches it in a private
 * variable for later reads. The image is drawn in layers: a dark filled circle, then a lighter
 * shape drawn on top inside a clipped group. The light shape is split into four areas by thin
 * gaps, through which the dark circle shows. Unlike the Edit file, no preview is defined here.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathData
import androidx.compose.ui.graphics.vector.group
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack

@Suppress("UnusedReceiverParameter")
val IconPack.EmailRound: ImageVector
    get() {
        // Only the first read falls through to the builder below; after that the cached instance
        // is returned.
        if (_EmailRound != null) {
            return _EmailRound!!
        }
        _EmailRound = ImageVector.Builder(
            name = "EmailRound",
            defaultWidth = 20.dp,
            defaultHeight = 20.dp,
            viewportWidth = 20f,
            viewportHeight = 20f
        ).apply {
            path(
                fill = SolidColor(Color(0xFF0E0C13)),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = DefaultStrokeLineCap,
                strokeLineJoin = DefaultStrokeLineJoin,
                strokeLineMiter = 4.0f,
                pathFillType = DefaultFillType
            ) {
                // A full circle of radius 10 centred at (10,10), drawn as two half arcs. The first
                // arc moves +20 in x to (20,10), and the second moves −20 back to (0,10).
                moveTo(0.0f, 10.0f)
                arcToRelative(10.0f, 10.0f, 0.0f, isMoreThanHalf = true, isPositiveArc = false, 20.0f, 0.0f)
                arcToRelative(10.0f, 10.0f, 0.0f, isMoreThanHalf = true, isPositiveArc = false, -20.0f, 0.0f)
                close()
            }
            // Clips the group to the square from (2,2) to (18,18), built as 16 units right, 16
            // down and 16 back.
            group(
                clipPathData = PathData {
                    moveTo(2.0f, 2.0f)
                    horizontalLineToRelative(16.0f)
                    verticalLineToRelative(16.0f)
                    horizontalLineToRelative(-16.0f)
                    close()
                }
            ) {
                // The light fill 0xFFF6F5FA is drawn after the dark circle, so it lies on top. The
                // four subpaths below all have outer edges on a circle of radius 8 about (10,10),
                // for example (10,2), (18,10), (2,10) and (10,18).
                path(
                    fill = SolidColor(Color(0xFFF6F5FA)),
                    stroke = null,
                    strokeLineWidth = 0.0f,
                    strokeLineCap = DefaultStrokeLineCap,
                    strokeLineJoin = DefaultStrokeLineJoin,
                    strokeLineMiter = 4.0f,
                    pathFillType = PathFillType.EvenOdd
                ) {
                    // The top area curves over (10,2) and narrows down to a rounded point near
                    // (10,12.4).
                    moveTo(3.159f, 5.85f)
                    curveTo(4.563f, 3.542f, 7.101f, 2.0f, 10.0f, 2.0f)
                    curveTo(12.89f, 2.0f, 15.422f, 3.532f, 16.828f, 5.829f)
                    lineTo(13.382f, 9.275f)
                    lineTo(12.873f, 9.783f)
                    lineTo(10.462f, 12.194f)
                    // Rounds the point of the top area, with control points at y 12.459 just below
                    // the ends at 12.194.
                    curveTo(10.198f, 12.459f, 9.768f, 12.459f, 9.504f, 12.194f)
                    lineTo(7.11f, 9.8f)
                    lineTo(6.601f, 9.291f)
                    lineTo(3.159f, 5.85f)
                    close()
                    // The right-side area starts at (13.89,9.783), about 0.5 units right of the
                    // top area's edge at 13.382, which leaves a dark gap.
                    moveTo(17.188f, 6.485f)
                    curveTo(17.708f, 7.546f, 18.0f, 8.739f, 18.0f, 10.0f)
                    curveTo(18.0f, 11.145f, 17.759f, 12.233f, 17.326f, 13.218f)
                    lineTo(13.89f, 9.783f)
                    lineTo(17.188f, 6.485f)
                    close()
                    moveTo(2.0f, 10.0f)
                    curveTo(2.0f, 8.748f, 2.288f, 7.563f, 2.801f, 6.508f)
                    lineTo(6.093f, 9.8f)
                    lineTo(2.674f, 13.218f)
                    curveTo(2.241f, 12.233f, 2.0f, 11.145f, 2.0f, 10.0f)
                    close()
                    // The bottom area's notch sits at y 13.211, 1.017 units below the top area's
                    // point at 12.194, which forms the dark gap between them.
                    moveTo(9.504f, 13.211f)
                    curveTo(9.769f, 13.476f, 10.198f, 13.476f, 10.463f, 13.211f)
                    lineTo(13.382f, 10.292f)
                    lineTo(16.988f, 13.897f)
                    curveTo(15.62f, 16.345f, 13.004f, 18.0f, 10.0f, 18.0f)
                    curveTo(6.997f, 18.0f, 4.381f, 16.345f, 3.013f, 13.897f)
                    lineTo(6.601f, 10.309f)
                    lineTo(9.504f, 13.211f)
                    close()
                }
            }
        }.build()

        return _EmailRound!!
    }

@Suppress("ObjectPropertyName")
private var _EmailRound: ImageVector? = null
