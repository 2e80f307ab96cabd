/*
 * Builds a 32×32 vector icon of a faint round backdrop with a solid thumb-and-cuff glyph on top,
 * and hands it out as an extension property on IconPack. The getter builds the ImageVector once,
 * stores it in the file-private nullable field, and returns that stored instance on each later
 * read. The Preview composable reads the property inside a padded, dark box, so building and
 * caching happen on its first render.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Lazy getter: the first read builds the vector and assigns the backing field, and every later
 * read returns the cached object without rebuilding the paths.
 */
public val IconPack.VoiceLikeNormal: ImageVector
    get() {
        if (_VoiceLikeNormal != null) {
            return _VoiceLikeNormal!!
        }
        // Default size and viewport are both 32, so one viewport unit maps to one dp at default
        // size and the path coordinates below read directly as dp.
        _VoiceLikeNormal = ImageVector.Builder(
            name = "VoiceDislikeNormal",
            defaultWidth = 32.dp,
            defaultHeight = 32.dp,
            viewportWidth = 32f,
            viewportHeight = 32f
        ).apply {
            // Backdrop layer, drawn first so the glyph paints over it; with fillAlpha 0.15 and no
            // stroke it shows only as a faint disc.
            path(
                fill = SolidColor(Color(0xFFFFFFFF)),
                fillAlpha = 0.15f,
                stroke = null,
                strokeAlpha = 1.0f,
                strokeLineWidth = 0.0f,
                strokeLineCap = DefaultStrokeLineCap,
                strokeLineJoin = DefaultStrokeLineJoin,
                strokeLineMiter = 4.0f,
                pathFillType = DefaultFillType
            ) {
                // Traces a full circle as two half arcs, because a single arc cannot start and end
                // at the same point: from (0,16) a relative arc of +32 on x reaches (32,16), and
                // -32 returns to (0,16), giving radius 16 centered at (16,16) that exactly fills
                // the viewport.
                moveTo(0.0f, 16.0f)
                arcToRelative(16.0f, 16.0f, 0.0f, isMoreThanHalf = true, isPositiveArc = false, 32.0f, 0.0f)
                arcToRelative(16.0f, 16.0f, 0.0f, isMoreThanHalf = true, isPositiveArc = false, -32.0f, 0.0f)
                close()
            }
            // Glyph layer at fillAlpha 0.8 with two closed subpaths; under EvenOdd a region that
            // several subpaths cover is left unfilled, but these two do not overlap, so both fill
            // fully.
            path(
                fill = SolidColor(Color(0xFFFFFFFF)),
                fillAlpha = 0.8f,
                stroke = null,
                strokeAlpha = 1.0f,
                strokeLineWidth = 0.0f,
                strokeLineCap = DefaultStrokeLineCap,
                strokeLineJoin = DefaultStrokeLineJoin,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.EvenOdd
            ) {
                // Thumb-shaped outline, spanning x about 13.04 to 23 and y 9 to 23, with the tip
                // pointing up toward y 9.
                moveTo(21.173f, 13.912f)
                curveTo(21.426f, 13.912f, 22.197f, 13.912f, 22.669f, 14.483f)
                curveTo(22.976f, 14.854f, 23.069f, 15.351f, 22.95f, 15.961f)
                curveTo(22.651f, 17.5f, 22.281f, 19.067f, 21.925f, 20.53f)
                curveTo(21.809f, 21.012f, 21.622f, 21.445f, 21.439f, 21.863f)
                lineTo(21.362f, 22.042f)
                curveTo(21.1f, 22.651f, 20.547f, 23f, 19.845f, 23f)
                lineTo(19.825f, 23f)
                curveTo(19.221f, 22.994f, 18.62f, 22.994f, 18.019f, 22.994f)
                lineTo(17.1f, 22.994f)
                curveTo(16.51f, 22.994f, 15.88f, 22.994f, 15.253f, 22.986f)
                curveTo(14.859f, 22.974f, 14.48f, 22.894f, 14.121f, 22.749f)
                curveTo(13.442f, 22.486f, 13.035f, 21.873f, 13.039f, 21.111f)
                lineTo(13.04f, 18.835f)
                curveTo(13.04f, 17.554f, 13.042f, 16.299f, 13.052f, 15.05f)
                curveTo(13.055f, 14.583f, 13.331f, 14.168f, 13.589f, 13.936f)
                curveTo(14.283f, 13.307f, 15.032f, 12.521f, 15.339f, 11.492f)
                curveTo(15.421f, 11.212f, 15.454f, 10.885f, 15.489f, 10.541f)
                curveTo(15.583f, 9.618f, 16.21f, 9f, 17.047f, 9f)
                curveTo(17.365f, 9f, 17.678f, 9.092f, 17.98f, 9.272f)
                curveTo(18.557f, 9.617f, 18.937f, 10.149f, 19.143f, 10.9f)
                curveTo(19.446f, 11.99f, 19.305f, 13.023f, 19.14f, 13.912f)
                lineTo(21.173f, 13.912f)
                close()
                // Rounded cuff rectangle from x 9 to 12.485 and y 13.957 to 22.847; its right edge
                // stops about 0.55 short of the thumb's left edge at 13.04, leaving a visible gap
                // between the two shapes.
                moveTo(10.646f, 13.957f)
                lineTo(10.838f, 13.957f)
                curveTo(11.746f, 13.957f, 12.486f, 14.693f, 12.485f, 15.598f)
                lineTo(12.485f, 21.207f)
                curveTo(12.485f, 22.111f, 11.746f, 22.847f, 10.838f, 22.847f)
                lineTo(10.646f, 22.847f)
                curveTo(9.738f, 22.847f, 9.0f, 22.111f, 9.0f, 21.207f)
                lineTo(9.0f, 15.598f)
                curveTo(9.0f, 14.693f, 9.738f, 13.957f, 10.646f, 13.957f)
                close()
            }
        }.build()
        // The field was assigned just above, so the non-null assertion cannot fail on this path.
        return _VoiceLikeNormal!!
    }

/**
 * Backing cache for the getter; null means not built yet, and it stays non-null once the first
 * read has assigned it.
 */
private var _VoiceLikeNormal: ImageVector? = null

@Composable
@Preview
private fun Preview() {
    // Padding is applied before background, so the dark fill covers only the area inside the 12dp
    // inset rather than the padding itself.
    Box(
        modifier = Modifier
            .padding(12.dp)
            .background(Color(0xFF121212)),
        contentAlignment = Alignment.TopStart
    ) {
        // A null contentDescription leaves the image without a spoken label for accessibility
        // services.
        Image(
            imageVector = IconPack.VoiceLikeNormal,
            contentDescription = null
        )
    }
}
