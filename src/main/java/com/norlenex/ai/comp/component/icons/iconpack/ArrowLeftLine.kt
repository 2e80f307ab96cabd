/*
 * Builds a 24 by 24 left arrow with a straight shaft, drawn in half-transparent white, and caches
 * it in a file-private field, so later reads of IconPack.ArrowLeftLine return the same
 * ImageVector.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathData
import androidx.compose.ui.graphics.vector.group
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

val IconPack.ArrowLeftLine: ImageVector
    get() {
        // The cached vector is returned when set, so only the first read reaches the builder.
        arrowLeftLineCache?.let {
            return it
        }

        // The colour is opaque white, and the fillAlpha of 0.5 below halves it.
        val iconColor = Color(0xFFFFFFFF)

        arrowLeftLineCache = ImageVector.Builder(
            name = "ArrowLeftLine",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
            autoMirror = true
        ).apply {

            /* Clipped to the full viewport */
            group(
                clipPathData = PathData {
                    // The clip covers the whole 0 to 24 square, drawn with relative moves of 24
                    // right, 24 down and 24 left.
                    moveTo(0f, 0f)
                    horizontalLineToRelative(24f)
                    verticalLineToRelative(24f)
                    horizontalLineToRelative(-24f)
                    close()
                }
            ) {
                /* Arrow shape */
                path(
                    fill = SolidColor(iconColor),
                    fillAlpha = 0.5f
                ) {
                    // The shaft runs from x 6.8 to 21 between y 10.5 and 12.5. It is two units
                    // thick and centred on y 11.5, the same height as the head's tip at (3, 11.5).
                    moveTo(6.8f, 10.5f)
                    lineTo(21f, 10.5f)
                    lineTo(21f, 12.5f)
                    lineTo(6.8f, 12.5f)
                    // Each inner head corner is offset by (1.4, 1.4) from the outer corner of its
                    // arm, so each arm is about 1.98 units thick across its 45 degree edge.
                    lineTo(9.9f, 15.6f)
                    lineTo(8.5f, 17f)
                    lineTo(3f, 11.5f)
                    lineTo(8.5f, 6f)
                    lineTo(9.9f, 7.4f)
                    lineTo(6.8f, 10.5f)
                    close()
                }
            }

        }.build()

        // The vector was stored just above, so the non-null assertion holds here.
        return arrowLeftLineCache!!
    }

private var arrowLeftLineCache: ImageVector? = null
