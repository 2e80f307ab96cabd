/*
 * Builds a 16 by 16 dp icon the first time IconPack.Expand is read and caches it in a private
 * variable, so later reads reuse it. A single path is filled with 60 percent white inside a group
 * clipped to the full viewport. The path has two closed subpaths. Each is an L-shaped bracket with
 * a diagonal arm, one near the top-right corner and one near the bottom-left. No preview is
 * defined in this file.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.graphics.Color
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
val IconPack.Expand: ImageVector
    get() {
        // Only the first read falls through to the builder below; after that the cached instance
        // is returned.
        if (_Expand != null) {
            return _Expand!!
        }
        _Expand = ImageVector.Builder(
            name = "Expand",
            defaultWidth = 16.dp,
            defaultHeight = 16.dp,
            viewportWidth = 16f,
            viewportHeight = 16f
        ).apply {
            // The clip square runs from (0,0) to (16,16), the whole viewport, so it removes
            // nothing that lies inside the viewport.
            group(
                clipPathData = PathData {
                    moveTo(0.0f, 0.0f)
                    horizontalLineToRelative(16.0f)
                    verticalLineToRelative(16.0f)
                    horizontalLineToRelative(-16.0f)
                    close()
                }
            ) {
                // fillAlpha 0.6 draws the white fill at 60 percent opacity. With stroke set to
                // null, strokeAlpha and the other stroke settings draw nothing.
                path(
                    fill = SolidColor(Color.White),
                    fillAlpha = 0.6f,
                    stroke = null,
                    strokeAlpha = 0.6f,
                    strokeLineWidth = 0.0f,
                    strokeLineCap = DefaultStrokeLineCap,
                    strokeLineJoin = DefaultStrokeLineJoin,
                    strokeLineMiter = 4.0f,
                    pathFillType = DefaultFillType
                ) {
                    // Top-right bracket: a horizontal bar along y 2 to 3.18 and a vertical bar
                    // along x 12.819 to 14, both 1.18 units thick. A diagonal arm runs from
                    // (11.932,3.18) down-left to a rounded end near (9.2,7.1).
                    moveTo(13.409f, 2.001f)
                    lineTo(9.102f, 2.001f)
                    curveTo(8.766f, 1.985f, 8.485f, 2.254f, 8.485f, 2.59f)
                    curveTo(8.485f, 2.927f, 8.766f, 3.195f, 9.102f, 3.18f)
                    lineTo(11.932f, 3.18f)
                    lineTo(8.821f, 6.286f)
                    curveTo(8.582f, 6.508f, 8.572f, 6.883f, 8.8f, 7.116f)
                    curveTo(9.023f, 7.355f, 9.398f, 7.364f, 9.631f, 7.137f)
                    lineTo(9.652f, 7.116f)
                    lineTo(12.819f, 3.962f)
                    lineTo(12.819f, 6.766f)
                    curveTo(12.819f, 7.089f, 13.08f, 7.356f, 13.409f, 7.356f)
                    curveTo(13.739f, 7.356f, 14.0f, 7.095f, 14.0f, 6.766f)
                    lineTo(14.0f, 2.59f)
                    curveTo(14.0f, 2.264f, 13.735f, 2.0f, 13.409f, 2.001f)
                    close()
                    // Bottom-left bracket: it roughly matches the top-right one turned by half a
                    // turn about (8,8). For example, the top-right corner point (13.409,2.001)
                    // maps to about (2.591,14.0), since 13.409 + 2.591 = 16.
                    moveTo(6.891f, 12.821f)
                    lineTo(4.054f, 12.821f)
                    lineTo(7.172f, 9.715f)
                    curveTo(7.397f, 9.48f, 7.387f, 9.108f, 7.152f, 8.885f)
                    curveTo(6.923f, 8.673f, 6.57f, 8.673f, 6.342f, 8.885f)
                    lineTo(3.181f, 12.039f)
                    lineTo(3.181f, 9.235f)
                    curveTo(3.181f, 8.909f, 2.917f, 8.645f, 2.591f, 8.645f)
                    curveTo(2.264f, 8.642f, 1.998f, 8.908f, 2.0f, 9.235f)
                    lineTo(2.0f, 13.411f)
                    curveTo(2.0f, 13.733f, 2.261f, 14.001f, 2.591f, 14.001f)
                    lineTo(6.898f, 14.001f)
                    curveTo(7.228f, 14.001f, 7.488f, 13.733f, 7.488f, 13.411f)
                    curveTo(7.483f, 13.084f, 7.217f, 12.822f, 6.891f, 12.821f)
                    close()
                }
            }
        }.build()

        // Non-null here because the builder result was assigned just above.
        return _Expand!!
    }

@Suppress("ObjectPropertyName")
private var _Expand: ImageVector? = null
