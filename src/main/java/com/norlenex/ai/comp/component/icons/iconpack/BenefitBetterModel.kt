/*
 * Provides a 20×20 vector icon as an extension property on IconPack, plus a Compose preview. The
 * getter checks the private cache below and builds the ImageVector with Builder and path only when
 * the cache is empty. It stores the result there, so every later read returns that same instance.
 * All shapes share one path with one gradient and the even-odd rule, so nested subpaths alternate
 * between filled and hole.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.EvenOdd
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

val IconPack.BenefitBetterModel: ImageVector
    get() {
        if (_BenefitBetterModel != null) {
            return _BenefitBetterModel!!
        }
        // The 20dp defaults match the 20-unit viewport, so one unit is one dp at natural size; at
        // the preview's 40dp each unit becomes 2dp.
        _BenefitBetterModel = Builder(name = "BenefitBetterModel", defaultWidth = 20.0.dp, defaultHeight
        = 20.0.dp, viewportWidth = 20.0f, viewportHeight = 20.0f).apply {
            // The gradient runs left to right from x=4 to x=16.5, the shapes' full width; the
            // 0.036 stop holds the first color until x = 4 + 0.036 × 12.5 = 4.45, then blends to
            // the second.
            path(fill = Brush.linearGradient(0.036f to Color(0xFFF3CEBC),
                    1.0f to Color(0xFFF7A782), start = Offset(4.0f,10.573f), end = Offset(16.5f,
                    10.573f)), pathFillType = EvenOdd) {
                // The first subpath is an L-shaped band along the top and left. Its inner edges at
                // x=5.5 and y=6.526 stay 1 unit clear of the next subpath's x=6.5 and y=7.526, so
                // the two never overlap and both stay filled.
                moveTo(5.474f, 5.0f)
                lineTo(11.842f, 5.0f)
                curveTo(12.656f, 5.0f, 13.316f, 5.66f, 13.316f, 6.474f)
                lineTo(13.316f, 6.526f)
                lineTo(7.5f, 6.526f)
                curveTo(6.395f, 6.526f, 5.5f, 7.422f, 5.5f, 8.526f)
                lineTo(5.5f, 11.304f)
                lineTo(5.166f, 11.304f)
                curveTo(4.522f, 11.304f, 4.0f, 10.782f, 4.0f, 10.139f)
                lineTo(4.0f, 6.474f)
                curveTo(4.0f, 5.66f, 4.66f, 5.0f, 5.474f, 5.0f)
                close()
                // This is a rounded rectangle from (6.5,7.526) to (16.5,14.961) with corner radius
                // 16.5 − 15.214 = 1.286. Its bottom edge dips between x≈11.08 and 14.43 into a
                // small tail reaching y≈16.07.
                moveTo(7.786f, 7.526f)
                lineTo(15.214f, 7.526f)
                curveTo(15.924f, 7.526f, 16.5f, 8.102f, 16.5f, 8.812f)
                lineTo(16.5f, 13.675f)
                curveTo(16.5f, 14.385f, 15.924f, 14.961f, 15.214f, 14.961f)
                lineTo(14.432f, 14.961f)
                curveTo(13.996f, 14.961f, 13.643f, 15.314f, 13.643f, 15.75f)
                curveTo(13.643f, 16.073f, 13.276f, 16.259f, 13.016f, 16.068f)
                lineTo(11.839f, 15.209f)
                curveTo(11.619f, 15.048f, 11.353f, 14.961f, 11.08f, 14.961f)
                lineTo(7.786f, 14.961f)
                curveTo(7.076f, 14.961f, 6.5f, 14.385f, 6.5f, 13.675f)
                lineTo(6.5f, 8.812f)
                curveTo(6.5f, 8.102f, 7.076f, 7.526f, 7.786f, 7.526f)
                close()
                // This outline lies wholly inside the rectangle above, so even-odd counts two
                // crossings here and its interior shows as a hole.
                moveTo(11.971f, 13.371f)
                quadTo(12.258f, 13.166f, 12.608f, 12.868f)
                quadTo(13.287f, 12.291f, 13.58f, 11.859f)
                lineTo(13.591f, 11.844f)
                quadTo(14.0f, 11.242f, 14.0f, 10.704f)
                quadTo(14.0f, 10.013f, 13.521f, 9.522f)
                quadTo(13.036f, 9.026f, 12.349f, 9.026f)
                quadTo(11.873f, 9.026f, 11.499f, 9.258f)
                quadTo(11.124f, 9.026f, 10.651f, 9.026f)
                quadTo(9.965f, 9.026f, 9.481f, 9.522f)
                quadTo(9.0f, 10.013f, 9.0f, 10.704f)
                quadTo(9.0f, 11.243f, 9.41f, 11.845f)
                quadTo(9.413f, 11.849f, 9.414f, 11.85f)
                quadTo(9.852f, 12.496f, 11.007f, 13.356f)
                lineTo(11.021f, 13.366f)
                quadTo(11.233f, 13.526f, 11.501f, 13.526f)
                quadTo(11.762f, 13.526f, 11.971f, 13.371f)
                close()
                // This smaller outline nests inside the previous one, raising the count to three,
                // so it fills again; the pair leaves roughly a 1-unit band as the visible line.
                moveTo(11.961f, 12.106f)
                quadTo(11.711f, 12.318f, 11.501f, 12.476f)
                quadTo(10.567f, 11.769f, 10.242f, 11.289f)
                lineTo(10.236f, 11.281f)
                quadTo(10.0f, 10.935f, 10.0f, 10.704f)
                quadTo(10.0f, 10.421f, 10.195f, 10.221f)
                quadTo(10.386f, 10.026f, 10.651f, 10.026f)
                quadTo(10.934f, 10.026f, 11.132f, 10.243f)
                lineTo(11.505f, 10.653f)
                lineTo(11.874f, 10.239f)
                quadTo(12.064f, 10.026f, 12.349f, 10.026f)
                quadTo(12.615f, 10.026f, 12.805f, 10.221f)
                quadTo(13.0f, 10.42f, 13.0f, 10.704f)
                quadTo(13.0f, 10.934f, 12.764f, 11.281f)
                lineTo(12.765f, 11.28f)
                quadTo(12.536f, 11.617f, 11.961f, 12.106f)
                close()
                moveTo(11.38f, 12.565f)
                quadTo(11.378f, 12.566f, 11.376f, 12.568f)
                lineTo(11.38f, 12.565f)
                close()
            }
        }.build()

        return _BenefitBetterModel!!
    }

/**
 * This is the getter's cache: it is null until the first read and is never reset in this file.
 */
private var _BenefitBetterModel: ImageVector? = null

@Preview
@Composable
private fun Preview() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Color.Unspecified tells Icon to apply no color filter, so the gradient is drawn as
        // built.
        Icon(
            imageVector = IconPack.BenefitBetterModel,
            contentDescription = "Benefit More Avatar",
            modifier = Modifier.size(40.dp),
            tint = Color.Unspecified
        )

        // A concrete tint makes Icon draw through a tint color filter, so the gradient becomes
        // flat gray while the shape's coverage is kept.
        Icon(
            imageVector = IconPack.BenefitBetterModel,
            contentDescription = "Benefit More Avatar",
            modifier = Modifier.size(40.dp),
            tint = Color(0xFF999999)
        )
    }
}
