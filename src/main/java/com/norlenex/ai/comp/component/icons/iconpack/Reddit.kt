/*
 * Builds an icon as a Compose ImageVector, exposes it as the Reddit extension property on
 * IconPack, and adds a preview that draws it. The getter builds the vector on the first read,
 * stores it in the private _Reddit field, and returns that same instance on later reads. The
 * vector paints two filled paths in order on a 20 by 20 viewport. The first is a faint tinted disc
 * at the back. The second is an opaque glyph whose inner subpaths are cut out by the even-odd fill
 * rule.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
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


/**
 * Renders the icon on a 100 by 100 dp canvas with a background for the IDE preview; being private,
 * it cannot be called from other files.
 */
@Composable
@Preview(showBackground = true, widthDp = 100, heightDp =100)
private fun IconPreview() {
    Box(modifier = Modifier.padding(16.dp), contentAlignment = Alignment.TopStart) {
        // A tint of Color.Unspecified makes Icon draw the colors set on each path below instead of
        // recoloring every path with the current content color; the null content description
        // leaves the icon unlabeled for accessibility.
        Icon(
            IconPack.Reddit,
            null,
            tint = Color.Unspecified,
        )
    }
}

/**
 * The default size is 20dp on a 20-unit viewport, so one path unit maps to one dp at the default
 * size; any other size scales all the coordinates together.
 */
val IconPack.Reddit: ImageVector
    get() {
        // The !! is needed because _Reddit is a mutable top-level var, so Kotlin cannot smart-cast
        // it to non-null after the check.
        if (_Reddit != null) return _Reddit!!
        _Reddit =
            ImageVector.Builder(
                name = "Reddit",
                defaultWidth = 20.dp,
                defaultHeight = 20.dp,
                viewportWidth = 20f,
                viewportHeight = 20f,
            ).apply {
                // <path d="M0,10 C0,4.477 4.477,0 10,0 L10,0 C15.523,0 20,4.477 20,10 L20,10 C20,15.523 15.523,20 10,20 L10,20 C4.477,20 0,15.523 0,10 Z" fill="#9668FF" fill-opacity="0.06"/>
                path(
                    fill = SolidColor(Color(0xFF9668FF)),
                    fillAlpha = 0.06f,
                ) {
                    // Disc of radius 10 centred at (10, 10), drawn as four quarter-turn cubic
                    // curves whose handles sit 5.523 from their ends, which is 0.5523 times the
                    // radius, the usual factor for approximating a circle with Béziers. The
                    // color's own alpha is FF, but fillAlpha 0.06 makes the disc 6 percent opaque.
                    // Each lineTo repeats the point just reached, so it adds a zero-length segment
                    // and changes nothing visible.
                    moveTo(0f, 10f)
                    curveTo(0f, 4.477f, 4.477f, 0f, 10f, 0f)
                    lineTo(10f, 0f)
                    curveTo(15.523f, 0f, 20f, 4.477f, 20f, 10f)
                    lineTo(20f, 10f)
                    curveTo(20f, 15.523f, 15.523f, 20f, 10f, 20f)
                    lineTo(10f, 20f)
                    curveTo(4.477f, 20f, 0f, 15.523f, 0f, 10f)
                    close()
                }
                // <path d="M15.839,8.702 C16.1,8.962 16.248,9.317 16.25,9.687 L16.25,9.688 C16.249,10.216 15.952,10.699 15.483,10.938 C15.541,11.148 15.564,11.382 15.564,11.604 C15.564,13.825 13.078,15.625 10.011,15.625 C6.956,15.625 4.47,13.825 4.47,11.604 C4.469,11.384 4.493,11.164 4.54,10.95 C4.076,10.716 3.75,10.249 3.75,9.688 C3.752,9.317 3.899,8.962 4.161,8.702 C4.422,8.441 4.776,8.295 5.144,8.297 C5.525,8.296 5.891,8.452 6.155,8.729 C7.095,8.075 8.35,7.653 9.744,7.595 L10.546,3.948 C10.581,3.82 10.709,3.726 10.836,3.761 L13.404,4.334 C13.581,3.98 13.939,3.755 14.333,3.75 C14.914,3.75 15.379,4.23 15.379,4.802 C15.379,5.374 14.914,5.854 14.333,5.854 C13.764,5.854 13.299,5.386 13.299,4.813 L10.975,4.287 L10.244,7.595 C11.649,7.642 12.915,8.063 13.857,8.717 C14.112,8.461 14.461,8.297 14.856,8.297 C15.224,8.295 15.578,8.441 15.839,8.702 Z M7.709,12.13 C8.279,12.13 8.744,11.663 8.744,11.09 C8.744,10.506 8.279,10.038 7.709,10.038 C7.432,10.037 7.165,10.147 6.969,10.345 C6.773,10.542 6.663,10.811 6.664,11.09 C6.665,11.367 6.776,11.633 6.972,11.828 C7.168,12.024 7.434,12.132 7.709,12.13 Z M12.288,12.13 C12.869,12.13 13.334,11.663 13.334,11.09 C13.335,10.811 13.225,10.542 13.029,10.345 C12.832,10.147 12.566,10.037 12.288,10.038 C11.719,10.038 11.254,10.506 11.254,11.09 C11.255,11.664 11.717,12.129 12.288,12.13 Z M12.311,13.206 C12.416,13.311 12.416,13.474 12.311,13.568 C11.649,14.235 10.371,14.293 10,14.293 C9.628,14.293 8.35,14.235 7.688,13.568 C7.583,13.474 7.583,13.311 7.688,13.206 C7.786,13.112 7.939,13.112 8.037,13.206 C8.455,13.638 9.361,13.779 10,13.779 C10.64,13.779 11.534,13.639 11.964,13.206 C12.062,13.112 12.215,13.112 12.313,13.206 L12.311,13.206 Z" fill="#9F91AC" fill-rule="evenodd"/>
                path(
                    fill = SolidColor(Color(0xFF9F91AC)),
                    fillAlpha = 1f,
                    strokeAlpha = 1f,
                    strokeLineCap = DefaultStrokeLineCap,
                    strokeLineJoin = DefaultStrokeLineJoin,
                    strokeLineMiter = 4f,
                    pathFillType = PathFillType.EvenOdd
                ) {
                    // The first subpath is the glyph's outer outline, traced around and back to
                    // (15.839, 8.702). The stroke settings have no visible effect because no
                    // stroke brush is given, only a fill.
                    moveTo(15.839f, 8.702f)
                    curveTo(16.1f, 8.962f, 16.248f, 9.317f, 16.25f, 9.687f)
                    lineTo(16.25f, 9.688f)
                    curveTo(16.249f, 10.216f, 15.952f, 10.699f, 15.483f, 10.938f)
                    curveTo(15.541f, 11.148f, 15.564f, 11.382f, 15.564f, 11.604f)
                    curveTo(15.564f, 13.825f, 13.078f, 15.625f, 10.011f, 15.625f)
                    curveTo(6.956f, 15.625f, 4.47f, 13.825f, 4.47f, 11.604f)
                    curveTo(4.469f, 11.384f, 4.493f, 11.164f, 4.54f, 10.95f)
                    curveTo(4.076f, 10.716f, 3.75f, 10.249f, 3.75f, 9.688f)
                    curveTo(3.752f, 9.317f, 3.899f, 8.962f, 4.161f, 8.702f)
                    curveTo(4.422f, 8.441f, 4.776f, 8.295f, 5.144f, 8.297f)
                    curveTo(5.525f, 8.296f, 5.891f, 8.452f, 6.155f, 8.729f)
                    curveTo(7.095f, 8.075f, 8.35f, 7.653f, 9.744f, 7.595f)
                    lineTo(10.546f, 3.948f)
                    curveTo(10.581f, 3.82f, 10.709f, 3.726f, 10.836f, 3.761f)
                    lineTo(13.404f, 4.334f)
                    curveTo(13.581f, 3.98f, 13.939f, 3.755f, 14.333f, 3.75f)
                    curveTo(14.914f, 3.75f, 15.379f, 4.23f, 15.379f, 4.802f)
                    curveTo(15.379f, 5.374f, 14.914f, 5.854f, 14.333f, 5.854f)
                    curveTo(13.764f, 5.854f, 13.299f, 5.386f, 13.299f, 4.813f)
                    lineTo(10.975f, 4.287f)
                    lineTo(10.244f, 7.595f)
                    curveTo(11.649f, 7.642f, 12.915f, 8.063f, 13.857f, 8.717f)
                    curveTo(14.112f, 8.461f, 14.461f, 8.297f, 14.856f, 8.297f)
                    curveTo(15.224f, 8.295f, 15.578f, 8.441f, 15.839f, 8.702f)
                    close()
                    // This subpath and the next two lie wholly inside the outline above. Under
                    // PathFillType.EvenOdd, a point inside two nested contours is left unfilled,
                    // so these shapes show as holes through which the faint disc appears.
                    moveTo(7.709f, 12.13f)
                    curveTo(8.279f, 12.13f, 8.744f, 11.663f, 8.744f, 11.09f)
                    curveTo(8.744f, 10.506f, 8.279f, 10.038f, 7.709f, 10.038f)
                    curveTo(7.432f, 10.037f, 7.165f, 10.147f, 6.969f, 10.345f)
                    curveTo(6.773f, 10.542f, 6.663f, 10.811f, 6.664f, 11.09f)
                    curveTo(6.665f, 11.367f, 6.776f, 11.633f, 6.972f, 11.828f)
                    curveTo(7.168f, 12.024f, 7.434f, 12.132f, 7.709f, 12.13f)
                    close()
                    moveTo(12.288f, 12.13f)
                    curveTo(12.869f, 12.13f, 13.334f, 11.663f, 13.334f, 11.09f)
                    curveTo(13.335f, 10.811f, 13.225f, 10.542f, 13.029f, 10.345f)
                    curveTo(12.832f, 10.147f, 12.566f, 10.037f, 12.288f, 10.038f)
                    curveTo(11.719f, 10.038f, 11.254f, 10.506f, 11.254f, 11.09f)
                    curveTo(11.255f, 11.664f, 11.717f, 12.129f, 12.288f, 12.13f)
                    close()
                    // Curved strip between y 13.112 and 14.293, also inside the outline, so it is
                    // cut out as well.
                    moveTo(12.311f, 13.206f)
                    curveTo(12.416f, 13.311f, 12.416f, 13.474f, 12.311f, 13.568f)
                    curveTo(11.649f, 14.235f, 10.371f, 14.293f, 10f, 14.293f)
                    curveTo(9.628f, 14.293f, 8.35f, 14.235f, 7.688f, 13.568f)
                    curveTo(7.583f, 13.474f, 7.583f, 13.311f, 7.688f, 13.206f)
                    curveTo(7.786f, 13.112f, 7.939f, 13.112f, 8.037f, 13.206f)
                    curveTo(8.455f, 13.638f, 9.361f, 13.779f, 10f, 13.779f)
                    curveTo(10.64f, 13.779f, 11.534f, 13.639f, 11.964f, 13.206f)
                    curveTo(12.062f, 13.112f, 12.215f, 13.112f, 12.313f, 13.206f)
                    // The previous curve ends 0.002 to the right of the start point; this lineTo
                    // steps back onto (12.311, 13.206) before close.
                    lineTo(12.311f, 13.206f)
                    close()
                }
            }.build()
        // Every caller gets this one stored instance rather than a new ImageVector.
        return _Reddit!!
    }

/**
 * Cache for the getter, null until the first read of Reddit; nothing shown here sets it back to
 * null.
 */
private var _Reddit: ImageVector? = null
