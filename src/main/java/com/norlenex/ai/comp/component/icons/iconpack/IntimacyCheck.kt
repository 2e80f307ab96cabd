/*
 * Builds and caches an 18 by 18 dp vector icon, a filled disc with a check mark cut out of it,
 * exposed as an extension property on IconPack. The getter fills the file-private cache on first
 * read and returns that same ImageVector on every later read, so the path data is parsed into a
 * vector only once per process. The single path holds two closed contours, an outer near-circle
 * and an inner check outline, and the even-odd fill rule turns the inner one into a transparent
 * hole. A private preview composable draws the icon untinted for the IDE.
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
 * The getter is the only writer of the cache field below; callers always receive the cached
 * instance after the first call.
 */
public val IconPack.IntimacyCheck: ImageVector
    get() {
        // A non-null cache means the vector has already been built, so this returns early and
        // skips the path construction entirely.
        if (_intimacyCheck != null) {
            // The `!!` is required because Kotlin cannot smart-cast a mutable top-level property,
            // even right after a null check.
            return _intimacyCheck!!
        }
        // Default size and viewport are both 18, so one viewport unit maps to 1 dp at the natural
        // size; a larger Icon modifier scales every coordinate below proportionally.
        _intimacyCheck = ImageVector.Builder(
            name = "IntimacyCheck", defaultWidth = 18.0.dp, defaultHeight =
            18.0.dp,
            viewportWidth = 18.0f, viewportHeight = 18.0f
        ).apply {
            // Color(Long) reads the literal as ARGB, so the leading FF makes the fill fully
            // opaque. With stroke null only the fill is painted, and EvenOdd is what lets the
            // second contour subtract from the first instead of painting over it.
            path(
                fill = SolidColor(Color(0xFFEA68FF)),
                fillAlpha = 1.0f, stroke = null, strokeAlpha = 1.0f,
                strokeLineWidth = 0.0f, strokeLineCap = DefaultStrokeLineCap, strokeLineJoin =
                DefaultStrokeLineJoin, strokeLineMiter = 4.0f, pathFillType = PathFillType.EvenOdd
            ) {
                // The outer contour starts at the bottom centre of a radius-9 circle centred at
                // (9, 9), touching all four viewport edges. For example, the endpoint (9.442,
                // 17.989) has dx 0.442 and dy 8.989 from the centre, which gives a radius of about
                // 9.0.
                moveTo(9.0f, 18.0f)
                // The circle is approximated by 128 short quadratic segments, 32 per quadrant,
                // each with its control point near the arc. Editing one point without its
                // neighbours leaves a visible kink.
                quadTo(9.221f, 18.0f, 9.442f, 17.989f)
                quadTo(9.662f, 17.978f, 9.882f, 17.957f)
                quadTo(10.102f, 17.935f, 10.321f, 17.903f)
                quadTo(10.539f, 17.87f, 10.756f, 17.827f)
                quadTo(10.973f, 17.784f, 11.187f, 17.73f)
                quadTo(11.401f, 17.677f, 11.613f, 17.612f)
                quadTo(11.824f, 17.548f, 12.032f, 17.474f)
                quadTo(12.24f, 17.399f, 12.444f, 17.315f)
                quadTo(12.648f, 17.23f, 12.848f, 17.136f)
                quadTo(13.048f, 17.041f, 13.243f, 16.937f)
                quadTo(13.437f, 16.833f, 13.627f, 16.72f)
                quadTo(13.816f, 16.606f, 14.0f, 16.483f)
                quadTo(14.184f, 16.36f, 14.361f, 16.229f)
                quadTo(14.539f, 16.097f, 14.71f, 15.957f)
                quadTo(14.88f, 15.817f, 15.044f, 15.669f)
                quadTo(15.208f, 15.52f, 15.364f, 15.364f)
                quadTo(15.52f, 15.208f, 15.669f, 15.044f)
                quadTo(15.817f, 14.88f, 15.957f, 14.71f)
                quadTo(16.097f, 14.539f, 16.229f, 14.361f)
                quadTo(16.36f, 14.184f, 16.483f, 14.0f)
                quadTo(16.606f, 13.816f, 16.72f, 13.627f)
                quadTo(16.833f, 13.437f, 16.937f, 13.243f)
                quadTo(17.041f, 13.048f, 17.136f, 12.848f)
                quadTo(17.23f, 12.648f, 17.315f, 12.444f)
                quadTo(17.399f, 12.24f, 17.474f, 12.032f)
                quadTo(17.548f, 11.824f, 17.612f, 11.613f)
                quadTo(17.677f, 11.401f, 17.73f, 11.187f)
                quadTo(17.784f, 10.973f, 17.827f, 10.756f)
                quadTo(17.87f, 10.539f, 17.903f, 10.321f)
                quadTo(17.935f, 10.102f, 17.957f, 9.882f)
                quadTo(17.978f, 9.662f, 17.989f, 9.442f)
                // The right-most point (18, 9) ends the first quadrant; the contour continues
                // towards the top.
                quadTo(18.0f, 9.221f, 18.0f, 9.0f)
                quadTo(18.0f, 8.779f, 17.989f, 8.558f)
                quadTo(17.978f, 8.338f, 17.957f, 8.118f)
                quadTo(17.935f, 7.898f, 17.903f, 7.679f)
                quadTo(17.87f, 7.461f, 17.827f, 7.244f)
                quadTo(17.784f, 7.027f, 17.73f, 6.813f)
                quadTo(17.677f, 6.599f, 17.612f, 6.387f)
                quadTo(17.548f, 6.176f, 17.474f, 5.968f)
                quadTo(17.399f, 5.76f, 17.315f, 5.556f)
                quadTo(17.23f, 5.352f, 17.136f, 5.152f)
                quadTo(17.041f, 4.952f, 16.937f, 4.757f)
                quadTo(16.833f, 4.563f, 16.72f, 4.373f)
                quadTo(16.606f, 4.184f, 16.483f, 4.0f)
                quadTo(16.36f, 3.816f, 16.229f, 3.639f)
                quadTo(16.097f, 3.461f, 15.957f, 3.29f)
                quadTo(15.817f, 3.12f, 15.669f, 2.956f)
                quadTo(15.52f, 2.792f, 15.364f, 2.636f)
                quadTo(15.208f, 2.48f, 15.044f, 2.331f)
                quadTo(14.88f, 2.183f, 14.71f, 2.043f)
                quadTo(14.539f, 1.903f, 14.361f, 1.771f)
                quadTo(14.184f, 1.64f, 14.0f, 1.517f)
                quadTo(13.816f, 1.394f, 13.627f, 1.28f)
                quadTo(13.437f, 1.167f, 13.243f, 1.063f)
                quadTo(13.048f, 0.959f, 12.848f, 0.864f)
                quadTo(12.648f, 0.77f, 12.444f, 0.685f)
                quadTo(12.24f, 0.601f, 12.032f, 0.526f)
                quadTo(11.824f, 0.452f, 11.613f, 0.388f)
                quadTo(11.401f, 0.323f, 11.187f, 0.27f)
                quadTo(10.973f, 0.216f, 10.756f, 0.173f)
                quadTo(10.539f, 0.13f, 10.321f, 0.097f)
                quadTo(10.102f, 0.065f, 9.882f, 0.043f)
                quadTo(9.662f, 0.022f, 9.442f, 0.011f)
                // The top point (9, 0) ends the second quadrant.
                quadTo(9.221f, 0.0f, 9.0f, 0.0f)
                quadTo(8.779f, 0.0f, 8.558f, 0.011f)
                quadTo(8.338f, 0.022f, 8.118f, 0.043f)
                quadTo(7.898f, 0.065f, 7.679f, 0.097f)
                quadTo(7.461f, 0.13f, 7.244f, 0.173f)
                quadTo(7.027f, 0.216f, 6.813f, 0.27f)
                quadTo(6.599f, 0.323f, 6.387f, 0.388f)
                quadTo(6.176f, 0.452f, 5.968f, 0.526f)
                quadTo(5.76f, 0.601f, 5.556f, 0.685f)
                quadTo(5.352f, 0.77f, 5.152f, 0.864f)
                quadTo(4.952f, 0.959f, 4.757f, 1.063f)
                quadTo(4.563f, 1.167f, 4.373f, 1.28f)
                quadTo(4.184f, 1.394f, 4.0f, 1.517f)
                quadTo(3.816f, 1.64f, 3.639f, 1.771f)
                quadTo(3.461f, 1.903f, 3.29f, 2.043f)
                quadTo(3.12f, 2.183f, 2.956f, 2.331f)
                quadTo(2.792f, 2.48f, 2.636f, 2.636f)
                quadTo(2.48f, 2.792f, 2.331f, 2.956f)
                quadTo(2.183f, 3.12f, 2.043f, 3.29f)
                quadTo(1.903f, 3.461f, 1.771f, 3.639f)
                quadTo(1.64f, 3.816f, 1.517f, 4.0f)
                quadTo(1.394f, 4.184f, 1.28f, 4.373f)
                quadTo(1.167f, 4.563f, 1.063f, 4.757f)
                quadTo(0.959f, 4.952f, 0.864f, 5.152f)
                quadTo(0.77f, 5.352f, 0.685f, 5.556f)
                quadTo(0.601f, 5.76f, 0.526f, 5.968f)
                quadTo(0.452f, 6.176f, 0.388f, 6.387f)
                quadTo(0.323f, 6.599f, 0.27f, 6.813f)
                quadTo(0.216f, 7.027f, 0.173f, 7.244f)
                quadTo(0.13f, 7.461f, 0.097f, 7.679f)
                quadTo(0.065f, 7.898f, 0.043f, 8.118f)
                quadTo(0.022f, 8.338f, 0.011f, 8.558f)
                // The left-most point (0, 9) ends the third quadrant; the next 32 segments return
                // to the start at the bottom.
                quadTo(0.0f, 8.779f, 0.0f, 9.0f)
                quadTo(0.0f, 9.221f, 0.011f, 9.442f)
                quadTo(0.022f, 9.662f, 0.043f, 9.882f)
                quadTo(0.065f, 10.102f, 0.097f, 10.321f)
                quadTo(0.13f, 10.539f, 0.173f, 10.756f)
                quadTo(0.216f, 10.973f, 0.27f, 11.187f)
                quadTo(0.323f, 11.401f, 0.388f, 11.613f)
                quadTo(0.452f, 11.824f, 0.526f, 12.032f)
                quadTo(0.601f, 12.24f, 0.685f, 12.444f)
                quadTo(0.77f, 12.648f, 0.864f, 12.848f)
                quadTo(0.959f, 13.048f, 1.063f, 13.243f)
                quadTo(1.167f, 13.437f, 1.28f, 13.627f)
                quadTo(1.394f, 13.816f, 1.517f, 14.0f)
                quadTo(1.64f, 14.184f, 1.771f, 14.361f)
                quadTo(1.903f, 14.539f, 2.043f, 14.71f)
                quadTo(2.183f, 14.88f, 2.331f, 15.044f)
                quadTo(2.48f, 15.208f, 2.636f, 15.364f)
                quadTo(2.792f, 15.52f, 2.956f, 15.669f)
                quadTo(3.12f, 15.817f, 3.29f, 15.957f)
                quadTo(3.461f, 16.097f, 3.639f, 16.229f)
                quadTo(3.816f, 16.36f, 4.0f, 16.483f)
                quadTo(4.184f, 16.606f, 4.373f, 16.72f)
                quadTo(4.563f, 16.833f, 4.757f, 16.937f)
                quadTo(4.952f, 17.041f, 5.152f, 17.136f)
                quadTo(5.352f, 17.23f, 5.556f, 17.315f)
                quadTo(5.76f, 17.399f, 5.968f, 17.474f)
                quadTo(6.176f, 17.548f, 6.387f, 17.612f)
                quadTo(6.599f, 17.677f, 6.813f, 17.73f)
                quadTo(7.027f, 17.784f, 7.244f, 17.827f)
                quadTo(7.461f, 17.87f, 7.679f, 17.903f)
                quadTo(7.898f, 17.935f, 8.118f, 17.957f)
                quadTo(8.338f, 17.978f, 8.558f, 17.989f)
                quadTo(8.779f, 18.0f, 9.0f, 18.0f)
                // This closes the disc contour. Every point of the check outline below lies inside
                // it, so even-odd counts two crossings there and leaves the check unfilled.
                close()
                // The check outline starts at the lower-right end of the long arm's rounded tip
                // and runs down the arm's outer edge.
                moveTo(13.923f, 7.154f)
                lineTo(13.923f, 7.154f)
                lineTo(8.887f, 12.987f)
                // These segments round off the bottom vertex of the check, swinging from the long
                // arm around to the short arm near (8.2, 13.33).
                quadTo(8.822f, 13.061f, 8.745f, 13.122f)
                quadTo(8.667f, 13.183f, 8.579f, 13.227f)
                quadTo(8.491f, 13.271f, 8.396f, 13.297f)
                quadTo(8.301f, 13.323f, 8.203f, 13.331f)
                quadTo(8.105f, 13.338f, 8.007f, 13.326f)
                quadTo(7.909f, 13.314f, 7.816f, 13.283f)
                quadTo(7.722f, 13.252f, 7.637f, 13.203f)
                quadTo(7.551f, 13.155f, 7.476f, 13.09f)
                quadTo(7.441f, 13.06f, 7.409f, 13.026f)
                // The outer edge of the short arm runs up-left towards its tip.
                lineTo(4.112f, 9.592f)
                // The short arm's tip is a half-round of radius about 1 around (4.833, 8.9). Both
                // (3.833, 8.9) and (4.833, 7.9) lie 1 unit from that centre, so the arm is roughly
                // 2 units thick.
                quadTo(3.983f, 9.459f, 3.912f, 9.288f)
                quadTo(3.84f, 9.117f, 3.834f, 8.931f)
                quadTo(3.833f, 8.916f, 3.833f, 8.9f)
                quadTo(3.833f, 8.696f, 3.913f, 8.508f)
                quadTo(3.993f, 8.32f, 4.141f, 8.179f)
                quadTo(4.274f, 8.05f, 4.445f, 7.978f)
                quadTo(4.616f, 7.906f, 4.802f, 7.9f)
                quadTo(4.818f, 7.9f, 4.833f, 7.9f)
                quadTo(5.037f, 7.9f, 5.225f, 7.98f)
                quadTo(5.413f, 8.06f, 5.555f, 8.207f)
                lineTo(5.555f, 8.207f)
                // The inner edge of the short arm meets the inner vertex of the check at (8.091,
                // 10.849).
                lineTo(8.091f, 10.849f)
                // The inner edge of the long arm rises from the inner vertex to the upper-right
                // tip.
                lineTo(12.409f, 5.847f)
                lineTo(12.41f, 5.846f)
                // The long arm's tip is also rounded with radius about 1, here around (13.167,
                // 6.5); (14.167, 6.5) and (13.167, 5.5) both sit on that arc.
                quadTo(12.537f, 5.699f, 12.71f, 5.61f)
                quadTo(12.883f, 5.522f, 13.077f, 5.504f)
                quadTo(13.085f, 5.503f, 13.093f, 5.503f)
                quadTo(13.13f, 5.5f, 13.167f, 5.5f)
                quadTo(13.339f, 5.5f, 13.501f, 5.558f)
                quadTo(13.663f, 5.615f, 13.797f, 5.724f)
                quadTo(13.809f, 5.733f, 13.82f, 5.743f)
                quadTo(13.902f, 5.814f, 13.966f, 5.9f)
                quadTo(14.031f, 5.986f, 14.076f, 6.084f)
                quadTo(14.121f, 6.182f, 14.144f, 6.287f)
                quadTo(14.167f, 6.392f, 14.167f, 6.5f)
                quadTo(14.167f, 6.672f, 14.109f, 6.834f)
                quadTo(14.051f, 6.997f, 13.943f, 7.13f)
                quadTo(13.933f, 7.142f, 13.923f, 7.154f)
                // This closes the check outline back at its start point, completing the second
                // contour that the even-odd rule cuts out.
                close()
            }
        }
            .build()
        // At this point the cache has just been assigned, so the `!!` cannot throw on this path.
        return _intimacyCheck!!
    }

/**
 * The cache is private to this file, so only the getter above reads or writes it. It stays null
 * until the first access.
 */
private var _intimacyCheck: ImageVector? = null

/**
 * This preview is only rendered by Compose tooling and is not reachable from other files because
 * it is private.
 */
@Preview
@Composable
private fun IconPreview() {
    // The padding keeps the 18 dp icon away from the preview frame's edges, and
    // propagateMinConstraints false lets it keep its natural size.
    Box(
        modifier = Modifier.padding(16.dp),
        contentAlignment = Alignment.TopStart,
        propagateMinConstraints = false
    ) {
        // Color.Unspecified tells Icon not to apply a tint, so the path's own fill colour is shown
        // rather than the current content colour.
        Icon(
            imageVector = IconPack.IntimacyCheck,
            contentDescription = "IntimacyCheck",
            tint = Color.Unspecified
        )
    }
}
