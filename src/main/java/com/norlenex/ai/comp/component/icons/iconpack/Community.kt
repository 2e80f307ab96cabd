/*
 * Defines a lazily built 14 by 14 vector icon as an extension property on IconPack, plus a preview
 * that displays it. The getter fills the file-private `_community` on its first read and returns
 * that same instance afterwards. The vector has a square clip group holding four black fills: a
 * ring with a hollow centre, two small discs side by side and a curved band below them.
 * `IconPreview` only reads the property and renders it, so it depends on the getter and not on
 * `_community` directly.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack

/**
 * The first read runs the builder and stores the result in `_community`, and every later read
 * returns that stored object without rebuilding. Callers therefore share one `ImageVector`
 * instance.
 */
public val IconPack.Community: ImageVector
    get() {
        // The builder runs only while `_community` is still null. Once the getter has assigned it,
        // this early return is taken on every later call.
        if (_community != null) {
            return _community!!
        }
        // The default size of 14dp matches the 14-unit viewport, so one path unit equals 1dp at
        // the default size. Scaling the icon changes only the dp size, not the coordinates below.
        _community = ImageVector.Builder(name = "Community", defaultWidth = 14.0.dp, defaultHeight =
                14.0.dp, viewportWidth = 14.0f, viewportHeight = 14.0f).apply {
            // All paths are clipped to the 14x14 viewport
            group(clipPathData = PathData {
                // The clip outline is the square (0,0), (14,14), matching the viewport. Each
                // `curveTo` here has all its points equal to the current point, so it is
                // zero-length and adds no area.
                moveTo(x = 0.0f, y = 0.0f)
                curveTo(x1 = 0.0f, y1 = 0.0f, x2 = 0.0f, y2 = 0.0f, x3 = 0.0f, y3 = 0.0f)
                lineTo(x = 14.0f, y = 0.0f)
                curveTo(x1 = 14.0f, y1 = 0.0f, x2 = 14.0f, y2 = 0.0f, x3 = 14.0f, y3 = 0.0f)
                lineTo(x = 14.0f, y = 14.0f)
                curveTo(x1 = 14.0f, y1 = 14.0f, x2 = 14.0f, y2 = 14.0f, x3 = 14.0f, y3 = 14.0f)
                lineTo(x = 0.0f, y = 14.0f)
                curveTo(x1 = 0.0f, y1 = 14.0f, x2 = 0.0f, y2 = 14.0f, x3 = 0.0f, y3 = 14.0f)
                close()
            }) {
                // EvenOdd matters here because the path has two nested contours. The outer circle
                // has radius 7 around (7,7) and the inner one spans 1.5 to 12.5, giving radius
                // 5.5. The area inside both is left unpainted, leaving a ring 7 - 5.5 = 1.5 units
                // wide.
                path(fill = SolidColor(Color(0xFF000000)), stroke = null, fillAlpha = 1.0f,
                        strokeAlpha = 1.0f, strokeLineWidth = 0.0f, strokeLineCap = DefaultStrokeLineCap,
                        strokeLineJoin = DefaultStrokeLineJoin, strokeLineMiter = 4.0f,
                        pathFillType = PathFillType.EvenOdd) {
                    moveTo(x = 7.0f, y = 0.0f)
                    // Four cubics each trace one quarter of the radius-7 circle. Their control
                    // points sit 3.861 or 3.862 units from the endpoints along the tangent
                    // directions.
                    curveTo(x1 = 10.861f, y1 = 0.0f, x2 = 14.0f, y2 = 3.138f, x3 = 14.0f, y3 = 7.0f)
                    curveTo(x1 = 14.0f, y1 = 10.861f, x2 = 10.861f, y2 = 14.0f, x3 = 7.0f, y3 = 14.0f)
                    curveTo(x1 = 3.138f, y1 = 14.0f, x2 = 0.0f, y2 = 10.861f, x3 = 0.0f, y3 = 7.0f)
                    curveTo(x1 = 0.0f, y1 = 3.138f, x2 = 3.138f, y2 = 0.0f, x3 = 7.0f, y3 = 0.0f)
                    close()
                    // The inner contour starts at the top, (7,1.5), and uses eight quadratic
                    // segments of 45 degrees each. It must stay fully inside the outer circle so
                    // that EvenOdd removes only this disc.
                    moveTo(x = 7.0f, y = 1.5f)
                    quadTo(x1 = 4.725f, y1 = 1.5f, x2 = 3.113f, y2 = 3.113f)
                    quadTo(x1 = 1.5f, y1 = 4.725f, x2 = 1.5f, y2 = 7.0f)
                    quadTo(x1 = 1.5f, y1 = 9.275f, x2 = 3.113f, y2 = 10.887f)
                    quadTo(x1 = 4.725f, y1 = 12.5f, x2 = 7.0f, y2 = 12.5f)
                    quadTo(x1 = 9.275f, y1 = 12.5f, x2 = 10.887f, y2 = 10.887f)
                    quadTo(x1 = 12.5f, y1 = 9.275f, x2 = 12.5f, y2 = 7.0f)
                    quadTo(x1 = 12.5f, y1 = 4.725f, x2 = 10.887f, y2 = 3.113f)
                    quadTo(x1 = 9.275f, y1 = 1.5f, x2 = 7.0f, y2 = 1.5f)
                    close()
                }
                // This contour is a single disc centred at (9.323,5.607). Its radius is 10.252 -
                // 9.323 = 0.929 horizontally and 6.536 - 5.607 = 0.929 vertically. It is built
                // from 32 short quadratic segments, and because it has only one contour the
                // default fill type is enough.
                path(fill = SolidColor(Color(0xFF000000)), stroke = null, fillAlpha = 1.0f,
                        strokeAlpha = 1.0f, strokeLineWidth = 0.0f, strokeLineCap = DefaultStrokeLineCap,
                        strokeLineJoin = DefaultStrokeLineJoin, strokeLineMiter = 4.0f,
                        pathFillType = DefaultFillType) {
                    moveTo(x = 10.252f, y = 5.607f)
                    quadTo(x1 = 10.252f, y1 = 5.699f, x2 = 10.234f, y2 = 5.788f)
                    quadTo(x1 = 10.216f, y1 = 5.878f, x2 = 10.181f, y2 = 5.963f)
                    quadTo(x1 = 10.146f, y1 = 6.047f, x2 = 10.095f, y2 = 6.123f)
                    quadTo(x1 = 10.044f, y1 = 6.199f, x2 = 9.98f, y2 = 6.264f)
                    quadTo(x1 = 9.915f, y1 = 6.329f, x2 = 9.839f, y2 = 6.379f)
                    quadTo(x1 = 9.763f, y1 = 6.43f, x2 = 9.678f, y2 = 6.465f)
                    quadTo(x1 = 9.594f, y1 = 6.5f, x2 = 9.504f, y2 = 6.518f)
                    quadTo(x1 = 9.415f, y1 = 6.536f, x2 = 9.323f, y2 = 6.536f)
                    quadTo(x1 = 9.232f, y1 = 6.536f, x2 = 9.142f, y2 = 6.518f)
                    quadTo(x1 = 9.052f, y1 = 6.5f, x2 = 8.968f, y2 = 6.465f)
                    quadTo(x1 = 8.883f, y1 = 6.43f, x2 = 8.807f, y2 = 6.379f)
                    quadTo(x1 = 8.731f, y1 = 6.329f, x2 = 8.667f, y2 = 6.264f)
                    quadTo(x1 = 8.602f, y1 = 6.199f, x2 = 8.551f, y2 = 6.123f)
                    quadTo(x1 = 8.5f, y1 = 6.047f, x2 = 8.465f, y2 = 5.963f)
                    quadTo(x1 = 8.43f, y1 = 5.878f, x2 = 8.412f, y2 = 5.788f)
                    quadTo(x1 = 8.395f, y1 = 5.699f, x2 = 8.395f, y2 = 5.607f)
                    quadTo(x1 = 8.395f, y1 = 5.516f, x2 = 8.412f, y2 = 5.426f)
                    quadTo(x1 = 8.43f, y1 = 5.336f, x2 = 8.465f, y2 = 5.252f)
                    quadTo(x1 = 8.5f, y1 = 5.167f, x2 = 8.551f, y2 = 5.091f)
                    quadTo(x1 = 8.602f, y1 = 5.015f, x2 = 8.667f, y2 = 4.951f)
                    quadTo(x1 = 8.731f, y1 = 4.886f, x2 = 8.807f, y2 = 4.835f)
                    quadTo(x1 = 8.883f, y1 = 4.784f, x2 = 8.968f, y2 = 4.749f)
                    quadTo(x1 = 9.052f, y1 = 4.714f, x2 = 9.142f, y2 = 4.697f)
                    quadTo(x1 = 9.232f, y1 = 4.679f, x2 = 9.323f, y2 = 4.679f)
                    quadTo(x1 = 9.415f, y1 = 4.679f, x2 = 9.504f, y2 = 4.697f)
                    quadTo(x1 = 9.594f, y1 = 4.714f, x2 = 9.678f, y2 = 4.749f)
                    quadTo(x1 = 9.763f, y1 = 4.784f, x2 = 9.839f, y2 = 4.835f)
                    quadTo(x1 = 9.915f, y1 = 4.886f, x2 = 9.98f, y2 = 4.951f)
                    quadTo(x1 = 10.044f, y1 = 5.015f, x2 = 10.095f, y2 = 5.091f)
                    quadTo(x1 = 10.146f, y1 = 5.167f, x2 = 10.181f, y2 = 5.252f)
                    quadTo(x1 = 10.216f, y1 = 5.336f, x2 = 10.234f, y2 = 5.426f)
                    quadTo(x1 = 10.252f, y1 = 5.516f, x2 = 10.252f, y2 = 5.607f)
                    close()
                }
                // This disc mirrors the previous one across x = 7.001: (4.679 + 9.323) / 2 =
                // 7.001. Its centre is (4.679,5.607) and its radius is 5.607 - 4.679 = 0.928. It
                // uses the same 32-segment layout, running through its points in the same order.
                path(fill = SolidColor(Color(0xFF000000)), stroke = null, fillAlpha = 1.0f,
                        strokeAlpha = 1.0f, strokeLineWidth = 0.0f, strokeLineCap = DefaultStrokeLineCap,
                        strokeLineJoin = DefaultStrokeLineJoin, strokeLineMiter = 4.0f,
                        pathFillType = DefaultFillType) {
                    moveTo(x = 5.607f, y = 5.607f)
                    quadTo(x1 = 5.607f, y1 = 5.699f, x2 = 5.589f, y2 = 5.788f)
                    quadTo(x1 = 5.571f, y1 = 5.878f, x2 = 5.536f, y2 = 5.963f)
                    quadTo(x1 = 5.501f, y1 = 6.047f, x2 = 5.451f, y2 = 6.123f)
                    quadTo(x1 = 5.4f, y1 = 6.199f, x2 = 5.335f, y2 = 6.264f)
                    quadTo(x1 = 5.271f, y1 = 6.329f, x2 = 5.194f, y2 = 6.379f)
                    quadTo(x1 = 5.118f, y1 = 6.43f, x2 = 5.034f, y2 = 6.465f)
                    quadTo(x1 = 4.949f, y1 = 6.5f, x2 = 4.86f, y2 = 6.518f)
                    quadTo(x1 = 4.77f, y1 = 6.536f, x2 = 4.679f, y2 = 6.536f)
                    quadTo(x1 = 4.587f, y1 = 6.536f, x2 = 4.497f, y2 = 6.518f)
                    quadTo(x1 = 4.408f, y1 = 6.5f, x2 = 4.323f, y2 = 6.465f)
                    quadTo(x1 = 4.239f, y1 = 6.43f, x2 = 4.163f, y2 = 6.379f)
                    quadTo(x1 = 4.087f, y1 = 6.329f, x2 = 4.022f, y2 = 6.264f)
                    quadTo(x1 = 3.957f, y1 = 6.199f, x2 = 3.906f, y2 = 6.123f)
                    quadTo(x1 = 3.856f, y1 = 6.047f, x2 = 3.821f, y2 = 5.963f)
                    quadTo(x1 = 3.786f, y1 = 5.878f, x2 = 3.768f, y2 = 5.788f)
                    quadTo(x1 = 3.75f, y1 = 5.699f, x2 = 3.75f, y2 = 5.607f)
                    quadTo(x1 = 3.75f, y1 = 5.516f, x2 = 3.768f, y2 = 5.426f)
                    quadTo(x1 = 3.786f, y1 = 5.336f, x2 = 3.821f, y2 = 5.252f)
                    quadTo(x1 = 3.856f, y1 = 5.167f, x2 = 3.906f, y2 = 5.091f)
                    quadTo(x1 = 3.957f, y1 = 5.015f, x2 = 4.022f, y2 = 4.951f)
                    quadTo(x1 = 4.087f, y1 = 4.886f, x2 = 4.163f, y2 = 4.835f)
                    quadTo(x1 = 4.239f, y1 = 4.784f, x2 = 4.323f, y2 = 4.749f)
                    quadTo(x1 = 4.408f, y1 = 4.714f, x2 = 4.497f, y2 = 4.697f)
                    quadTo(x1 = 4.587f, y1 = 4.679f, x2 = 4.679f, y2 = 4.679f)
                    quadTo(x1 = 4.77f, y1 = 4.679f, x2 = 4.86f, y2 = 4.697f)
                    quadTo(x1 = 4.949f, y1 = 4.714f, x2 = 5.034f, y2 = 4.749f)
                    quadTo(x1 = 5.118f, y1 = 4.784f, x2 = 5.194f, y2 = 4.835f)
                    quadTo(x1 = 5.271f, y1 = 4.886f, x2 = 5.335f, y2 = 4.951f)
                    quadTo(x1 = 5.4f, y1 = 5.015f, x2 = 5.451f, y2 = 5.091f)
                    quadTo(x1 = 5.501f, y1 = 5.167f, x2 = 5.536f, y2 = 5.252f)
                    quadTo(x1 = 5.571f, y1 = 5.336f, x2 = 5.589f, y2 = 5.426f)
                    quadTo(x1 = 5.607f, y1 = 5.516f, x2 = 5.607f, y2 = 5.607f)
                    close()
                }
                // This is one closed contour forming a curved band below the discs. Its outer edge
                // reaches y = 10.383 and its inner edge y = 9.299 at x = 7.001, so the band is
                // about 1.08 units thick in the middle.
                path(fill = SolidColor(Color(0xFF000000)), stroke = null, fillAlpha = 1.0f,
                        strokeAlpha = 1.0f, strokeLineWidth = 0.0f, strokeLineCap = DefaultStrokeLineCap,
                        strokeLineJoin = DefaultStrokeLineJoin, strokeLineMiter = 4.0f,
                        pathFillType = PathFillType.EvenOdd) {
                    moveTo(x = 9.666f, y = 8.086f)
                    // This cubic and the ones at 152 and 154 round off the two ends of the band.
                    // Each end turns from the outer edge back to the inner edge around the points
                    // (9.666,8.086) and (4.336,8.086).
                    curveTo(x1 = 9.915f, y1 = 8.248f, x2 = 9.991f, y2 = 8.584f,
                            x3 = 9.828f, y3 = 8.833f)
                    curveTo(x1 = 9.215f, y1 = 9.802f, x2 = 8.147f, y2 = 10.388f,
                            x3 = 7.001f, y3 = 10.383f)
                    curveTo(x1 = 5.854f, y1 = 10.388f, x2 = 4.786f, y2 = 9.802f,
                            x3 = 4.173f, y3 = 8.833f)
                    curveTo(x1 = 4.013f, y1 = 8.582f, x2 = 4.085f, y2 = 8.248f,
                            x3 = 4.336f, y3 = 8.086f)
                    curveTo(x1 = 4.587f, y1 = 7.925f, x2 = 4.921f, y2 = 7.998f,
                            x3 = 5.083f, y3 = 8.248f)
                    // From here the contour runs back along the inner edge, through (7.001,9.299),
                    // towards the right end. The final cubic at 160 returns exactly to the start
                    // point (9.666,8.086).
                    curveTo(x1 = 5.499f, y1 = 8.905f, x2 = 6.223f, y2 = 9.302f,
                            x3 = 7.001f, y3 = 9.299f)
                    curveTo(x1 = 7.781f, y1 = 9.299f, x2 = 8.496f, y2 = 8.909f,
                            x3 = 8.918f, y3 = 8.248f)
                    curveTo(x1 = 9.081f, y1 = 7.999f, x2 = 9.416f, y2 = 7.923f,
                            x3 = 9.666f, y3 = 8.086f)
                    // The pen is already at (9.666,8.086), so this segment has zero length and
                    // `close()` adds no visible edge.
                    lineTo(x = 9.666f, y = 8.086f)
                    close()
                }
            }
        }.build()
        // `build()` has just assigned `_community`, so `!!` cannot fail here.
        return _community!!
    }

/**
 * This is the cache behind the getter. Being private, it is visible only within this file, and the
 * getter is the only place that assigns it.
 */
private var _community: ImageVector? = null

/**
 * This preview is private, so it is visible only within this file and the tooling can render it
 * without other code calling it.
 */
@Preview
@Composable
private fun          IconPreview() {
    // The 16dp padding gives the 14dp icon space around it in the preview.
    Box(
        modifier =
            Modifier
                .padding(16.dp)
    ) {
        // With `Color.Unspecified` the Material3 `Icon` applies no tint, so the vector's own black
        // fills show. A null `contentDescription` gives the icon no accessibility label.
        Icon(
            imageVector = IconPack.Community,
            contentDescription = null,
            tint = Color.Unspecified
        )
    }
}
