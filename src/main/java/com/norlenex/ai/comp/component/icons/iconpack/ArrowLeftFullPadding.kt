/*
 * Builds a left-pointing chevron with rounded ends and a rounded corner, and caches it in a
 * file-private field, so each later read of IconPack.ArrowLeftFullPadding returns the same
 * ImageVector. The getter returns the cached vector when there is one. Otherwise it fills one
 * opaque even-odd path in a 20 by 20 viewport, stores the built vector and returns it. The shape
 * covers only part of the viewport and leaves empty margin around it.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

val IconPack.ArrowLeftFullPadding: ImageVector
    get() {
        // The first read finds null and goes on to build the vector; every later read returns the
        // stored one.
        if (arrowLeftFullPaddingCache != null) {
            return arrowLeftFullPaddingCache!!
        }
        // Width and height match the viewport, so one unit maps to one dp at default size.
        arrowLeftFullPaddingCache = ImageVector.Builder(
            name = "ArrowLeftFullPadding",
            defaultWidth = 20.0.dp,
            defaultHeight = 20.0.dp,
            viewportWidth = 20.0f,
            viewportHeight = 20.0f,
            autoMirror = true
        ).apply {
            // The colour's alpha byte is FF, so the fill is opaque.
            path(
                fill = SolidColor(Color(0xFFF6F5FA)),
                fillAlpha = 1.0f,
                stroke = null,
                strokeAlpha = 1.0f,
                strokeLineWidth = 0.0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.EvenOdd
            ) {
                // The path starts at the inner corner. The value 8.121 is 6 plus about 2.121,
                // which is 1.5 times the square root of 2: the point where the inner edges of two
                // arms of half-width 1.5 meet at 45 degrees around the centre (6, 10).
                moveTo(8.121f, 10.0f)
                lineTo(13.061f, 5.061f)
                // Sixteen quadratic segments from here trace a half circle of radius 1.5 around
                // (12, 4), rounding the end of the upper arm. The curve passes (13.5, 4) and (12,
                // 2.5) and ends at (10.939, 2.939).
                quadTo(13.165f, 4.956f, 13.247f, 4.833f)
                quadTo(13.329f, 4.711f, 13.386f, 4.574f)
                quadTo(13.442f, 4.438f, 13.471f, 4.293f)
                quadTo(13.5f, 4.148f, 13.5f, 4.0f)
                quadTo(13.5f, 3.852f, 13.471f, 3.707f)
                quadTo(13.442f, 3.562f, 13.386f, 3.426f)
                quadTo(13.329f, 3.289f, 13.247f, 3.167f)
                quadTo(13.165f, 3.044f, 13.061f, 2.939f)
                quadTo(12.956f, 2.835f, 12.833f, 2.753f)
                quadTo(12.711f, 2.671f, 12.574f, 2.614f)
                quadTo(12.438f, 2.558f, 12.293f, 2.529f)
                quadTo(12.148f, 2.5f, 12.0f, 2.5f)
                quadTo(11.852f, 2.5f, 11.707f, 2.529f)
                quadTo(11.562f, 2.558f, 11.426f, 2.614f)
                quadTo(11.289f, 2.671f, 11.167f, 2.753f)
                quadTo(11.044f, 2.835f, 10.939f, 2.939f)
                // This is the straight outer edge of the upper arm, running down to the tip.
                lineTo(4.939f, 8.939f)
                // Eight segments round the tip around (6, 10) with radius 1.5.
                quadTo(4.835f, 9.044f, 4.753f, 9.167f)
                quadTo(4.671f, 9.289f, 4.614f, 9.426f)
                quadTo(4.558f, 9.562f, 4.529f, 9.707f)
                // At this point the shape reaches its leftmost point. Overall it spans x 4.5 to
                // 13.5 and y 2.5 to 17.5, which leaves margins of 4.5 on the left, 6.5 on the
                // right, and 2.5 at the top and bottom.
                quadTo(4.5f, 9.852f, 4.5f, 10.0f)
                quadTo(4.5f, 10.148f, 4.529f, 10.293f)
                quadTo(4.558f, 10.438f, 4.614f, 10.574f)
                quadTo(4.671f, 10.711f, 4.753f, 10.833f)
                quadTo(4.835f, 10.956f, 4.939f, 11.061f)
                // This is the outer edge of the lower arm.
                lineTo(10.939f, 17.061f)
                // Thirty-two smaller segments round the end of the lower arm around (12, 16) with
                // radius 1.5, passing (12, 17.5) and (13.5, 16). The cap has the same radius as
                // the upper one, built in finer steps.
                quadTo(10.991f, 17.113f, 11.048f, 17.16f)
                quadTo(11.105f, 17.206f, 11.167f, 17.247f)
                quadTo(11.228f, 17.288f, 11.293f, 17.323f)
                quadTo(11.358f, 17.358f, 11.426f, 17.386f)
                quadTo(11.494f, 17.414f, 11.565f, 17.435f)
                quadTo(11.635f, 17.457f, 11.707f, 17.471f)
                quadTo(11.78f, 17.486f, 11.853f, 17.493f)
                quadTo(11.926f, 17.5f, 12.0f, 17.5f)
                quadTo(12.074f, 17.5f, 12.147f, 17.493f)
                quadTo(12.22f, 17.486f, 12.293f, 17.471f)
                quadTo(12.365f, 17.457f, 12.435f, 17.435f)
                quadTo(12.506f, 17.414f, 12.574f, 17.386f)
                quadTo(12.642f, 17.358f, 12.707f, 17.323f)
                quadTo(12.772f, 17.288f, 12.833f, 17.247f)
                quadTo(12.895f, 17.206f, 12.952f, 17.16f)
                quadTo(13.009f, 17.113f, 13.061f, 17.061f)
                quadTo(13.113f, 17.009f, 13.16f, 16.952f)
                quadTo(13.206f, 16.895f, 13.247f, 16.833f)
                quadTo(13.288f, 16.772f, 13.323f, 16.707f)
                quadTo(13.358f, 16.642f, 13.386f, 16.574f)
                quadTo(13.414f, 16.506f, 13.435f, 16.435f)
                quadTo(13.457f, 16.365f, 13.471f, 16.293f)
                quadTo(13.486f, 16.22f, 13.493f, 16.147f)
                quadTo(13.5f, 16.074f, 13.5f, 16.0f)
                quadTo(13.5f, 15.926f, 13.493f, 15.853f)
                quadTo(13.486f, 15.78f, 13.471f, 15.707f)
                quadTo(13.457f, 15.635f, 13.435f, 15.565f)
                quadTo(13.414f, 15.494f, 13.386f, 15.426f)
                quadTo(13.358f, 15.358f, 13.323f, 15.293f)
                quadTo(13.288f, 15.228f, 13.247f, 15.167f)
                quadTo(13.206f, 15.105f, 13.16f, 15.048f)
                quadTo(13.113f, 14.991f, 13.061f, 14.939f)
                // Going back to the start point draws the inner edge of the lower arm.
                lineTo(8.121f, 10.0f)
                close()
            }
        }.build()
        return arrowLeftFullPaddingCache!!
    }

/**
 * The cache stays null until the first read of the property.
 */
private var arrowLeftFullPaddingCache: ImageVector? = null
