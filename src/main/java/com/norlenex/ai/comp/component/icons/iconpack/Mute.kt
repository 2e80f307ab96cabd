/*
 * Lazily builds and caches a 32 dp icon drawn as one grey filled path made of two closed subpaths.
 * The getter on the shared icon pack object checks a file-private cache first. It builds the
 * vector only on the first read, stores it, and returns the same instance on every later read. The
 * preview composable reads the property once to render it inside a padded box.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Holds the built vector once the getter has run. It is null until the first read and is never
 * reset, so the path data below is parsed at most once per assignment.
 */
private var muteCache: ImageVector? = null

/**
 * An extension on the icon pack object, so callers write IconPack.Mute, the same way the preview
 * below does.
 */
public val IconPack.Mute: ImageVector
    get() {
        // This fast path skips the Builder on every read after the first. The non-null assertion
        // holds because the null check comes just before it.
        if (muteCache != null) return muteCache!!
        // The viewport matches the default size (32 by 32 units on 32 by 32 dp), so one path unit
        // renders as one dp at default size. If the size changes without changing the viewport,
        // the drawing is scaled.
        muteCache = Builder(name = "Mute", defaultWidth = 32.0.dp,
                defaultHeight = 32.0.dp, viewportWidth = 32.0f, viewportHeight = 32.0f).apply {
            // There is one fill and no stroke, so both subpaths share the grey colour and
            // strokeLineWidth 0 has no visible effect.
            path(fill = SolidColor(Color(0xFF999999)), stroke = null, strokeLineWidth = 0.0f,
                    strokeLineCap = DefaultStrokeLineCap, strokeLineJoin = DefaultStrokeLineJoin, strokeLineMiter = 4.0f,
                    pathFillType = DefaultFillType) {
                // The first subpath is a closed outline spanning x 7.0 to 18.5 and y about 7.8 to
                // 25.0. Its corners are rounded by the curveTo segments.
                moveTo(17.938f, 8.551f)
                curveTo(18.298f, 8.896f, 18.498f, 9.372f, 18.498f, 9.869f)
                lineTo(18.498f, 23.130f)
                curveTo(18.498f, 24.163f, 17.649f, 25.0f, 16.603f, 25.0f)
                curveTo(16.099f, 25.0f, 15.616f, 24.803f, 15.268f, 24.448f)
                lineTo(11.824f, 21.049f)
                curveTo(11.630f, 20.857f, 11.368f, 20.750f, 11.093f, 20.750f)
                lineTo(9.756f, 20.750f)
                curveTo(8.235f, 20.756f, 7.0f, 19.538f, 7.0f, 18.029f)
                lineTo(7.0f, 14.969f)
                curveTo(7.0f, 13.474f, 8.235f, 12.257f, 9.756f, 12.249f)
                lineTo(11.074f, 12.249f)
                curveTo(11.347f, 12.249f, 11.609f, 12.142f, 11.802f, 11.952f)
                lineTo(15.268f, 8.551f)
                curveTo(16.0f, 7.817f, 17.201f, 7.816f, 17.938f, 8.551f)
                close()
                // The second subpath is a separate closed cross to the right of the first, from x
                // 20.2 to 25.3. It starts at its left inner corner (21.965, 16.454), which is the
                // same point the closing lineTo returns to.
                moveTo(21.965f, 16.454f)
                lineTo(20.317f, 19.989f)
                quadTo(20.254f, 20.124f, 20.247f, 20.273f)
                quadTo(20.241f, 20.422f, 20.292f, 20.562f)
                quadTo(20.343f, 20.702f, 20.444f, 20.813f)
                quadTo(20.544f, 20.923f, 20.680f, 20.986f)
                quadTo(20.747f, 21.017f, 20.818f, 21.034f)
                quadTo(20.890f, 21.052f, 20.964f, 21.055f)
                quadTo(21.038f, 21.058f, 21.111f, 21.047f)
                quadTo(21.184f, 21.036f, 21.253f, 21.010f)
                quadTo(21.323f, 20.985f, 21.386f, 20.947f)
                quadTo(21.449f, 20.909f, 21.503f, 20.859f)
                quadTo(21.558f, 20.809f, 21.601f, 20.749f)
                quadTo(21.645f, 20.690f, 21.676f, 20.623f)
                // The lower notch of the cross: the arms meet at (22.793, 18.229), about 1.775
                // units below the cross's centre line y 16.454.
                lineTo(22.793f, 18.229f)
                lineTo(23.909f, 20.623f)
                quadTo(23.940f, 20.690f, 23.984f, 20.749f)
                quadTo(24.028f, 20.809f, 24.082f, 20.859f)
                quadTo(24.137f, 20.909f, 24.200f, 20.947f)
                quadTo(24.263f, 20.985f, 24.332f, 21.010f)
                quadTo(24.402f, 21.036f, 24.475f, 21.047f)
                quadTo(24.548f, 21.058f, 24.622f, 21.055f)
                quadTo(24.695f, 21.052f, 24.767f, 21.034f)
                quadTo(24.839f, 21.017f, 24.906f, 20.986f)
                quadTo(24.973f, 20.954f, 25.032f, 20.911f)
                quadTo(25.092f, 20.867f, 25.142f, 20.813f)
                quadTo(25.192f, 20.758f, 25.230f, 20.695f)
                quadTo(25.268f, 20.632f, 25.294f, 20.562f)
                quadTo(25.319f, 20.493f, 25.330f, 20.420f)
                quadTo(25.341f, 20.347f, 25.338f, 20.273f)
                quadTo(25.335f, 20.199f, 25.317f, 20.128f)
                quadTo(25.300f, 20.056f, 25.269f, 19.989f)
                // The right inner corner (23.620, 16.454) mirrors the left one (21.965, 16.454)
                // around x 22.793, so the cross is symmetric left to right.
                lineTo(23.620f, 16.454f)
                lineTo(25.269f, 12.919f)
                quadTo(25.332f, 12.784f, 25.338f, 12.635f)
                quadTo(25.345f, 12.486f, 25.294f, 12.346f)
                quadTo(25.243f, 12.205f, 25.142f, 12.095f)
                quadTo(25.041f, 11.985f, 24.906f, 11.922f)
                quadTo(24.771f, 11.859f, 24.622f, 11.853f)
                quadTo(24.472f, 11.846f, 24.332f, 11.897f)
                quadTo(24.192f, 11.948f, 24.082f, 12.049f)
                quadTo(23.972f, 12.150f, 23.909f, 12.285f)
                // The upper notch (22.793, 14.679) sits 1.775 units above y 16.454, which mirrors
                // the lower notch.
                lineTo(22.793f, 14.679f)
                lineTo(21.676f, 12.285f)
                quadTo(21.645f, 12.218f, 21.601f, 12.159f)
                quadTo(21.558f, 12.099f, 21.503f, 12.049f)
                quadTo(21.449f, 11.999f, 21.386f, 11.961f)
                quadTo(21.323f, 11.923f, 21.253f, 11.897f)
                quadTo(21.184f, 11.872f, 21.111f, 11.861f)
                quadTo(21.038f, 11.850f, 20.964f, 11.853f)
                quadTo(20.890f, 11.856f, 20.818f, 11.874f)
                quadTo(20.747f, 11.891f, 20.680f, 11.922f)
                quadTo(20.544f, 11.985f, 20.444f, 12.095f)
                quadTo(20.343f, 12.205f, 20.292f, 12.346f)
                quadTo(20.241f, 12.486f, 20.247f, 12.635f)
                quadTo(20.254f, 12.784f, 20.317f, 12.919f)
                lineTo(21.965f, 16.454f)
                close()
            }
        }
        .build()
        // At this point the cache was just assigned above, so the assertion cannot fail on this
        // path.
        return muteCache!!
    }

/**
 * This function is only for the IDE preview and is private, so no other file can call it.
 */
@Preview
@Composable
private fun ImagePreview(): Unit {
    Box(modifier = Modifier.padding(16.dp),
            contentAlignment = Alignment.TopStart) {
        // The Material3 Icon tints with the current content colour by default, so the grey fill
        // set in the path is not what shows here.
        Icon(imageVector = IconPack.Mute, contentDescription = "Mute")
    }
}
