/*
 * Builds a 20 by 20 vector image once and caches it behind an extension property on IconPack, so
 * every read after the first returns the same ImageVector. The getter fills the file-private
 * _discord field on first access and hands it back on later calls. The image puts a faint
 * full-size disc under an even-odd filled outline whose two small inner loops are cut out as
 * holes. A private composable draws the icon untinted so the path colors show.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.EvenOdd
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

public val IconPack.Discord: ImageVector
    get() {
        // A non-null field means the image was already built, so it is returned without running
        // the Builder again.
        if (_discord != null) {
            return _discord!!
        }
        // The viewport matches the default size, so one path unit maps to one dp at 20 dp; drawn
        // at 40 dp, each unit becomes 2 dp.
        _discord = Builder(name = "Discord", defaultWidth = 20.0.dp, defaultHeight =
                20.0.dp, viewportWidth = 20.0f, viewportHeight = 20.0f).apply {
            // Four cubic curves trace a circle of radius 10 centred at (10, 10): each control
            // point sits 5.523 units from its end point (10 minus 4.477), the usual Bezier
            // quarter-circle offset, and fillAlpha 0.06 leaves it as a faint backdrop.
            path(fill = SolidColor(Color(0xFF9668FF)), fillAlpha = 0.06f) {
                moveTo(0.0f, 10.0f)
                curveTo(0.0f, 4.477f, 4.477f, 0.0f, 10.0f, 0.0f)
                lineTo(10.0f, 0.0f)
                curveTo(15.523f, 0.0f, 20.0f, 4.477f, 20.0f, 10.0f)
                lineTo(20.0f, 10.0f)
                curveTo(20.0f, 15.523f, 15.523f, 20.0f, 10.0f, 20.0f)
                lineTo(10.0f, 20.0f)
                curveTo(4.477f, 20.0f, 0.0f, 15.523f, 0.0f, 10.0f)
                close()
            }
            // EvenOdd leaves a point unfilled when it lies inside two subpaths, so the two inner
            // loops started below are cut out of this outline.
            path(fill = SolidColor(Color(0xFF9F91AC)),
                    fillAlpha = 1.0f, strokeAlpha = 1.0f, pathFillType = EvenOdd)
            {
                moveTo(11.716f, 5.501f)
                curveTo(12.559f, 5.644f, 13.38f, 5.895f, 14.158f, 6.246f)
                lineTo(14.158f, 6.246f)
                curveTo(14.165f, 6.248f, 14.171f, 6.254f, 14.174f, 6.26f)
                curveTo(15.529f, 8.221f, 16.198f, 10.434f, 15.948f, 12.981f)
                curveTo(15.947f, 12.991f, 15.941f, 13.001f, 15.932f, 13.007f)
                curveTo(15.026f, 13.668f, 14.011f, 14.173f, 12.931f, 14.498f)
                curveTo(12.916f, 14.502f, 12.899f, 14.497f, 12.889f, 14.484f)
                curveTo(12.663f, 14.174f, 12.457f, 13.847f, 12.277f, 13.504f)
                curveTo(12.275f, 13.499f, 12.273f, 13.494f, 12.273f, 13.488f)
                curveTo(12.271f, 13.471f, 12.282f, 13.456f, 12.297f, 13.45f)
                curveTo(12.621f, 13.331f, 12.934f, 13.184f, 13.234f, 13.013f)
                curveTo(13.245f, 13.006f, 13.252f, 12.994f, 13.252f, 12.982f)
                curveTo(13.253f, 12.969f, 13.247f, 12.957f, 13.237f, 12.95f)
                curveTo(13.173f, 12.903f, 13.11f, 12.854f, 13.05f, 12.806f)
                curveTo(13.04f, 12.797f, 13.024f, 12.795f, 13.011f, 12.801f)
                curveTo(11.071f, 13.683f, 8.945f, 13.683f, 6.981f, 12.801f)
                curveTo(6.968f, 12.796f, 6.953f, 12.797f, 6.942f, 12.806f)
                curveTo(6.882f, 12.855f, 6.819f, 12.903f, 6.756f, 12.95f)
                curveTo(6.746f, 12.957f, 6.74f, 12.97f, 6.741f, 12.982f)
                curveTo(6.742f, 12.995f, 6.749f, 13.006f, 6.76f, 13.013f)
                curveTo(7.06f, 13.183f, 7.373f, 13.33f, 7.696f, 13.451f)
                curveTo(7.706f, 13.455f, 7.715f, 13.463f, 7.719f, 13.473f)
                curveTo(7.723f, 13.483f, 7.722f, 13.494f, 7.717f, 13.504f)
                curveTo(7.541f, 13.848f, 7.335f, 14.175f, 7.104f, 14.485f)
                curveTo(7.094f, 14.497f, 7.077f, 14.503f, 7.062f, 14.498f)
                curveTo(5.984f, 14.172f, 4.971f, 13.668f, 4.065f, 13.008f)
                curveTo(4.056f, 13.001f, 4.051f, 12.991f, 4.05f, 12.98f)
                curveTo(3.84f, 10.777f, 4.267f, 8.546f, 5.823f, 6.259f)
                curveTo(5.827f, 6.253f, 5.832f, 6.249f, 5.839f, 6.246f)
                curveTo(6.616f, 5.894f, 7.438f, 5.643f, 8.281f, 5.501f)
                curveTo(8.297f, 5.498f, 8.313f, 5.505f, 8.321f, 5.519f)
                curveTo(8.435f, 5.718f, 8.538f, 5.923f, 8.629f, 6.134f)
                curveTo(9.538f, 5.998f, 10.463f, 5.998f, 11.373f, 6.134f)
                curveTo(11.455f, 5.944f, 11.572f, 5.703f, 11.677f, 5.519f)
                curveTo(11.684f, 5.505f, 11.7f, 5.498f, 11.716f, 5.501f)
                close()
                // Starts a second closed subpath, an oval about 2.16 wide (6.93 to 9.087) and 2.38
                // tall (9.258 to 11.638), lying inside the outline and so punched out by the
                // even-odd rule.
                moveTo(8.008f, 11.638f)
                curveTo(7.417f, 11.638f, 6.93f, 11.104f, 6.93f, 10.448f)
                curveTo(6.93f, 9.792f, 7.408f, 9.258f, 8.008f, 9.258f)
                curveTo(8.613f, 9.258f, 9.096f, 9.797f, 9.087f, 10.448f)
                curveTo(9.087f, 11.104f, 8.609f, 11.638f, 8.008f, 11.638f)
                close()
                // Same oval shifted right by 3.988 units (11.996 minus 8.008), giving the second
                // hole.
                moveTo(11.996f, 11.638f)
                curveTo(11.405f, 11.638f, 10.918f, 11.104f, 10.918f, 10.448f)
                curveTo(10.918f, 9.792f, 11.395f, 9.258f, 11.996f, 9.258f)
                curveTo(12.601f, 9.258f, 13.084f, 9.797f, 13.075f, 10.448f)
                curveTo(13.075f, 11.104f, 12.602f, 11.638f, 11.996f, 11.638f)
                close()
            }
        }
        .build()
        // The field was assigned just above, so this non-null assertion cannot fail.
        return _discord!!
    }

private var _discord: ImageVector? = null

@Composable
private fun IconPreview() {
    Box(modifier = Modifier.padding(16.dp)) {
        // Color.Unspecified makes Icon skip tinting, so the colors set on the paths are drawn
        // instead of the content color.
        Icon(imageVector = IconPack.Discord, contentDescription = null, tint = Color.Unspecified)
    }
}
