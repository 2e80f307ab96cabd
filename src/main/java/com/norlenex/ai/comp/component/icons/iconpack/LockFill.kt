/*
 * Lazily builds the solid LockFill icon on a 12 dp, 12-unit viewport and caches it in `_LockFill`,
 * so only the first read runs the Builder. The white path sits in a group clipped to the viewport
 * square, which cuts off anything drawn outside 0–12 on either axis. Unlike Lock, it fills by
 * nonzero winding, so the direction each subpath is traced decides whether it becomes a hole.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.PathData
import androidx.compose.ui.graphics.vector.group
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

public val IconPack.LockFill: ImageVector
    get() {
        if (_LockFill != null) {
            return _LockFill!!
        }
        _LockFill = Builder(name = "LockFill", defaultWidth = 12.0.dp, defaultHeight =
                12.0.dp, viewportWidth = 12.0f, viewportHeight = 12.0f).apply {
            // Clip rectangle: it starts at the origin, runs 12 right, 12 down and 12 back left,
            // then `close()` returns to the origin, covering exactly the viewport.
            group(clipPathData = PathData {
                moveTo(0.0f, 0.0f)
                horizontalLineToRelative(12.0f)
                verticalLineToRelative(12.0f)
                horizontalLineToRelative(-12.0f)
                close()
            }) {
                path(fill = SolidColor(Color.White), stroke = null, strokeLineWidth = 0.0f,
                        strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Miter, strokeLineMiter = 4.0f,
                        pathFillType = PathFillType.NonZero) {
                    // Body subpath: it is traced leftward along the top at y 5.822, down the left
                    // side, right along the bottom at y 11.898 and back up the right side.
                    moveTo(10.265f, 6.056f)
                    curveTo(10.109f, 5.9f, 9.922f, 5.822f, 9.706f, 5.822f)
                    // These points all lie on y 5.822, so the top edge stays straight. Their x
                    // values repeat the shackle legs' edges at 8.984, 7.528, 4.52 and 3.004.
                    lineTo(8.984f, 5.822f)
                    lineTo(7.528f, 5.822f)
                    lineTo(4.52f, 5.822f)
                    lineTo(3.004f, 5.822f)
                    lineTo(2.282f, 5.822f)
                    curveTo(2.066f, 5.822f, 1.881f, 5.9f, 1.729f, 6.056f)
                    curveTo(1.576f, 6.213f, 1.5f, 6.399f, 1.5f, 6.616f)
                    lineTo(1.5f, 10.43f)
                    curveTo(1.5f, 10.631f, 1.534f, 10.819f, 1.602f, 10.996f)
                    curveTo(1.67f, 11.172f, 1.767f, 11.326f, 1.891f, 11.459f)
                    curveTo(2.015f, 11.591f, 2.166f, 11.697f, 2.342f, 11.778f)
                    curveTo(2.519f, 11.858f, 2.715f, 11.898f, 2.932f, 11.898f)
                    lineTo(9.008f, 11.898f)
                    curveTo(9.225f, 11.898f, 9.423f, 11.858f, 9.604f, 11.778f)
                    curveTo(9.784f, 11.697f, 9.941f, 11.587f, 10.073f, 11.447f)
                    curveTo(10.205f, 11.306f, 10.309f, 11.142f, 10.386f, 10.953f)
                    curveTo(10.462f, 10.765f, 10.5f, 10.562f, 10.5f, 10.346f)
                    lineTo(10.5f, 6.616f)
                    curveTo(10.5f, 6.399f, 10.422f, 6.213f, 10.265f, 6.056f)
                    close()
                    // Keyhole subpath: a circle of radius about 0.858 around (6, 8.006) joined to
                    // a stem reaching y 10.547. It is traced down the stem's right side and up its
                    // left, opposite to the body, so the windings cancel to zero and this area
                    // stays empty.
                    moveTo(6.281f, 8.816f)
                    lineTo(6.281f, 10.267f)
                    curveTo(6.281f, 10.422f, 6.155f, 10.547f, 6.0f, 10.547f)
                    curveTo(5.845f, 10.547f, 5.719f, 10.422f, 5.719f, 10.267f)
                    lineTo(5.719f, 8.816f)
                    curveTo(5.384f, 8.7f, 5.142f, 8.381f, 5.142f, 8.006f)
                    curveTo(5.142f, 7.532f, 5.526f, 7.148f, 6.0f, 7.148f)
                    curveTo(6.474f, 7.148f, 6.858f, 7.532f, 6.858f, 8.006f)
                    curveTo(6.858f, 8.381f, 6.616f, 8.7f, 6.281f, 8.816f)
                    close()
                    // Shackle subpath: an arch over legs at x 3.004–4.52 and 7.528–8.984, peaking
                    // at y 1.5 and ending at y 5.568. That leaves a 0.254-unit gap above the
                    // body's top at 5.822, so it fills as a separate shape.
                    moveTo(4.52f, 4.604f)
                    curveTo(4.52f, 4.099f, 4.652f, 3.708f, 4.917f, 3.431f)
                    curveTo(5.182f, 3.154f, 5.531f, 3.016f, 5.964f, 3.016f)
                    curveTo(6.445f, 3.016f, 6.826f, 3.154f, 7.107f, 3.431f)
                    curveTo(7.388f, 3.708f, 7.528f, 4.099f, 7.528f, 4.604f)
                    lineTo(7.528f, 5.568f)
                    lineTo(8.984f, 5.568f)
                    lineTo(8.984f, 4.267f)
                    curveTo(8.984f, 3.882f, 8.902f, 3.523f, 8.737f, 3.191f)
                    curveTo(8.573f, 2.858f, 8.352f, 2.565f, 8.075f, 2.312f)
                    curveTo(7.799f, 2.059f, 7.482f, 1.861f, 7.125f, 1.717f)
                    curveTo(6.768f, 1.572f, 6.397f, 1.5f, 6.012f, 1.5f)
                    curveTo(5.579f, 1.5f, 5.18f, 1.572f, 4.815f, 1.717f)
                    curveTo(4.45f, 1.861f, 4.133f, 2.059f, 3.864f, 2.312f)
                    curveTo(3.595f, 2.565f, 3.385f, 2.858f, 3.233f, 3.191f)
                    curveTo(3.08f, 3.523f, 3.004f, 3.882f, 3.004f, 4.267f)
                    lineTo(3.004f, 5.568f)
                    lineTo(4.52f, 5.568f)
                    lineTo(4.52f, 4.604f)
                    close()
                }
            }
        }
            .build()
        return _LockFill!!
    }

private var _LockFill: ImageVector? = null
