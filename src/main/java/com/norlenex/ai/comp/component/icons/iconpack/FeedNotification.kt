/*
 * Builds a 36 by 36 vector icon the first time the property is read, caches it in a private
 * top-level field, and returns the cached instance on every later read. The drawing is one clip
 * group that holds a single even-odd path made of four closed sub-contours. An outer outline and
 * an inner outline leave a hollow ring. A small curved stroke inside the ring is filled again, and
 * a separate shape sits below the ring.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.group
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Cache shared by every read of the property. It is null until the first build and is never reset
 * in this code.
 */
private var _FeedNotification: ImageVector? = null

val IconPack.FeedNotification: ImageVector
    get() {
        // On later reads this returns the same ImageVector instance, so the builder below runs at
        // most once while the field stays set.
        if (_FeedNotification != null) return _FeedNotification!!
        
        // The viewport is 36 units across and the default size is 36 dp, so one path unit draws as
        // one dp at the default size.
        _FeedNotification = ImageVector.Builder(
            name = "FeedNotification",
            defaultWidth = 36.0.dp,
            defaultHeight = 36.0.dp,
            viewportWidth = 36f,
            viewportHeight = 36f
        ).apply {
            // The clip path is a rectangle from (0,0) to (36,36), the whole viewport. Anything
            // drawn outside that square is cut off.
            group(
                clipPathData = PathBuilder()
                    .apply {
                        moveTo(0f, 0f)
                        horizontalLineToRelative(36f)
                        verticalLineToRelative(36f)
                        horizontalLineToRelative(-36f)
                        close()
                    }.nodes
            ) {
                // Even-odd filling makes a point's fill depend on how many sub-contours enclose
                // it. One or three enclosing contours mean filled, two means empty, which is how
                // the nested contours below make a hole and then fill it again.
                path(
                    fill = SolidColor(Color(0xFF0E0C13)),
                    pathFillType = PathFillType.EvenOdd
                ) {
                    // Outer contour, spanning roughly x 8.5 to 27.405 and y 7 to 26.943.
                    moveTo(21.192f, 9.408f)
                    curveTo(20.841f, 8.013f, 19.488f, 7.0f, 17.886f, 7.0f)
                    curveTo(16.284f, 7.0f, 14.932f, 8.013f, 14.58f, 9.408f)
                    curveTo(11.612f, 10.846f, 9.98f, 13.583f, 9.98f, 17.156f)
                    curveTo(9.98f, 18.352f, 9.98f, 19.929f, 10.32f, 21.142f)
                    curveTo(9.301f, 21.809f, 8.5f, 23.102f, 8.5f, 24.194f)
                    lineTo(8.5f, 24.255f)
                    curveTo(8.5f, 25.128f, 8.955f, 25.875f, 9.786f, 26.361f)
                    curveTo(10.435f, 26.737f, 11.303f, 26.943f, 12.232f, 26.943f)
                    lineTo(23.541f, 26.943f)
                    curveTo(25.403f, 26.943f, 27.405f, 26.112f, 27.405f, 24.285f)
                    lineTo(27.405f, 24.225f)
                    curveTo(27.405f, 23.588f, 27.115f, 22.865f, 26.586f, 22.192f)
                    curveTo(26.258f, 21.768f, 25.865f, 21.404f, 25.458f, 21.142f)
                    curveTo(25.731f, 20.185f, 25.781f, 19.044f, 25.79f, 18.009f)
                    lineTo(25.792f, 17.338f)
                    curveTo(25.792f, 13.704f, 24.117f, 10.834f, 21.192f, 9.408f)
                    close()
                    // Inner contour sits about 1.9 units inside the outer one (for example its top
                    // is at y 8.923 against 7.0). Points inside both are enclosed twice and stay
                    // unfilled, which leaves a band about that thick.
                    moveTo(16.475f, 9.781f)
                    curveTo(16.651f, 9.296f, 17.202f, 8.923f, 17.886f, 8.923f)
                    curveTo(18.615f, 8.923f, 19.194f, 9.348f, 19.328f, 9.878f)
                    lineTo(19.546f, 10.745f)
                    lineTo(20.35f, 11.137f)
                    lineTo(20.552f, 11.239f)
                    curveTo(22.672f, 12.365f, 23.868f, 14.512f, 23.868f, 17.338f)
                    curveTo(23.868f, 18.192f, 23.862f, 18.592f, 23.834f, 19.065f)
                    lineTo(23.818f, 19.298f)
                    curveTo(23.778f, 19.827f, 23.709f, 20.264f, 23.609f, 20.615f)
                    lineTo(23.217f, 21.989f)
                    lineTo(24.419f, 22.761f)
                    lineTo(24.553f, 22.855f)
                    curveTo(24.732f, 22.99f, 24.91f, 23.167f, 25.064f, 23.367f)
                    curveTo(25.353f, 23.736f, 25.482f, 24.057f, 25.482f, 24.225f)
                    lineTo(25.482f, 24.285f)
                    lineTo(25.48f, 24.334f)
                    curveTo(25.465f, 24.442f, 25.398f, 24.522f, 25.188f, 24.646f)
                    curveTo(24.805f, 24.874f, 24.191f, 25.02f, 23.541f, 25.02f)
                    lineTo(12.232f, 25.02f)
                    lineTo(12.032f, 25.015f)
                    curveTo(11.508f, 24.991f, 11.05f, 24.871f, 10.75f, 24.696f)
                    curveTo(10.5f, 24.55f, 10.423f, 24.425f, 10.423f, 24.255f)
                    lineTo(10.423f, 24.195f)
                    lineTo(10.429f, 24.106f)
                    curveTo(10.485f, 23.705f, 10.891f, 23.067f, 11.374f, 22.752f)
                    lineTo(12.552f, 21.98f)
                    lineTo(12.172f, 20.624f)
                    lineTo(12.132f, 20.47f)
                    curveTo(12.043f, 20.096f, 11.981f, 19.628f, 11.945f, 19.071f)
                    lineTo(11.938f, 18.948f)
                    curveTo(11.919f, 18.625f, 11.91f, 18.318f, 11.906f, 17.895f)
                    lineTo(11.903f, 17.156f)
                    curveTo(11.903f, 14.308f, 13.127f, 12.249f, 15.418f, 11.139f)
                    lineTo(16.225f, 10.748f)
                    lineTo(16.444f, 9.878f)
                    lineTo(16.475f, 9.781f)
                    close()
                    // A narrow curved stroke from about (19.4,12.8) to (22.3,19.2), lying inside
                    // the inner contour. It is enclosed three times, so even-odd fills it.
                    moveTo(20.513f, 12.847f)
                    curveTo(20.209f, 12.549f, 19.722f, 12.554f, 19.425f, 12.857f)
                    curveTo(19.127f, 13.161f, 19.132f, 13.648f, 19.435f, 13.945f)
                    curveTo(20.787f, 15.272f, 21.229f, 16.881f, 20.772f, 18.874f)
                    curveTo(20.677f, 19.289f, 20.936f, 19.701f, 21.35f, 19.796f)
                    curveTo(21.764f, 19.891f, 22.177f, 19.632f, 22.272f, 19.217f)
                    curveTo(22.846f, 16.713f, 22.254f, 14.556f, 20.513f, 12.847f)
                    close()
                    // Separate shape below the outer contour. Its top edge is at y 27.388, below
                    // the outer contour's bottom at 26.943, so it is enclosed once and filled. It
                    // bulges down to y 29.
                    moveTo(14.558f, 27.388f)
                    curveTo(15.118f, 28.346f, 16.41f, 29.0f, 17.953f, 29.0f)
                    curveTo(19.495f, 29.0f, 20.787f, 28.345f, 21.348f, 27.388f)
                    lineTo(14.558f, 27.388f)
                    close()
                }
            }
        }.build()
        
        // The field is non-null here because it was either returned early above or assigned just
        // before this line.
        return _FeedNotification!!
    }
