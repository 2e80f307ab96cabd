/*
 * Builds a 14-unit chat-bubble glyph once on first read and caches it in a private file-level
 * field. Later reads of the IconPack extension return that same ImageVector. A square clip group
 * wraps a single even-odd path of nested subpaths: a filled bubble with a tail, a hole that leaves
 * only a ring, and three dots filled again inside the hole. A private preview draws the result
 * with an untinted Image.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathData
import androidx.compose.ui.graphics.vector.group
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack

val IconPack.ChatMessage: ImageVector
    get() {
        // A null field means nothing has been built yet. Once assigned, the builder never runs
        // again for this process.
        if (_ChatMessage != null) {
            return _ChatMessage!!
        }
        // Viewport and default size are both 14, so one path unit equals one dp at the default
        // size.
        _ChatMessage = ImageVector.Builder(
            name = "ChatMessage",
            defaultWidth = 14.dp,
            defaultHeight = 14.dp,
            viewportWidth = 14f,
            viewportHeight = 14f
        ).apply {
            // Clip the content to the 14x14 viewport
            group(
                clipPathData = PathData {
                    // The clip covers 0 to 14 on both axes. Path points such as x = -0.072 and x =
                    // 14.072 lie past it, so the outer left and right edges are trimmed flush with
                    // the viewport.
                    moveTo(0f, 0f)
                    horizontalLineToRelative(14f)
                    verticalLineToRelative(14f)
                    horizontalLineToRelative(-14f)
                    close()
                }
            ) {
                // Even-odd filling alternates with each level of nesting. The outer bubble is
                // filled, the inner rectangle cuts a hole, and the dots inside that hole are
                // filled again.
                path(
                    fill = SolidColor(Color(0xFFffffff)),
                    pathFillType = PathFillType.EvenOdd
                ) {
                    // The outer contour starts at the tail. It rises to the body at y 11.202 via
                    // the tail tip near (6.573, 12.812), then runs around the rounded rectangle
                    // whose top edge is at y 0.999.
                    moveTo(5.939f, 12.43f)
                    quadTo(6.092f, 12.712f, 6.393f, 12.788f)
                    quadTo(6.479f, 12.812f, 6.573f, 12.812f)
                    quadTo(6.78f, 12.812f, 6.967f, 12.700f)
                    lineTo(6.969f, 12.699f)
                    lineTo(9.277f, 11.202f)
                    lineTo(12.075f, 11.202f)
                    quadTo(12.903f, 11.202f, 13.488f, 10.615f)
                    quadTo(14.072f, 10.030f, 14.072f, 9.205f)
                    lineTo(14.072f, 2.996f)
                    quadTo(14.072f, 2.168f, 13.485f, 1.583f)
                    quadTo(12.900f, 0.999f, 12.075f, 0.999f)
                    lineTo(1.925f, 0.999f)
                    quadTo(1.097f, 0.999f, 0.512f, 1.586f)
                    quadTo(-0.072f, 2.171f, -0.072f, 2.996f)
                    lineTo(-0.072f, 9.205f)
                    quadTo(-0.072f, 10.033f, 0.515f, 10.618f)
                    quadTo(1.100f, 11.202f, 1.925f, 11.202f)
                    lineTo(5.281f, 11.202f)
                    lineTo(5.939f, 12.430f)
                    close()
                    // The inner hole follows the outer shape about 1.2 units in. For example, its
                    // top at y 2.214 minus the outer top at 0.999 gives a ring about 1.215 thick.
                    moveTo(12.082f, 2.214f)
                    lineTo(2.025f, 2.214f)
                    lineTo(2.025f, 2.221f)
                    lineTo(1.925f, 2.221f)
                    quadTo(1.603f, 2.221f, 1.373f, 2.449f)
                    quadTo(1.143f, 2.678f, 1.143f, 3.003f)
                    lineTo(1.143f, 9.212f)
                    quadTo(1.143f, 9.534f, 1.371f, 9.764f)
                    quadTo(1.600f, 9.994f, 1.925f, 9.994f)
                    // The hole's bottom edge has its own notch toward (6.764, 11.386), which keeps
                    // a thin band of the tail's outline visible.
                    lineTo(5.544f, 9.994f)
                    quadTo(6.009f, 9.994f, 6.234f, 10.404f)
                    lineTo(6.764f, 11.386f)
                    lineTo(8.704f, 10.135f)
                    quadTo(8.928f, 9.994f, 9.191f, 9.994f)
                    lineTo(12.082f, 9.994f)
                    quadTo(12.404f, 9.994f, 12.634f, 9.766f)
                    quadTo(12.864f, 9.537f, 12.864f, 9.212f)
                    lineTo(12.864f, 2.996f)
                    quadTo(12.864f, 2.674f, 12.636f, 2.444f)
                    quadTo(12.407f, 2.214f, 12.082f, 2.214f)
                    close()
                    // The left dot has its centre at (4.025, 6.076) and a radius of 0.926 (4.951 -
                    // 4.025). The right and middle dots follow at x 9.954 and 6.895, with slightly
                    // different y centres.
                    moveTo(4.025f, 7.002f)
                    quadTo(3.641f, 7.002f, 3.370f, 6.731f)
                    quadTo(3.099f, 6.459f, 3.099f, 6.076f)
                    quadTo(3.099f, 5.692f, 3.370f, 5.421f)
                    quadTo(3.641f, 5.150f, 4.025f, 5.150f)
                    quadTo(4.409f, 5.150f, 4.680f, 5.421f)
                    quadTo(4.951f, 5.692f, 4.951f, 6.076f)
                    quadTo(4.951f, 6.459f, 4.680f, 6.731f)
                    quadTo(4.409f, 7.002f, 4.025f, 7.002f)
                    close()
                    moveTo(9.954f, 7.030f)
                    quadTo(9.570f, 7.030f, 9.299f, 6.759f)
                    quadTo(9.028f, 6.487f, 9.028f, 6.104f)
                    quadTo(9.028f, 5.720f, 9.299f, 5.449f)
                    quadTo(9.570f, 5.178f, 9.954f, 5.178f)
                    quadTo(10.338f, 5.178f, 10.609f, 5.449f)
                    quadTo(10.880f, 5.720f, 10.880f, 6.104f)
                    quadTo(10.880f, 6.487f, 10.609f, 6.759f)
                    quadTo(10.338f, 7.030f, 9.954f, 7.030f)
                    close()
                    moveTo(6.895f, 7.051f)
                    quadTo(6.511f, 7.051f, 6.240f, 6.780f)
                    quadTo(5.969f, 6.508f, 5.969f, 6.125f)
                    quadTo(5.969f, 5.741f, 6.240f, 5.470f)
                    quadTo(6.511f, 5.199f, 6.895f, 5.199f)
                    quadTo(7.279f, 5.199f, 7.550f, 5.470f)
                    quadTo(7.821f, 5.741f, 7.821f, 6.125f)
                    quadTo(7.821f, 6.508f, 7.550f, 6.780f)
                    quadTo(7.279f, 7.051f, 6.895f, 7.051f)
                    close()
                }
            }
        }.build()
        return _ChatMessage!!
    }

private var _ChatMessage: ImageVector? = null

@Preview(name = "IconPack.ChatMessage")
@Composable
private fun ChatMessagePreview() {
    Box(modifier = Modifier.padding(12.dp)) {
        // Image applies no tint, so the white fill draws as it is. A null contentDescription
        // leaves the image out of accessibility announcements.
        Image(
            imageVector = IconPack.ChatMessage,
            contentDescription = null
        )
    }
}
