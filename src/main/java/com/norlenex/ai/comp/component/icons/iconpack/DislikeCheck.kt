/*
 * Lazily builds a 20 by 20 vector image and caches it in a file-private field behind an extension
 * property on IconPack, returning the stored instance on every later read. Both filled paths sit
 * in a group clipped to the viewport: a narrow rounded bar on the left and a larger outline to its
 * right, in the same solid color at full opacity.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.PathData
import androidx.compose.ui.graphics.vector.group
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

public val IconPack.DislikeCheck: ImageVector
    get() {
        // Returns the cached image when one exists; the Builder below runs only while the field is
        // null.
        if (_dislikeCheck != null) {
            return _dislikeCheck!!
        }
        _dislikeCheck = Builder(name = "DislikeCheck", defaultWidth = 20.0.dp, defaultHeight =
                20.0.dp, viewportWidth = 20.0f, viewportHeight = 20.0f).apply {
            // The clip rectangle spans exactly 0 to 20 on both axes, so it trims only drawing that
            // falls outside the viewport.
            group(clipPathData = PathData {
                    moveTo(0.0f, 20.0f)
                    lineTo(20.0f, 20.0f)
                    lineTo(20.0f, 0.0f)
                    lineTo(0.0f, 0.0f)
                    lineTo(0.0f, 20.0f)
                    close()
                }) {
                // Rounded bar from x 1 to 5 and y 3.481 to 12.481 with corners of radius 2:
                // control points lie 1.105 units from each end, the circle offset scaled to radius
                // 2.
                path(fill = SolidColor(Color(0xFF9F91AC)),
                        fillAlpha = 1.0f, strokeAlpha = 1.0f) {
                    moveTo(1.0f, 10.481f)
                    curveTo(1.0f, 11.586f, 1.895f, 12.481f, 3.0f, 12.481f)
                    lineTo(3.0f, 12.481f)
                    curveTo(4.105f, 12.481f, 5.0f, 11.586f, 5.0f, 10.481f)
                    lineTo(5.0f, 5.481f)
                    curveTo(5.0f, 4.376f, 4.105f, 3.481f, 3.0f, 3.481f)
                    lineTo(3.0f, 3.481f)
                    curveTo(1.895f, 3.481f, 1.0f, 4.376f, 1.0f, 5.481f)
                    close()
                }
                // No pathFillType is given, so the default nonzero rule fills this single closed
                // outline.
                path(fill = SolidColor(Color(0xFF9F91AC)),
                        fillAlpha = 1.0f, strokeAlpha = 1.0f)
                {
                    moveTo(19.0f, 10.0f)
                    quadTo(19.429f, 12.573f, 16.549f, 13.674f)
                    curveTo(16.176f, 13.817f, 15.98f, 13.871f, 15.833f, 13.979f)
                    curveTo(15.705f, 14.073f, 15.597f, 14.195f, 15.518f, 14.334f)
                    curveTo(15.427f, 14.492f, 15.396f, 14.696f, 15.29f, 15.085f)
                    // Two quadratic curves, each with one control point, carry the outline through
                    // its lowest point at (11.5, 18).
                    quadTo(14.488f, 18.0f, 11.5f, 18.0f)
                    quadTo(8.459f, 18.0f, 8.06f, 14.981f)
                    curveTo(8.014f, 14.63f, 8.008f, 14.448f, 7.948f, 14.292f)
                    curveTo(7.895f, 14.152f, 7.815f, 14.023f, 7.716f, 13.911f)
                    curveTo(7.606f, 13.785f, 7.447f, 13.696f, 7.174f, 13.477f)
                    quadTo(6.022f, 12.552f, 6.017f, 11.099f)
                    curveTo(6.017f, 11.094f, 6.017f, 11.092f, 6.017f, 11.089f)
                    curveTo(6.017f, 11.087f, 6.017f, 11.084f, 6.017f, 11.082f)
                    curveTo(6.017f, 11.08f, 6.017f, 11.077f, 6.017f, 11.072f)
                    // The left edge runs almost straight along x near 6.017 from y 11.072 to
                    // 5.501, joined at both ends by near-zero curves.
                    curveTo(5.997f, 8.773f, 6.019f, 7.805f, 6.017f, 5.501f)
                    curveTo(6.017f, 5.501f, 6.017f, 5.5f, 6.017f, 5.5f)
                    curveTo(6.017f, 5.5f, 6.017f, 5.5f, 6.017f, 5.5f)
                    curveTo(6.017f, 5.5f, 6.017f, 5.5f, 6.017f, 5.499f)
                    curveTo(6.017f, 3.007f, 7.989f, 2.006f, 9.982f, 2.0f)
                    curveTo(9.989f, 2.0f, 9.992f, 2.0f, 9.996f, 2.0f)
                    curveTo(9.999f, 2.0f, 10.001f, 2.0f, 10.004f, 2.0f)
                    curveTo(10.008f, 2.0f, 10.011f, 2.0f, 10.017f, 2.0f)
                    curveTo(11.984f, 1.978f, 12.017f, 2.018f, 13.985f, 2.0f)
                    curveTo(13.991f, 2.0f, 13.994f, 2.0f, 13.996f, 2.0f)
                    curveTo(13.999f, 2.0f, 14.001f, 2.0f, 14.004f, 2.0f)
                    curveTo(14.006f, 2.0f, 14.009f, 2.0f, 14.014f, 2.0f)
                    // The last curve climbs from the top edge back to the start point (19, 10),
                    // which close() then joins.
                    curveTo(17.503f, 2.014f, 18.501f, 7.004f, 19.0f, 10.0f)
                    close()
                }
            }
        }
        .build()
        return _dislikeCheck!!
    }

private var _dislikeCheck: ImageVector? = null
