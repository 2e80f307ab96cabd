/*
 * Builds a 20 by 20 dp icon as an extension property on IconPack and caches it. The first read
 * builds an ImageVector from one black path and stores it in a file-private nullable field. Later
 * reads return that same instance without building it again. The path draws a funnel outline with
 * two cut-out holes, plus three rounded bars to its right. A private preview composable shows the
 * icon with padding in the design view.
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
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack

public val IconPack.Filter: ImageVector
    get() {
        // On the first read the field is null, so control falls through to the builder. Every
        // later read returns the cached vector here.
        if (_Filter != null) {
            return _Filter!!
        }
        // The viewport matches the default size, so one path unit equals one dp at default size.
        // For example, x 12.632 sits 12.632 dp from the left edge.
        _Filter = ImageVector.Builder(
            name = "Filter",
            defaultWidth = 20.0.dp,
            defaultHeight = 20.0.dp,
            viewportWidth = 20.0f,
            viewportHeight = 20.0f
        ).apply {
            // The stroke is null, so the stroke width, cap and join values draw nothing. With
            // EvenOdd filling, a subpath drawn inside the outer outline becomes a hole rather than
            // a second layer of fill.
            path(
                fill = SolidColor(Color(0xFF000000)),
                fillAlpha = 1f,
                stroke = null,
                strokeAlpha = 1f,
                strokeLineWidth = 0f,
                strokeLineCap = DefaultStrokeLineCap,
                strokeLineJoin = DefaultStrokeLineJoin,
                pathFillType = PathFillType.EvenOdd
            ) {
                // The outer outline has a top edge from x 1.053 to 16.842 with rounded corners. At
                // y about 8.78 it narrows to a stem between x 5.263 and 12.632, which runs down to
                // about y 18.9.
                moveTo(1.053f, 0.0f)
                lineTo(16.842f, 0.0f)
                curveTo(17.236f, -0.0f, 17.597f, 0.221f, 17.778f, 0.572f)
                curveTo(17.958f, 0.924f, 17.928f, 1.347f, 17.699f, 1.669f)
                lineTo(12.632f, 8.784f)
                lineTo(12.632f, 18.945f)
                curveTo(12.631f, 19.295f, 12.458f, 19.622f, 12.169f, 19.819f)
                curveTo(11.88f, 20.015f, 11.512f, 20.055f, 11.188f, 19.925f)
                lineTo(5.925f, 17.813f)
                curveTo(5.526f, 17.653f, 5.263f, 17.265f, 5.263f, 16.834f)
                lineTo(5.263f, 8.783f)
                lineTo(0.196f, 1.669f)
                curveTo(-0.033f, 1.347f, -0.064f, 0.924f, 0.117f, 0.572f)
                curveTo(0.297f, 0.22f, 0.658f, -0.0f, 1.053f, 0.0f)
                close()
                // This shape lies inside the funnel top, from y 2.111 to 8.0, so even-odd filling
                // leaves it empty.
                moveTo(3.099f, 2.111f)
                lineTo(7.173f, 7.831f)
                curveTo(7.21f, 7.885f, 7.243f, 7.941f, 7.27f, 8.0f)
                lineTo(10.624f, 8.0f)
                curveTo(10.651f, 7.941f, 10.684f, 7.885f, 10.722f, 7.831f)
                lineTo(14.796f, 2.111f)
                lineTo(3.099f, 2.111f)
                close()
                // This rectangle inside the stem spans x 7.368 to 10.526. It is punched out and
                // leaves a border about 2.1 units wide.
                moveTo(10.526f, 10.111f)
                lineTo(7.368f, 10.111f)
                lineTo(7.368f, 16.119f)
                lineTo(10.526f, 17.386f)
                lineTo(10.526f, 10.111f)
                close()
                // The first bar lies outside the funnel, so it is filled. It runs from y 10.5 to
                // 12.611, is 2.111 units tall, and has curved ends reaching about x 20.
                moveTo(14.737f, 10.5f)
                curveTo(14.155f, 10.5f, 13.684f, 10.973f, 13.684f, 11.556f)
                curveTo(13.684f, 12.139f, 14.155f, 12.611f, 14.737f, 12.611f)
                lineTo(18.947f, 12.611f)
                curveTo(19.323f, 12.611f, 19.671f, 12.41f, 19.859f, 12.084f)
                curveTo(20.047f, 11.757f, 20.047f, 11.355f, 19.859f, 11.028f)
                curveTo(19.671f, 10.701f, 19.323f, 10.5f, 18.947f, 10.5f)
                lineTo(14.737f, 10.5f)
                close()
                // The bars start 3.167 units apart, at y 10.5, 13.667 and 16.834.
                moveTo(14.737f, 13.667f)
                curveTo(14.155f, 13.667f, 13.684f, 14.14f, 13.684f, 14.723f)
                curveTo(13.684f, 15.306f, 14.155f, 15.778f, 14.737f, 15.778f)
                lineTo(18.947f, 15.778f)
                curveTo(19.323f, 15.778f, 19.671f, 15.577f, 19.859f, 15.25f)
                curveTo(20.047f, 14.924f, 20.047f, 14.521f, 19.859f, 14.195f)
                curveTo(19.671f, 13.868f, 19.323f, 13.667f, 18.947f, 13.667f)
                lineTo(14.737f, 13.667f)
                close()
                moveTo(14.737f, 16.834f)
                curveTo(14.155f, 16.834f, 13.684f, 17.307f, 13.684f, 17.89f)
                curveTo(13.684f, 18.473f, 14.155f, 18.945f, 14.737f, 18.945f)
                lineTo(18.947f, 18.945f)
                curveTo(19.323f, 18.945f, 19.671f, 18.744f, 19.859f, 18.417f)
                curveTo(20.047f, 18.091f, 20.047f, 17.688f, 19.859f, 17.362f)
                curveTo(19.671f, 17.035f, 19.323f, 16.834f, 18.947f, 16.834f)
                lineTo(14.737f, 16.834f)
                close()
            }
        }.build()

        // The field was assigned just above, so the non-null assertion holds on this path.
        return _Filter!!
    }

/**
 * This is the shared cache behind IconPack.Filter. It stays null until the getter first runs.
 */
private var _Filter: ImageVector? = null

@Composable
@Preview
private fun IconPreview() {
    // The null contentDescription marks the previewed image as decorative for accessibility
    // services.
    Box(Modifier.padding(12.dp)) {
        Image(
            imageVector = IconPack.Filter,
            contentDescription = null
        )
    }
}
