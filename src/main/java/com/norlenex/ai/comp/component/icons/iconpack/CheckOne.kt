/*
 * Supplies a circled check mark as an ImageVector extension on IconPack. The getter builds the
 * vector on first read, stores it in the private file-level _CheckOne, and returns that same
 * instance on every later read. A private preview function renders the icon for the IDE.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

val IconPack.CheckOne: ImageVector
    get() {
        // A non-null cache means the vector was already built, so the paths are not rebuilt on
        // each read of the property.
        if (_CheckOne != null) {
            return _CheckOne!!
        }
        // Viewport and default size are both 48, so one viewport unit equals one dp at default
        // size and the 3-unit stroke is 3dp wide.
        _CheckOne = Builder(
            name = "CheckOne", defaultWidth = 48.dp, defaultHeight = 48.0.dp,
            viewportWidth = 48.0f, viewportHeight = 48.0f
        ).apply {
            // Unfilled outline of a circle centred at (24,24) with radius 20: from the bottom
            // point (24,44), eight cubic curves of 45 degrees each pass through (44,24), (24,4)
            // and (4,24) back to the start.
            path(
                fill = null,
                stroke = SolidColor(Color(0xFF000000)),
                strokeLineWidth = 3.0f,
                strokeLineJoin = StrokeJoin.Round
            ) {
                moveTo(24.0f, 44.0f)
                curveTo(29.523f, 44.0f, 34.523f, 41.761f, 38.142f, 38.142f)
                curveTo(41.761f, 34.523f, 44.0f, 29.523f, 44.0f, 24.0f)
                curveTo(44.0f, 18.477f, 41.761f, 13.477f, 38.142f, 9.858f)
                curveTo(34.523f, 6.239f, 29.523f, 4.0f, 24.0f, 4.0f)
                curveTo(18.477f, 4.0f, 13.477f, 6.239f, 9.858f, 9.858f)
                curveTo(6.239f, 13.477f, 4.0f, 18.477f, 4.0f, 24.0f)
                curveTo(4.0f, 29.523f, 6.239f, 34.523f, 9.858f, 38.142f)
                curveTo(13.477f, 41.761f, 18.477f, 44.0f, 24.0f, 44.0f)
                close()
            }
            // The check is an open polyline, so only this path needs a round cap. It runs 6 units
            // along each axis from (16,24) down to (22,30), then 12 units along each axis up to
            // (34,18).
            path(
                fill = null,
                stroke = SolidColor(Color(0xFF000000)),
                strokeLineWidth = 3.0f,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round
            ) {
                moveTo(16.0f, 24.0f)
                lineTo(22.0f, 30.0f)
                lineTo(34.0f, 18.0f)
            }
        }.build()
        // The cache was set just above, so the non-null assertion holds here.
        return _CheckOne!!
    }

private var _CheckOne: ImageVector? = null

@Preview
@Composable
private fun CheckOnePreview() {
    // The 12dp padding only spaces the icon in the preview, where contentDescription is null.
    Box(
        modifier = Modifier
            .padding(12.dp)
    ) {
        Image(imageVector = IconPack.CheckOne, contentDescription = null)
    }
}
