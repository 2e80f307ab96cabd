/*
 * Builds a 16 by 16 dp filled shape in opaque 0xFFEA68FF and caches it. The shape has two rounded
 * lobes at the top, meeting at a notch at x 8.0, and it narrows to a point at the bottom. The
 * getter fills the private field `_FeedLikeFilled` on first read and returns the same ImageVector
 * on later reads.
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

val IconPack.FeedLikeFilled: ImageVector
    get() {
        if (_FeedLikeFilled != null) {
            return _FeedLikeFilled!!
        }
        _FeedLikeFilled = Builder(
            name = "FeedLikeFilled", defaultWidth = 16.0.dp, defaultHeight =
            16.0.dp, viewportWidth = 16.0f, viewportHeight = 16.0f
        ).apply {
            group(
                clipPathData = PathData {
                    moveTo(0.0f, 0.0f)
                    lineTo(16.0f, 0.0f)
                    lineTo(16.0f, 16.0f)
                    lineTo(0.0f, 16.0f)
                    lineTo(0.0f, 0.0f)
                    close()
                }
            ) {
                // No pathFillType is given, so the builder's default applies. The path is a single
                // closed outline with no inner cutout, so the whole shape is filled solid.
                path(
                    fill = SolidColor(Color(0xFFEA68FF)), stroke = null, strokeLineWidth =
                    0.0f, strokeLineMiter = 4.0f
                ) {
                    // The outline starts at the bottom tip (8.004, 14.56) and goes up the left
                    // side to the left lobe. That lobe spans x 0.8 and reaches y 1.6 at the top.
                    moveTo(8.004f, 14.56f)
                    curveTo(7.77f, 14.56f, 7.554f, 14.49f, 7.365f, 14.343f)
                    curveTo(7.212f, 14.221f, 3.475f, 11.433f, 1.98f, 9.166f)
                    curveTo(1.484f, 8.419f, 0.8f, 7.402f, 0.8f, 5.961f)
                    curveTo(0.8f, 3.554f, 2.664f, 1.6f, 4.943f, 1.6f)
                    // This is the centre notch at (8.004, 3.007), where the left lobe ends and the
                    // right lobe begins. The right lobe reaches x 15.2, mirroring the left one
                    // about x 8.
                    curveTo(6.104f, 1.6f, 7.212f, 2.112f, 8.004f, 3.007f)
                    curveTo(8.788f, 2.104f, 9.887f, 1.6f, 11.057f, 1.6f)
                    curveTo(13.345f, 1.6f, 15.2f, 3.554f, 15.2f, 5.961f)
                    curveTo(15.2f, 7.376f, 14.561f, 8.349f, 14.038f, 9.14f)
                    lineTo(14.02f, 9.166f)
                    curveTo(12.525f, 11.433f, 8.788f, 14.23f, 8.635f, 14.343f)
                    curveTo(8.455f, 14.482f, 8.239f, 14.56f, 8.004f, 14.56f)
                    close()
                }
            }
        }.build()
        return _FeedLikeFilled!!
    }

/**
 * Cache for the getter. It is null until the first read, then holds the built vector.
 */
private var _FeedLikeFilled: ImageVector? = null
