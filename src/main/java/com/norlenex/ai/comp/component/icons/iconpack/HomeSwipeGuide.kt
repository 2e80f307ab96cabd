/*
 * Builds a single-path vector icon on demand and keeps it in a private file-level variable, so
 * later reads reuse the first built instance. The getter checks that variable first. Otherwise it
 * assembles a 51 by 38 white, even-odd-filled outline with ImageVector.Builder, stores it and
 * returns it. The preview composable draws the icon untinted so that its own fill color shows.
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
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Extension property on IconPack, so callers write IconPack.HomeSwipeGuide; the getter takes no
 * input, and its result depends only on the cached field below.
 */
public val IconPack.HomeSwipeGuide: ImageVector
    get() {
        // Fast path: once the field is set, every later read returns that same ImageVector without
        // rebuilding any path data.
        if (_HomeSwipeGuide != null) {
            return _HomeSwipeGuide!!
        }
        // Default size and viewport use the same numbers, 51 and 38, so at default size one path
        // unit maps to one dp; a different layout size scales the coordinates proportionally, e.g.
        // drawn at 102 by 76 dp, each unit covers 2 dp.
        _HomeSwipeGuide = ImageVector.Builder(
            name = "HomeSwipeGuide",
            defaultWidth = 51.0.dp,
            defaultHeight = 38.0.dp,
            viewportWidth = 51.0f,
            viewportHeight = 38.0f,
        ).apply {
            // Fill-only path: stroke is null, so the stroke width, cap, join and miter values have
            // no visible effect; EvenOdd leaves empty any area the outline encloses an even number
            // of times.
            path(
                fill = SolidColor(Color(0xFFFFFFFF)),
                fillAlpha = 1.0f,
                stroke = null,
                strokeAlpha = 1.0f,
                strokeLineWidth = 0.0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.EvenOdd,
            ) {
                // The outline starts at (1.677, 3.588) and is traced as one contour; the final
                // curveTo returns to this exact point before close().
                moveTo(1.677f, 3.588f)
                curveTo(3.085f, 2.18f, 5.368f, 2.18f, 6.777f, 3.588f)
                lineTo(19.559f, 16.37f)
                curveTo(18.151f, 14.962f, 18.151f, 12.679f, 19.559f, 11.271f)
                curveTo(20.967f, 9.863f, 23.25f, 9.863f, 24.658f, 11.271f)
                lineTo(24.658f, 11.271f)
                curveTo(23.25f, 9.863f, 23.25f, 7.58f, 24.658f, 6.172f)
                curveTo(26.066f, 4.764f, 28.349f, 4.764f, 29.758f, 6.172f)
                curveTo(28.349f, 4.764f, 28.349f, 2.481f, 29.758f, 1.073f)
                // Control points here reach y = -0.335, above the viewport top, but the curve's
                // midpoint is 0.125·1.073·2 + 0.75·(-0.335) ≈ 0.017, so the drawn edge stays just
                // inside the 0..38 range.
                curveTo(31.166f, -0.335f, 33.449f, -0.335f, 34.857f, 1.073f)
                lineTo(48.931f, 15.147f)
                // From here, a long run of short quadTo steps traces a rounded turn, each step
                // advancing only a few hundredths of a unit; x peaks near 50.501, inside the
                // 51-unit width, before the path heads down-left from (48.903, 22.831).
                curveTo(48.976f, 15.192f, 49.02f, 15.239f, 49.063f, 15.286f)
                quadTo(49.151f, 15.382f, 49.234f, 15.482f)
                quadTo(49.318f, 15.582f, 49.396f, 15.686f)
                quadTo(49.475f, 15.79f, 49.548f, 15.897f)
                quadTo(49.622f, 16.005f, 49.69f, 16.115f)
                quadTo(49.758f, 16.226f, 49.821f, 16.34f)
                quadTo(49.884f, 16.454f, 49.942f, 16.571f)
                quadTo(49.999f, 16.688f, 50.051f, 16.808f)
                quadTo(50.102f, 16.927f, 50.148f, 17.049f)
                quadTo(50.194f, 17.171f, 50.235f, 17.295f)
                quadTo(50.275f, 17.419f, 50.309f, 17.545f)
                quadTo(50.343f, 17.67f, 50.371f, 17.798f)
                quadTo(50.399f, 17.925f, 50.421f, 18.053f)
                quadTo(50.443f, 18.182f, 50.459f, 18.311f)
                quadTo(50.475f, 18.44f, 50.485f, 18.57f)
                quadTo(50.494f, 18.7f, 50.498f, 18.83f)
                quadTo(50.501f, 18.96f, 50.499f, 19.091f)
                quadTo(50.496f, 19.221f, 50.487f, 19.351f)
                quadTo(50.478f, 19.481f, 50.463f, 19.61f)
                quadTo(50.448f, 19.739f, 50.426f, 19.868f)
                quadTo(50.405f, 19.996f, 50.377f, 20.124f)
                quadTo(50.35f, 20.251f, 50.316f, 20.377f)
                quadTo(50.283f, 20.503f, 50.244f, 20.627f)
                quadTo(50.204f, 20.751f, 50.159f, 20.873f)
                quadTo(50.113f, 20.995f, 50.062f, 21.115f)
                quadTo(50.011f, 21.235f, 49.954f, 21.352f)
                quadTo(49.898f, 21.469f, 49.835f, 21.584f)
                quadTo(49.773f, 21.698f, 49.705f, 21.809f)
                quadTo(49.638f, 21.921f, 49.565f, 22.029f)
                quadTo(49.492f, 22.137f, 49.414f, 22.241f)
                quadTo(49.336f, 22.345f, 49.253f, 22.446f)
                quadTo(49.17f, 22.546f, 49.082f, 22.643f)
                quadTo(48.995f, 22.739f, 48.903f, 22.831f)
                // Straight edge down-left to (36.218, 35.516), followed by another chain of small
                // quadratic steps that rounds the bottom corner; the lowest point reached is y =
                // 37.113, under the 38-unit height.
                lineTo(36.218f, 35.516f)
                quadTo(36.08f, 35.653f, 35.934f, 35.781f)
                quadTo(35.787f, 35.908f, 35.631f, 36.024f)
                quadTo(35.475f, 36.141f, 35.312f, 36.246f)
                quadTo(35.149f, 36.351f, 34.978f, 36.444f)
                quadTo(34.808f, 36.538f, 34.631f, 36.619f)
                quadTo(34.454f, 36.699f, 34.272f, 36.767f)
                quadTo(34.09f, 36.836f, 33.903f, 36.891f)
                quadTo(33.717f, 36.945f, 33.527f, 36.987f)
                quadTo(33.337f, 37.029f, 33.145f, 37.056f)
                quadTo(32.953f, 37.084f, 32.759f, 37.098f)
                quadTo(32.565f, 37.113f, 32.37f, 37.113f)
                quadTo(32.176f, 37.113f, 31.982f, 37.1f)
                quadTo(31.788f, 37.086f, 31.596f, 37.059f)
                quadTo(31.403f, 37.032f, 31.213f, 36.991f)
                quadTo(31.023f, 36.95f, 30.837f, 36.895f)
                quadTo(30.65f, 36.841f, 30.468f, 36.774f)
                // Long straight edge left toward (13.694, 35.284); the two cubic curves that
                // follow round off the left end near x = 10.4 before the outline continues along
                // straight edges.
                lineTo(13.694f, 35.284f)
                curveTo(11.712f, 35.108f, 10.246f, 33.361f, 10.417f, 31.378f)
                curveTo(10.589f, 29.388f, 12.344f, 27.916f, 14.333f, 28.093f)
                lineTo(21.74f, 28.751f)
                // Straight edge up-left to (1.677, 8.687); the closing cubic then bends up to the
                // start point (1.677, 3.588), so close() adds no extra edge.
                lineTo(1.677f, 8.687f)
                curveTo(0.269f, 7.279f, 0.269f, 4.996f, 1.677f, 3.588f)
                close()
            }
        }.build()
        return _HomeSwipeGuide!!
    }

/**
 * Holds the built vector; it is null until the getter first runs and is private, so only code in
 * this file can set it.
 */
private var _HomeSwipeGuide: ImageVector? = null

/**
 * Design-time preview only: it adds 16 dp of padding and pins the icon to the top-start corner.
 */
@Preview
@Composable
private fun ImagePreview() {
    Box(
        modifier = Modifier.padding(16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // Color.Unspecified tint makes Icon skip its color filter, so the path's own white fill is
        // what appears; a null description marks the icon as decorative for accessibility
        // services.
        Icon(
            imageVector = IconPack.HomeSwipeGuide,
            contentDescription = null,
            tint = Color.Unspecified
        )
    }
}
