/*
 * Builds a 20 by 20 vector icon as an extension property on IconPack and offers a preview of it.
 * The getter checks a file-private cache field and returns it if set. On first access it builds
 * one ImageVector: a single path filled with a horizontal gradient, made of five closed subpaths
 * under the even-odd rule. It stores the result in the cache and returns it. The preview draws the
 * icon twice, once with its own colors and once tinted gray.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Each read runs this getter, so the cache below keeps later reads from building new vectors.
 */
val IconPack.BenefitProTones: ImageVector
    get() {
        // Once the field is set, every later read returns the same ImageVector instance.
        if (_BenefitProTones != null) {
            return _BenefitProTones!!
        }
        // The viewport matches the default size, so one path unit is one dp at 20.dp. At the
        // preview's 40.dp, each unit becomes 2dp.
        _BenefitProTones = Builder(
            name = "BenefitProTones", defaultWidth = 20.0.dp, defaultHeight =
                20.0.dp, viewportWidth = 20.0f, viewportHeight = 20.0f
        ).apply {
            // The gradient runs along y = 10 from x = 3 to x = 17, which roughly spans the shapes
            // (about x 2.8 to 17.1). The first stop sits at 0.036, so points left of x ≈ 3.5 (3 +
            // 0.036 × 14) get the flat first color. With EvenOdd, any area covered by two subpaths
            // would be left unfilled.
            path(fill = Brush.linearGradient(
                    0.036f to Color(0xFFF3CEBC), 1.0f to Color(0xFFF7A782),
                    start = Offset(3.0f, 10.0f), end = Offset(17.0f, 10.0f) ),
                stroke = null, strokeLineWidth = 0.0f, strokeLineCap = DefaultStrokeLineCap,
                strokeLineJoin = DefaultStrokeLineJoin, strokeLineMiter = 4.0f, pathFillType =
                PathFillType.EvenOdd
            ) {
                // First subpath: it runs from a rounded tab near the top right down a stem between
                // x 11.467 and 12.74 into a round bulb. The bulb's centre is near (10.016,
                // 11.483), and its radius is about 2.72 (12.74 − 10.016).
                moveTo(14.399f, 3.073f)
                curveTo(14.549f, 2.993f, 14.725f, 2.978f, 14.886f, 3.031f)
                curveTo(15.046f, 3.081f, 15.18f, 3.192f, 15.258f, 3.341f)
                curveTo(15.335f, 3.489f, 15.351f, 3.663f, 15.3f, 3.823f)
                curveTo(15.252f, 3.983f, 15.141f, 4.117f, 14.993f, 4.194f)
                lineTo(12.74f, 5.384f)
                lineTo(12.74f, 11.483f)
                curveTo(12.74f, 12.982f, 11.517f, 14.207f, 10.016f, 14.207f)
                curveTo(8.512f, 14.206f, 7.292f, 12.987f, 7.291f, 11.483f)
                curveTo(7.291f, 9.985f, 8.514f, 8.759f, 10.016f, 8.759f)
                curveTo(10.531f, 8.759f, 11.038f, 8.907f, 11.467f, 9.179f)
                lineTo(11.467f, 5.007f)
                curveTo(11.467f, 4.776f, 11.596f, 4.558f, 11.803f, 4.447f)
                lineTo(14.399f, 3.073f)
                lineTo(14.399f, 3.073f)
                close()
                // Second subpath: a thin crescent on the left, from about (5.16, 6.83) down to
                // (3.64, 11.57).
                moveTo(5.832f, 7.128f)
                curveTo(5.732f, 6.862f, 5.432f, 6.729f, 5.16f, 6.827f)
                curveTo(3.408f, 7.513f, 2.55f, 9.487f, 3.237f, 11.231f)
                curveTo(3.302f, 11.408f, 3.457f, 11.537f, 3.644f, 11.567f)
                curveTo(3.832f, 11.594f, 4.02f, 11.52f, 4.138f, 11.371f)
                curveTo(4.252f, 11.217f, 4.281f, 11.021f, 4.209f, 10.846f)
                curveTo(3.737f, 9.641f, 4.33f, 8.276f, 5.539f, 7.807f)
                curveTo(5.808f, 7.7f, 5.939f, 7.396f, 5.832f, 7.128f)
                close()
                // Third subpath: a shorter crescent nested inside the second, with its ends near
                // (6.44, 8.24) and (5.82, 11.53).
                moveTo(6.44f, 8.241f)
                curveTo(6.569f, 8.192f, 6.712f, 8.192f, 6.841f, 8.248f)
                curveTo(6.969f, 8.304f, 7.07f, 8.409f, 7.12f, 8.535f)
                curveTo(7.169f, 8.661f, 7.169f, 8.808f, 7.113f, 8.934f)
                curveTo(7.055f, 9.06f, 6.955f, 9.158f, 6.826f, 9.214f)
                curveTo(6.514f, 9.336f, 6.264f, 9.578f, 6.133f, 9.886f)
                curveTo(5.996f, 10.193f, 5.991f, 10.542f, 6.119f, 10.852f)
                curveTo(6.168f, 10.985f, 6.168f, 11.125f, 6.111f, 11.251f)
                curveTo(6.054f, 11.377f, 5.954f, 11.475f, 5.825f, 11.531f)
                lineTo(5.818f, 11.531f)
                curveTo(5.546f, 11.63f, 5.246f, 11.496f, 5.146f, 11.23f)
                curveTo(4.919f, 10.66f, 4.929f, 10.022f, 5.174f, 9.459f)
                curveTo(5.403f, 8.906f, 5.868f, 8.465f, 6.44f, 8.241f)
                lineTo(6.44f, 8.241f)
                close()
                // Fourth and fifth subpaths form a nested pair of crescents at the lower right,
                // facing the left pair across the stem.
                moveTo(14.879f, 12.463f)
                curveTo(14.785f, 12.197f, 14.485f, 12.057f, 14.214f, 12.148f)
                curveTo(13.942f, 12.246f, 13.798f, 12.54f, 13.885f, 12.799f)
                curveTo(14.112f, 13.459f, 13.764f, 14.179f, 13.105f, 14.41f)
                curveTo(12.836f, 14.509f, 12.697f, 14.805f, 12.79f, 15.075f)
                curveTo(12.834f, 15.206f, 12.927f, 15.315f, 13.051f, 15.377f)
                curveTo(13.174f, 15.438f, 13.317f, 15.448f, 13.448f, 15.404f)
                curveTo(14.657f, 14.991f, 15.293f, 13.668f, 14.879f, 12.463f)
                close()
                // The outer crescent of the lower-right pair reaches x ≈ 17.1, the icon's widest
                // point.
                moveTo(16.144f, 12.337f)
                curveTo(16.273f, 12.288f, 16.423f, 12.302f, 16.545f, 12.358f)
                curveTo(16.673f, 12.421f, 16.766f, 12.526f, 16.809f, 12.659f)
                curveTo(17.108f, 13.508f, 17.054f, 14.441f, 16.659f, 15.25f)
                curveTo(16.269f, 16.06f, 15.571f, 16.68f, 14.721f, 16.973f)
                lineTo(14.714f, 16.973f)
                curveTo(14.583f, 17.017f, 14.44f, 17.007f, 14.317f, 16.945f)
                curveTo(14.193f, 16.883f, 14.099f, 16.775f, 14.056f, 16.644f)
                curveTo(13.963f, 16.371f, 14.106f, 16.07f, 14.378f, 15.979f)
                curveTo(14.966f, 15.776f, 15.449f, 15.347f, 15.722f, 14.788f)
                curveTo(15.993f, 14.228f, 16.031f, 13.584f, 15.83f, 12.996f)
                curveTo(15.787f, 12.865f, 15.794f, 12.722f, 15.851f, 12.596f)
                curveTo(15.908f, 12.484f, 16.015f, 12.386f, 16.144f, 12.337f)
                close()
            }
        }
            .build()
        // Nothing ever sets the field to null, so it is non-null here.
        return _BenefitProTones!!
    }

/**
 * File-private cache that nothing resets, so after the first build it holds the icon for as long
 * as the process lives.
 */
private var _BenefitProTones: ImageVector? = null

@Preview
@Composable
private fun Preview() {
    Column() {
        // Color.Unspecified leaves the path's gradient colors as drawn.
        Icon(
            imageVector = IconPack.BenefitProTones,
            contentDescription = "Benefit More Avatar",
            modifier = Modifier.size(40.dp),
            tint = Color.Unspecified
        )
        // A concrete tint replaces the gradient with flat gray, so this copy shows the bare shape.
        Icon(
            imageVector = IconPack.BenefitProTones,
            contentDescription = "Benefit More Avatar",
            modifier = Modifier.size(40.dp),
            tint = Color(0xFF999999)
        )
    }
}
