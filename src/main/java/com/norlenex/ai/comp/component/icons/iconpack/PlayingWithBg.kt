/*
 * Builds a 64 by 64 vector icon on IconPack: a translucent black disc that fills the whole
 * viewport, with a white play triangle with rounded corners drawn over it. The getter checks the
 * private nullable backing field and runs ImageVector.Builder only while that field is null. It
 * stores the result and returns that same instance on every later read. Paths are painted in the
 * order they are added, so the disc must come first for the triangle to show on top.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * An extension property, so callers need an IconPack receiver in scope. In this file only the
 * getter writes _PlayingWithBg, and it never clears it.
 */
val IconPack.PlayingWithBg: ImageVector
    get() {
        // Once the icon is built, the same ImageVector instance is reused instead of rebuilding
        // the path data on each access.
        if (_PlayingWithBg != null) {
            // The !! is needed because _PlayingWithBg is a mutable property, so Kotlin does not
            // smart cast it to non-null after the check.
            return _PlayingWithBg!!
        }
        // The viewport and default size match (64 units to 64.dp), so one path unit equals one dp
        // at the default size.
        _PlayingWithBg = ImageVector.Builder(
            name = "PlayingWithBg",
            defaultWidth = 64.0.dp,
            defaultHeight = 64.0.dp,
            viewportWidth = 64.0f,
            viewportHeight = 64.0f
        ).apply {
            // The disc is black at 0.6 alpha, so whatever lies beneath the icon partly shows
            // through. Stroke is null, so the stroke width, cap, join and miter values have no
            // visible effect.
            path(
                fill = SolidColor(Color.Black),
                fillAlpha = 0.6f,
                stroke = null,
                strokeAlpha = 1.0f,
                strokeLineWidth = 0.0f,
                strokeLineCap = DefaultStrokeLineCap,
                strokeLineJoin = DefaultStrokeLineJoin,
                strokeLineMiter = 4.0f,
                pathFillType = DefaultFillType
            ) {
                // Start at the left end of the vertical midline. With radius 32, the circle is
                // centred at (32, 32) and touches all four viewport edges.
                moveTo(0.0f, 32.0f)
                // The relative endpoint (64, 0) lands on (64, 32), exactly one diameter away, so
                // the arc flags only choose which half-circle is traced.
                arcToRelative(32.0f, 32.0f, 0.0f, true, false, 64.0f, 0.0f)
                // The second half-circle returns from (64, 32) to (0, 32), completing the disc.
                arcToRelative(32.0f, 32.0f, 0.0f, true, false, -64.0f, 0.0f)
                close()
            }
            // The glyph is opaque white and drawn after the disc, so it covers it.
            path(
                fill = SolidColor(Color.White),
                fillAlpha = 1.0f,
                stroke = null,
                strokeAlpha = 1.0f,
                strokeLineWidth = 0.0f,
                strokeLineCap = DefaultStrokeLineCap,
                strokeLineJoin = DefaultStrokeLineJoin,
                strokeLineMiter = 4.0f,
                pathFillType = DefaultFillType
            ) {
                // Each rounded corner is approximated by a run of short quadTo segments. The
                // top-left corner, for example, runs from (23.111, 24.302) to (29.778, 20.453)
                // around a centre near (27.556, 24.302), with a radius of about 4.44.
                moveTo(29.778f, 43.547f)
                quadTo(29.652f, 43.62f, 29.521f, 43.684f)
                quadTo(29.391f, 43.748f, 29.256f, 43.804f)
                quadTo(29.122f, 43.86f, 28.984f, 43.907f)
                quadTo(28.846f, 43.953f, 28.706f, 43.991f)
                quadTo(28.565f, 44.029f, 28.423f, 44.057f)
                quadTo(28.28f, 44.085f, 28.136f, 44.104f)
                quadTo(27.991f, 44.123f, 27.846f, 44.133f)
                quadTo(27.701f, 44.142f, 27.556f, 44.142f)
                quadTo(27.41f, 44.142f, 27.265f, 44.133f)
                quadTo(27.12f, 44.123f, 26.975f, 44.104f)
                quadTo(26.831f, 44.085f, 26.688f, 44.057f)
                quadTo(26.546f, 44.029f, 26.405f, 43.991f)
                quadTo(26.265f, 43.953f, 26.127f, 43.907f)
                quadTo(25.989f, 43.86f, 25.855f, 43.804f)
                quadTo(25.72f, 43.748f, 25.59f, 43.684f)
                quadTo(25.459f, 43.62f, 25.333f, 43.547f)
                quadTo(25.207f, 43.474f, 25.086f, 43.393f)
                quadTo(24.965f, 43.313f, 24.85f, 43.224f)
                quadTo(24.735f, 43.135f, 24.625f, 43.04f)
                quadTo(24.516f, 42.944f, 24.413f, 42.841f)
                quadTo(24.31f, 42.738f, 24.214f, 42.628f)
                quadTo(24.118f, 42.519f, 24.03f, 42.404f)
                quadTo(23.941f, 42.288f, 23.86f, 42.167f)
                quadTo(23.779f, 42.046f, 23.707f, 41.92f)
                quadTo(23.634f, 41.794f, 23.569f, 41.664f)
                quadTo(23.505f, 41.533f, 23.449f, 41.399f)
                quadTo(23.394f, 41.264f, 23.347f, 41.127f)
                quadTo(23.3f, 40.989f, 23.263f, 40.848f)
                quadTo(23.225f, 40.708f, 23.197f, 40.565f)
                quadTo(23.168f, 40.422f, 23.149f, 40.278f)
                quadTo(23.13f, 40.134f, 23.121f, 39.989f)
                quadTo(23.111f, 39.843f, 23.111f, 39.698f)
                // The straight left edge lies at x = 23.111, from y 39.698 up to 24.302. The two y
                // values sum to 64, so the triangle mirrors about the centre line y = 32.
                lineTo(23.111f, 24.302f)
                quadTo(23.111f, 24.157f, 23.121f, 24.011f)
                quadTo(23.13f, 23.866f, 23.149f, 23.722f)
                quadTo(23.168f, 23.578f, 23.197f, 23.435f)
                quadTo(23.225f, 23.292f, 23.263f, 23.152f)
                quadTo(23.3f, 23.011f, 23.347f, 22.873f)
                quadTo(23.394f, 22.736f, 23.449f, 22.601f)
                quadTo(23.505f, 22.467f, 23.569f, 22.336f)
                quadTo(23.634f, 22.206f, 23.707f, 22.08f)
                quadTo(23.779f, 21.954f, 23.86f, 21.833f)
                quadTo(23.941f, 21.712f, 24.03f, 21.596f)
                quadTo(24.118f, 21.481f, 24.214f, 21.372f)
                quadTo(24.31f, 21.262f, 24.413f, 21.159f)
                quadTo(24.516f, 21.056f, 24.625f, 20.96f)
                quadTo(24.735f, 20.865f, 24.85f, 20.776f)
                quadTo(24.965f, 20.687f, 25.086f, 20.607f)
                quadTo(25.207f, 20.526f, 25.333f, 20.453f)
                quadTo(25.459f, 20.38f, 25.59f, 20.316f)
                quadTo(25.72f, 20.252f, 25.855f, 20.196f)
                quadTo(25.989f, 20.14f, 26.127f, 20.093f)
                quadTo(26.265f, 20.047f, 26.405f, 20.009f)
                quadTo(26.546f, 19.971f, 26.688f, 19.943f)
                quadTo(26.831f, 19.915f, 26.975f, 19.896f)
                quadTo(27.12f, 19.877f, 27.265f, 19.867f)
                quadTo(27.41f, 19.858f, 27.556f, 19.858f)
                quadTo(27.701f, 19.858f, 27.846f, 19.867f)
                quadTo(27.991f, 19.877f, 28.136f, 19.896f)
                quadTo(28.28f, 19.915f, 28.423f, 19.943f)
                quadTo(28.565f, 19.971f, 28.706f, 20.009f)
                quadTo(28.846f, 20.047f, 28.984f, 20.093f)
                quadTo(29.122f, 20.14f, 29.256f, 20.196f)
                quadTo(29.391f, 20.252f, 29.521f, 20.316f)
                quadTo(29.652f, 20.38f, 29.778f, 20.453f)
                // The upper straight edge runs towards the tip, from (29.778, 20.453) to (43.111,
                // 28.151). The lower edge repeats it mirrored about y = 32 (20.453 + 43.547 = 64).
                lineTo(43.111f, 28.151f)
                quadTo(43.237f, 28.224f, 43.358f, 28.305f)
                quadTo(43.479f, 28.385f, 43.594f, 28.474f)
                quadTo(43.71f, 28.563f, 43.819f, 28.658f)
                quadTo(43.929f, 28.754f, 44.032f, 28.857f)
                quadTo(44.134f, 28.96f, 44.23f, 29.07f)
                quadTo(44.326f, 29.179f, 44.415f, 29.294f)
                quadTo(44.503f, 29.41f, 44.584f, 29.531f)
                quadTo(44.665f, 29.652f, 44.738f, 29.778f)
                quadTo(44.811f, 29.904f, 44.875f, 30.034f)
                quadTo(44.939f, 30.165f, 44.995f, 30.299f)
                quadTo(45.051f, 30.434f, 45.097f, 30.571f)
                quadTo(45.144f, 30.709f, 45.182f, 30.85f)
                quadTo(45.22f, 30.99f, 45.248f, 31.133f)
                quadTo(45.276f, 31.276f, 45.295f, 31.42f)
                quadTo(45.314f, 31.564f, 45.324f, 31.709f)
                // The rightmost point of the tip is (45.333, 32), on the disc's horizontal centre
                // line. The rounding continues symmetrically below it.
                quadTo(45.333f, 31.854f, 45.333f, 32.0f)
                quadTo(45.333f, 32.146f, 45.324f, 32.291f)
                quadTo(45.314f, 32.436f, 45.295f, 32.58f)
                quadTo(45.276f, 32.724f, 45.248f, 32.867f)
                quadTo(45.22f, 33.01f, 45.182f, 33.15f)
                quadTo(45.144f, 33.291f, 45.097f, 33.429f)
                quadTo(45.051f, 33.566f, 44.995f, 33.701f)
                quadTo(44.939f, 33.835f, 44.875f, 33.966f)
                quadTo(44.811f, 34.096f, 44.738f, 34.222f)
                quadTo(44.665f, 34.348f, 44.584f, 34.469f)
                quadTo(44.503f, 34.59f, 44.415f, 34.706f)
                quadTo(44.326f, 34.821f, 44.23f, 34.93f)
                quadTo(44.134f, 35.04f, 44.032f, 35.143f)
                quadTo(43.929f, 35.246f, 43.819f, 35.342f)
                quadTo(43.71f, 35.437f, 43.594f, 35.526f)
                quadTo(43.479f, 35.615f, 43.358f, 35.695f)
                quadTo(43.237f, 35.776f, 43.111f, 35.849f)
                // The lower straight edge returns to the start point, closing the outline.
                lineTo(29.778f, 43.547f)
                close()
            }
        }.build()
        return _PlayingWithBg!!
    }

/**
 * Private cache read and written only by the getter above; null means the icon is not built yet.
 */
private var _PlayingWithBg: ImageVector? = null
