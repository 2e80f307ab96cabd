/*
 * Builds a vector icon of three filled dots stacked vertically in a 16 by 16 viewport and exposes
 * it through a read-only extension property. The first read of the property runs the Builder,
 * stores the finished ImageVector in a file-private variable, and later reads return that stored
 * instance without rebuilding. All three dots are subpaths of a single path call, so they share
 * one solid fill and always draw in the same colour and alpha. Each dot is traced as a closed ring
 * of quadratic curve segments rather than with an arc command, so changing a dot's size or
 * position means rewriting every point of its ring.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.NonZero
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Cache for the built icon. It is null until the first getter call assigns it, and nothing in this
 * file resets it afterwards. Being private, it is read and written only by the getter below.
 */
private var _FeedMore: ImageVector? = null

/**
 * An extension property with only a getter, so every access runs the cache check below. Callers
 * reach the icon as IconPack.FeedMore and never touch the cache directly.
 */
val IconPack.FeedMore: ImageVector
    get() {
        // The double-bang is needed because Kotlin cannot smart-cast a mutable top-level var after
        // a null check, even right after that check.
        if (_FeedMore != null) {
            return _FeedMore!!
        }
        // The default size matches the viewport on both axes, so one path unit maps to one dp at
        // the default 16dp. Drawn at 24dp, the scale is 1.5, and each dot's 1.6-unit radius
        // becomes 2.4dp.
        _FeedMore = Builder(
            name = "FeedMore",
            defaultWidth = 16.0.dp,
            defaultHeight = 16.0.dp,
            viewportWidth = 16.0f,
            viewportHeight = 16.0f
        ).apply {
            // Only the fill is painted. Because stroke is null, the stroke alpha, width, cap, join
            // and miter values below have no visible effect. The colour literal is ARGB with a
            // leading FF, so the fill is opaque, and fillAlpha 1.0 keeps it that way. Since the
            // result is cached, whatever colour and geometry are set here stay fixed once the icon
            // is first built.
            path(
                fill = SolidColor(Color(0xFF9F91AC)),
                fillAlpha = 1.0f,
                stroke = null,
                strokeAlpha = 1.0f,
                strokeLineWidth = 0.0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4.0f,
                pathFillType = NonZero
            ) {
                // Top dot, centred at (8, 3.2) with radius 1.6. The ring starts at its bottom
                // point (8, 4.8) and passes the left, top and right extremes before returning. On
                // screen, where y grows downward, this runs clockwise.
                moveTo(8.0f, 4.8f)
                // Each quadTo takes a control point and then an end point. Sixty-four segments
                // close the ring, so each covers 360/64 = 5.625 degrees. For example, the control
                // point (7.921, 4.8) lies about 1.602 from the centre, while the end point (7.843,
                // 4.792) lies about 1.600 from it. That keeps each curve within roughly 0.002 of a
                // true circle.
                quadTo(7.921f, 4.8f, 7.843f, 4.792f)
                quadTo(7.765f, 4.785f, 7.688f, 4.769f)
                quadTo(7.611f, 4.754f, 7.536f, 4.731f)
                quadTo(7.46f, 4.708f, 7.388f, 4.678f)
                quadTo(7.315f, 4.648f, 7.246f, 4.611f)
                quadTo(7.176f, 4.574f, 7.111f, 4.53f)
                quadTo(7.046f, 4.487f, 6.985f, 4.437f)
                quadTo(6.924f, 4.387f, 6.869f, 4.331f)
                quadTo(6.813f, 4.276f, 6.763f, 4.215f)
                quadTo(6.713f, 4.154f, 6.67f, 4.089f)
                quadTo(6.626f, 4.024f, 6.589f, 3.954f)
                quadTo(6.552f, 3.885f, 6.522f, 3.812f)
                quadTo(6.492f, 3.74f, 6.469f, 3.664f)
                quadTo(6.446f, 3.589f, 6.431f, 3.512f)
                quadTo(6.415f, 3.435f, 6.408f, 3.357f)
                // Leftmost point of the top dot, (6.4, 3.2), reached after 16 segments, a quarter
                // of the way round.
                quadTo(6.4f, 3.279f, 6.4f, 3.2f)
                quadTo(6.4f, 3.121f, 6.408f, 3.043f)
                quadTo(6.415f, 2.965f, 6.431f, 2.888f)
                quadTo(6.446f, 2.811f, 6.469f, 2.736f)
                quadTo(6.492f, 2.66f, 6.522f, 2.588f)
                quadTo(6.552f, 2.515f, 6.589f, 2.446f)
                quadTo(6.626f, 2.376f, 6.67f, 2.311f)
                quadTo(6.713f, 2.246f, 6.763f, 2.185f)
                quadTo(6.813f, 2.124f, 6.869f, 2.069f)
                quadTo(6.924f, 2.013f, 6.985f, 1.963f)
                quadTo(7.046f, 1.913f, 7.111f, 1.87f)
                quadTo(7.176f, 1.826f, 7.246f, 1.789f)
                quadTo(7.315f, 1.752f, 7.388f, 1.722f)
                quadTo(7.46f, 1.692f, 7.536f, 1.669f)
                quadTo(7.611f, 1.646f, 7.688f, 1.631f)
                quadTo(7.765f, 1.615f, 7.843f, 1.608f)
                // Topmost point, (8, 1.6), reached halfway round after 32 segments. The y span
                // from 1.6 to 4.8 gives the dot its 3.2-unit diameter.
                quadTo(7.921f, 1.6f, 8.0f, 1.6f)
                quadTo(8.079f, 1.6f, 8.157f, 1.608f)
                quadTo(8.235f, 1.615f, 8.312f, 1.631f)
                quadTo(8.389f, 1.646f, 8.464f, 1.669f)
                quadTo(8.54f, 1.692f, 8.612f, 1.722f)
                quadTo(8.685f, 1.752f, 8.754f, 1.789f)
                quadTo(8.824f, 1.826f, 8.889f, 1.87f)
                quadTo(8.954f, 1.913f, 9.015f, 1.963f)
                quadTo(9.076f, 2.013f, 9.131f, 2.069f)
                quadTo(9.187f, 2.124f, 9.237f, 2.185f)
                quadTo(9.287f, 2.246f, 9.33f, 2.311f)
                quadTo(9.374f, 2.376f, 9.411f, 2.446f)
                quadTo(9.448f, 2.515f, 9.478f, 2.588f)
                quadTo(9.508f, 2.66f, 9.531f, 2.736f)
                quadTo(9.554f, 2.811f, 9.569f, 2.888f)
                quadTo(9.585f, 2.965f, 9.592f, 3.043f)
                // Rightmost point, (9.6, 3.2), after 48 segments. The x span from 6.4 to 9.6
                // centres the dot horizontally on 8 in the 16-unit-wide viewport.
                quadTo(9.6f, 3.121f, 9.6f, 3.2f)
                quadTo(9.6f, 3.279f, 9.592f, 3.357f)
                quadTo(9.585f, 3.435f, 9.569f, 3.512f)
                quadTo(9.554f, 3.589f, 9.531f, 3.664f)
                quadTo(9.508f, 3.74f, 9.478f, 3.812f)
                quadTo(9.448f, 3.885f, 9.411f, 3.954f)
                quadTo(9.374f, 4.024f, 9.33f, 4.089f)
                quadTo(9.287f, 4.154f, 9.237f, 4.215f)
                quadTo(9.187f, 4.276f, 9.131f, 4.331f)
                quadTo(9.076f, 4.387f, 9.015f, 4.437f)
                quadTo(8.954f, 4.487f, 8.889f, 4.53f)
                quadTo(8.824f, 4.574f, 8.754f, 4.611f)
                quadTo(8.685f, 4.648f, 8.612f, 4.678f)
                quadTo(8.54f, 4.708f, 8.464f, 4.731f)
                quadTo(8.389f, 4.754f, 8.312f, 4.769f)
                quadTo(8.235f, 4.785f, 8.157f, 4.792f)
                quadTo(8.079f, 4.8f, 8.0f, 4.8f)
                // close() ends this subpath, so the following moveTo begins a separate ring
                // instead of drawing a line from the top dot down to the middle one.
                close()
                // Middle dot: the same 64-segment ring as the top dot, shifted down by 4.8, so it
                // centres on (8, 8), the exact middle of the viewport. The top dot ends at y 4.8
                // and this one begins at y 6.4, leaving a 1.6 gap between them. Because the rings
                // do not overlap, the NonZero rule fills each one on its own regardless of its
                // direction.
                moveTo(8.0f, 9.6f)
                quadTo(7.921f, 9.6f, 7.843f, 9.592f)
                quadTo(7.765f, 9.585f, 7.688f, 9.569f)
                quadTo(7.611f, 9.554f, 7.536f, 9.531f)
                quadTo(7.46f, 9.508f, 7.388f, 9.478f)
                quadTo(7.315f, 9.448f, 7.246f, 9.411f)
                quadTo(7.176f, 9.374f, 7.111f, 9.33f)
                quadTo(7.046f, 9.287f, 6.985f, 9.237f)
                quadTo(6.924f, 9.187f, 6.869f, 9.131f)
                quadTo(6.813f, 9.076f, 6.763f, 9.015f)
                quadTo(6.713f, 8.954f, 6.67f, 8.889f)
                quadTo(6.626f, 8.824f, 6.589f, 8.754f)
                quadTo(6.552f, 8.685f, 6.522f, 8.612f)
                quadTo(6.492f, 8.54f, 6.469f, 8.464f)
                quadTo(6.446f, 8.389f, 6.431f, 8.312f)
                quadTo(6.415f, 8.235f, 6.408f, 8.157f)
                quadTo(6.4f, 8.079f, 6.4f, 8.0f)
                quadTo(6.4f, 7.921f, 6.408f, 7.843f)
                quadTo(6.415f, 7.765f, 6.431f, 7.688f)
                quadTo(6.446f, 7.611f, 6.469f, 7.536f)
                quadTo(6.492f, 7.46f, 6.522f, 7.388f)
                quadTo(6.552f, 7.315f, 6.589f, 7.246f)
                quadTo(6.626f, 7.176f, 6.67f, 7.111f)
                quadTo(6.713f, 7.046f, 6.763f, 6.985f)
                quadTo(6.813f, 6.924f, 6.869f, 6.869f)
                quadTo(6.924f, 6.813f, 6.985f, 6.763f)
                quadTo(7.046f, 6.713f, 7.111f, 6.67f)
                quadTo(7.176f, 6.626f, 7.246f, 6.589f)
                quadTo(7.315f, 6.552f, 7.388f, 6.522f)
                quadTo(7.46f, 6.492f, 7.536f, 6.469f)
                quadTo(7.611f, 6.446f, 7.688f, 6.431f)
                quadTo(7.765f, 6.415f, 7.843f, 6.408f)
                quadTo(7.921f, 6.4f, 8.0f, 6.4f)
                quadTo(8.079f, 6.4f, 8.157f, 6.408f)
                quadTo(8.235f, 6.415f, 8.312f, 6.431f)
                quadTo(8.389f, 6.446f, 8.464f, 6.469f)
                quadTo(8.54f, 6.492f, 8.612f, 6.522f)
                quadTo(8.685f, 6.552f, 8.754f, 6.589f)
                quadTo(8.824f, 6.626f, 8.889f, 6.67f)
                quadTo(8.954f, 6.713f, 9.015f, 6.763f)
                quadTo(9.076f, 6.813f, 9.131f, 6.869f)
                quadTo(9.187f, 6.924f, 9.237f, 6.985f)
                quadTo(9.287f, 7.046f, 9.33f, 7.111f)
                quadTo(9.374f, 7.176f, 9.411f, 7.246f)
                quadTo(9.448f, 7.315f, 9.478f, 7.388f)
                quadTo(9.508f, 7.46f, 9.531f, 7.536f)
                quadTo(9.554f, 7.611f, 9.569f, 7.688f)
                quadTo(9.585f, 7.765f, 9.592f, 7.843f)
                quadTo(9.6f, 7.921f, 9.6f, 8.0f)
                quadTo(9.6f, 8.079f, 9.592f, 8.157f)
                quadTo(9.585f, 8.235f, 9.569f, 8.312f)
                quadTo(9.554f, 8.389f, 9.531f, 8.464f)
                quadTo(9.508f, 8.54f, 9.478f, 8.612f)
                quadTo(9.448f, 8.685f, 9.411f, 8.754f)
                quadTo(9.374f, 8.824f, 9.33f, 8.889f)
                quadTo(9.287f, 8.954f, 9.237f, 9.015f)
                quadTo(9.187f, 9.076f, 9.131f, 9.131f)
                quadTo(9.076f, 9.187f, 9.015f, 9.237f)
                quadTo(8.954f, 9.287f, 8.889f, 9.33f)
                quadTo(8.824f, 9.374f, 8.754f, 9.411f)
                quadTo(8.685f, 9.448f, 8.612f, 9.478f)
                quadTo(8.54f, 9.508f, 8.464f, 9.531f)
                quadTo(8.389f, 9.554f, 8.312f, 9.569f)
                quadTo(8.235f, 9.585f, 8.157f, 9.592f)
                quadTo(8.079f, 9.6f, 8.0f, 9.6f)
                // Closing here matters for the same reason as the earlier close(): without it, the
                // next moveTo would leave this ring open.
                close()
                // Bottom dot, shifted down another 4.8 to centre on (8, 12.8). It spans y 11.2 to
                // 14.4, leaving a 1.6 margin at the bottom edge that matches the 1.6 margin above
                // the top dot. Any change to the spacing has to move all three rings together to
                // keep the column centred.
                moveTo(8.0f, 14.4f)
                quadTo(7.921f, 14.4f, 7.843f, 14.392f)
                quadTo(7.765f, 14.385f, 7.688f, 14.369f)
                quadTo(7.611f, 14.354f, 7.536f, 14.331f)
                quadTo(7.46f, 14.308f, 7.388f, 14.278f)
                quadTo(7.315f, 14.248f, 7.246f, 14.211f)
                quadTo(7.176f, 14.174f, 7.111f, 14.13f)
                quadTo(7.046f, 14.087f, 6.985f, 14.037f)
                quadTo(6.924f, 13.987f, 6.869f, 13.931f)
                quadTo(6.813f, 13.876f, 6.763f, 13.815f)
                quadTo(6.713f, 13.754f, 6.67f, 13.689f)
                quadTo(6.626f, 13.624f, 6.589f, 13.554f)
                quadTo(6.552f, 13.485f, 6.522f, 13.412f)
                quadTo(6.492f, 13.34f, 6.469f, 13.264f)
                quadTo(6.446f, 13.189f, 6.431f, 13.112f)
                quadTo(6.415f, 13.035f, 6.408f, 12.957f)
                quadTo(6.4f, 12.879f, 6.4f, 12.8f)
                quadTo(6.4f, 12.721f, 6.408f, 12.643f)
                quadTo(6.415f, 12.565f, 6.431f, 12.488f)
                quadTo(6.446f, 12.411f, 6.469f, 12.336f)
                quadTo(6.492f, 12.26f, 6.522f, 12.188f)
                quadTo(6.552f, 12.115f, 6.589f, 12.046f)
                quadTo(6.626f, 11.976f, 6.67f, 11.911f)
                quadTo(6.713f, 11.846f, 6.763f, 11.785f)
                quadTo(6.813f, 11.724f, 6.869f, 11.669f)
                quadTo(6.924f, 11.613f, 6.985f, 11.563f)
                quadTo(7.046f, 11.513f, 7.111f, 11.47f)
                quadTo(7.176f, 11.426f, 7.246f, 11.389f)
                quadTo(7.315f, 11.352f, 7.388f, 11.322f)
                quadTo(7.46f, 11.292f, 7.536f, 11.269f)
                quadTo(7.611f, 11.246f, 7.688f, 11.231f)
                quadTo(7.765f, 11.215f, 7.843f, 11.208f)
                quadTo(7.921f, 11.2f, 8.0f, 11.2f)
                quadTo(8.079f, 11.2f, 8.157f, 11.208f)
                quadTo(8.235f, 11.215f, 8.312f, 11.231f)
                quadTo(8.389f, 11.246f, 8.464f, 11.269f)
                quadTo(8.54f, 11.292f, 8.612f, 11.322f)
                quadTo(8.685f, 11.352f, 8.754f, 11.389f)
                quadTo(8.824f, 11.426f, 8.889f, 11.47f)
                quadTo(8.954f, 11.513f, 9.015f, 11.563f)
                quadTo(9.076f, 11.613f, 9.131f, 11.669f)
                quadTo(9.187f, 11.724f, 9.237f, 11.785f)
                quadTo(9.287f, 11.846f, 9.33f, 11.911f)
                quadTo(9.374f, 11.976f, 9.411f, 12.046f)
                quadTo(9.448f, 12.115f, 9.478f, 12.188f)
                quadTo(9.508f, 12.26f, 9.531f, 12.336f)
                quadTo(9.554f, 12.411f, 9.569f, 12.488f)
                quadTo(9.585f, 12.565f, 9.592f, 12.643f)
                quadTo(9.6f, 12.721f, 9.6f, 12.8f)
                quadTo(9.6f, 12.879f, 9.592f, 12.957f)
                quadTo(9.585f, 13.035f, 9.569f, 13.112f)
                quadTo(9.554f, 13.189f, 9.531f, 13.264f)
                quadTo(9.508f, 13.34f, 9.478f, 13.412f)
                quadTo(9.448f, 13.485f, 9.411f, 13.554f)
                quadTo(9.374f, 13.624f, 9.33f, 13.689f)
                quadTo(9.287f, 13.754f, 9.237f, 13.815f)
                quadTo(9.187f, 13.876f, 9.131f, 13.931f)
                quadTo(9.076f, 13.987f, 9.015f, 14.037f)
                quadTo(8.954f, 14.087f, 8.889f, 14.13f)
                quadTo(8.824f, 14.174f, 8.754f, 14.211f)
                quadTo(8.685f, 14.248f, 8.612f, 14.278f)
                quadTo(8.54f, 14.308f, 8.464f, 14.331f)
                quadTo(8.389f, 14.354f, 8.312f, 14.369f)
                quadTo(8.235f, 14.385f, 8.157f, 14.392f)
                quadTo(8.079f, 14.4f, 8.0f, 14.4f)
                // The final close() completes the bottom ring. After the path block returns,
                // build() turns the accumulated nodes into the immutable ImageVector that is
                // stored in the cache.
                close()
            }
        }.build()
        // Returns the instance just stored in the cache, which is the same object every later call
        // receives.
        return _FeedMore!!
    }
