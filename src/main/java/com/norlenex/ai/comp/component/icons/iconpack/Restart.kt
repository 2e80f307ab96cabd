/*
 * Builds a two-path vector icon as an extension property on IconPack, creating it on first read
 * and keeping it in a file-private field so later reads return the same ImageVector without
 * rebuilding the path data. The getter checks the cached field and, when it is empty, builds both
 * filled paths on a 12 by 12.202 viewport, stores the result, and returns it. A private preview
 * composable draws the icon inside a padded box for design-time viewing only.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.EvenOdd
import androidx.compose.ui.graphics.PathFillType.Companion.NonZero
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap.Companion.Butt
import androidx.compose.ui.graphics.StrokeJoin.Companion.Miter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Holds the built icon; null until the first read of IconPack.Restart and never cleared in this
 * file. The suppression covers the underscore-prefixed name that lint would otherwise flag.
 */
@Suppress("ObjectPropertyName")
private var _Restart: ImageVector? = null

/**
 * An extension property cannot have a backing field, so the cache has to live in the top-level
 * _Restart variable.
 */
val IconPack.Restart: ImageVector
    get() {
        // The !! is needed because Kotlin will not smart-cast a mutable top-level var after the
        // null check, even though it was just tested.
        if (_Restart != null) return _Restart!!

        // The viewport matches the default size, so one viewport unit is one dp at default size.
        // For example, the point (6.229, 1.126) lands 6.229dp from the left and 1.126dp from the
        // top.
        _Restart = Builder(
            name = "Restart",
            defaultWidth = 12.0.dp,
            defaultHeight = 12.202.dp,
            viewportWidth = 12.0f,
            viewportHeight = 12.202f,
        ).apply {
            // This is a solid fill with stroke = null, so the stroke width, cap, join and miter
            // values have no visible effect. NonZero fills everything enclosed by the single
            // contour.
            path(
                fill = SolidColor(Color(0xFF0E0C13)), fillAlpha = 1.0f,
                stroke = null, strokeAlpha = 1.0f, strokeLineWidth = 0.0f,
                strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 4.0f,
                pathFillType = NonZero
            ) {
                moveTo(9.584f, 2.279f)
                // This segment ends where it starts, so it adds zero length and does not change
                // the filled shape.
                lineTo(9.584f, 2.279f)
                curveTo(9.582f, 2.278f, 9.581f, 2.276f, 9.58f, 2.275f)
                curveTo(9.375f, 2.095f, 9.065f, 2.117f, 8.888f, 2.325f)
                curveTo(8.71f, 2.533f, 8.732f, 2.848f, 8.937f, 3.029f)
                curveTo(8.939f, 3.031f, 8.942f, 3.033f, 8.944f, 3.035f)
                lineTo(8.944f, 3.035f)
                curveTo(10.365f, 4.275f, 10.928f, 6.339f, 10.199f, 8.207f)
                curveTo(9.279f, 10.562f, 6.654f, 11.714f, 4.335f, 10.78f)
                curveTo(2.016f, 9.846f, 0.882f, 7.18f, 1.801f, 4.825f)
                curveTo(2.253f, 3.668f, 3.117f, 2.802f, 4.154f, 2.33f)
                lineTo(4.531f, 3.201f)
                curveTo(4.634f, 3.437f, 4.959f, 3.453f, 5.082f, 3.226f)
                lineTo(6.229f, 1.126f)
                curveTo(6.328f, 0.945f, 6.23f, 0.719f, 6.031f, 0.67f)
                lineTo(3.732f, 0.111f)
                curveTo(3.484f, 0.051f, 3.276f, 0.304f, 3.378f, 0.541f)
                lineTo(3.559f, 0.957f)
                curveTo(3.562f, 0.969f, 3.566f, 0.981f, 3.571f, 0.993f)
                lineTo(3.757f, 1.417f)
                curveTo(2.493f, 1.991f, 1.439f, 3.047f, 0.889f, 4.457f)
                curveTo(-0.231f, 7.325f, 1.15f, 10.57f, 3.973f, 11.707f)
                curveTo(6.796f, 12.844f, 9.992f, 11.442f, 11.111f, 8.575f)
                curveTo(11.999f, 6.3f, 11.314f, 3.788f, 9.584f, 2.279f)
                close()
            }
            // The same colour as the first path is drawn over it. With EvenOdd and two closed
            // subpaths, a point is painted only if it lies inside exactly one of the contours, not
            // inside both.
            path(
                fill = SolidColor(Color(0xFF0E0C13)), fillAlpha = 1.0f,
                stroke = null, strokeAlpha = 1.0f, strokeLineWidth = 0.0f,
                strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 4.0f,
                pathFillType = EvenOdd
            ) {
                // First closed contour. Its quadTo curves join points that lie close to those of
                // the first path's outline.
                moveTo(9.513f, 2.35f)
                quadTo(9.515f, 2.352f, 9.517f, 2.353f)
                lineTo(9.583f, 2.279f)
                lineTo(9.518f, 2.354f)
                quadTo(10.809f, 3.48f, 11.232f, 5.164f)
                quadTo(11.664f, 6.883f, 11.018f, 8.538f)
                quadTo(10.194f, 10.65f, 8.141f, 11.551f)
                quadTo(6.089f, 12.451f, 4.011f, 11.615f)
                quadTo(1.932f, 10.777f, 1.045f, 8.692f)
                quadTo(0.157f, 6.606f, 0.982f, 4.494f)
                quadTo(1.792f, 2.419f, 3.798f, 1.508f)
                lineTo(3.888f, 1.468f)
                lineTo(3.663f, 0.953f)
                quadTo(3.658f, 0.942f, 3.655f, 0.93f)
                lineTo(3.653f, 0.924f)
                lineTo(3.47f, 0.501f)
                quadTo(3.418f, 0.38f, 3.501f, 0.278f)
                quadTo(3.584f, 0.178f, 3.708f, 0.208f)
                lineTo(6.008f, 0.768f)
                quadTo(6.108f, 0.792f, 6.15f, 0.888f)
                quadTo(6.192f, 0.986f, 6.141f, 1.078f)
                lineTo(4.994f, 3.178f)
                quadTo(4.932f, 3.293f, 4.803f, 3.287f)
                quadTo(4.675f, 3.281f, 4.623f, 3.161f)
                lineTo(4.205f, 2.197f)
                lineTo(4.112f, 2.239f)
                quadTo(2.4f, 3.018f, 1.708f, 4.789f)
                quadTo(1.004f, 6.593f, 1.762f, 8.375f)
                quadTo(2.52f, 10.157f, 4.298f, 10.873f)
                quadTo(6.076f, 11.589f, 7.832f, 10.819f)
                quadTo(9.587f, 10.048f, 10.292f, 8.243f)
                quadTo(10.844f, 6.83f, 10.475f, 5.361f)
                quadTo(10.125f, 3.972f, 9.084f, 3.026f)
                lineTo(9.085f, 3.024f)
                lineTo(9.009f, 2.959f)
                quadTo(9.007f, 2.957f, 9.005f, 2.955f)
                quadTo(9.003f, 2.954f, 9.003f, 2.954f)
                quadTo(8.88f, 2.846f, 8.869f, 2.68f)
                quadTo(8.857f, 2.515f, 8.964f, 2.39f)
                quadTo(9.07f, 2.266f, 9.231f, 2.255f)
                quadTo(9.392f, 2.243f, 9.513f, 2.35f)
                lineTo(9.513f, 2.35f)
                close()
                // Second closed contour of the same path. Its area combines with the contour above
                // under the EvenOdd rule rather than simply adding to it.
                moveTo(8.808f, 3.04f)
                quadTo(8.683f, 2.895f, 8.669f, 2.694f)
                quadTo(8.652f, 2.448f, 8.812f, 2.26f)
                quadTo(8.972f, 2.073f, 9.217f, 2.055f)
                quadTo(9.461f, 2.037f, 9.647f, 2.201f)
                quadTo(9.648f, 2.202f, 9.649f, 2.203f)
                quadTo(10.988f, 3.371f, 11.426f, 5.115f)
                quadTo(11.874f, 6.897f, 11.205f, 8.611f)
                quadTo(10.35f, 10.8f, 8.221f, 11.734f)
                quadTo(7.215f, 12.176f, 6.124f, 12.201f)
                quadTo(4.995f, 12.227f, 3.936f, 11.8f)
                quadTo(1.78f, 10.932f, 0.861f, 8.77f)
                quadTo(-0.059f, 6.609f, 0.796f, 4.421f)
                quadTo(1.617f, 2.317f, 3.626f, 1.368f)
                lineTo(3.48f, 1.033f)
                quadTo(3.471f, 1.013f, 3.465f, 0.991f)
                lineTo(3.287f, 0.581f)
                quadTo(3.185f, 0.347f, 3.347f, 0.151f)
                quadTo(3.509f, -0.046f, 3.756f, 0.014f)
                lineTo(6.055f, 0.573f)
                quadTo(6.252f, 0.621f, 6.333f, 0.809f)
                quadTo(6.414f, 0.996f, 6.317f, 1.174f)
                lineTo(5.17f, 3.274f)
                quadTo(5.047f, 3.499f, 4.794f, 3.487f)
                quadTo(4.541f, 3.475f, 4.439f, 3.24f)
                lineTo(4.103f, 2.464f)
                quadTo(2.538f, 3.215f, 1.895f, 4.861f)
                quadTo(1.22f, 6.59f, 1.946f, 8.296f)
                quadTo(2.672f, 10.003f, 4.372f, 10.688f)
                quadTo(6.073f, 11.372f, 7.751f, 10.635f)
                quadTo(9.431f, 9.898f, 10.105f, 8.171f)
                quadTo(10.634f, 6.817f, 10.281f, 5.41f)
                quadTo(9.935f, 4.032f, 8.878f, 3.111f)
                lineTo(8.803f, 3.045f)
                lineTo(8.808f, 3.04f)
                close()
            }
        }.build()

        // The field was assigned just above, so it is non-null here. Returning the field means
        // every later call gets this same instance.
        return _Restart!!
    }

/**
 * Used only by the IDE preview renderer. Because it is private, nothing else in the app can call
 * it.
 */
@Preview
@Composable
private fun IconPreview() {
    // Adds 12dp on every side, so the preview shows the icon at its default 12 by 12.202 dp with
    // space around it.
    Box(
        modifier = Modifier.padding(12.dp),
    ) {
        // A null contentDescription marks the image as decorative, so accessibility services skip
        // it.
        Image(
            imageVector = IconPack.Restart,
            contentDescription = null,
        )
    }
}
