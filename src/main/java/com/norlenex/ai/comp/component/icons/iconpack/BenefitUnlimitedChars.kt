/*
 * Defines a 20-by-20 vector icon that is built on first use, exposed as an extension property on
 * IconPack, plus a preview that renders it. The getter checks a private file-level cache and, if
 * it is empty, builds the ImageVector with a single gradient-filled path made of three closed
 * subpaths. It stores the result and returns that same instance on every later read. The preview
 * composable reads the property twice, once keeping the gradient and once with a flat grey tint,
 * so both rendering modes can be compared side by side.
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
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Reading this property is the only path that fills the cache below, so after the first access
 * every caller shares one ImageVector instance instead of building its own.
 */
public val IconPack.BenefitUnlimitedChars: ImageVector
    get() {
        // A non-null cache means the vector was already built; returning early skips rebuilding
        // roughly 150 path commands on every recomposition.
        if (_BenefitUnlimitedChars != null) {
            // The non-null assertion is needed because Kotlin cannot smart-cast a mutable
            // top-level var after a null check.
            return _BenefitUnlimitedChars!!
        }
        // Viewport and default size are both 20, so one path unit maps to one dp at the default
        // size; drawn at 40.dp, as in the preview, each unit becomes 2dp.
        _BenefitUnlimitedChars = ImageVector.Builder(
            name = "BenefitUnlimitedChars",
            defaultWidth = 20.dp,
            defaultHeight = 20.dp,
            viewportWidth = 20f,
            viewportHeight = 20f,
        ).apply {
            // Start and end share y 10.112, so the gradient runs horizontally from x 3.225 to x
            // 17. Stop 0.036 lies about 0.5 units in, and Compose's default clamp mode fills
            // everything left of it with the first colour. Even-odd filling lets the third
            // subpath, which lies wholly inside the second, cut a hole instead of painting over
            // it.
            path(
                fill = Brush.linearGradient(
                    0.036f to Color(0xFFF3CEBC),
                    1.0f to Color(0xFFF7A782),
                    start = Offset(3.2250f, 10.1120f),
                    end = Offset(17.0000f, 10.1120f),
                ),
                pathFillType = PathFillType.EvenOdd,
            ) {
                // First subpath: a tilted outline drawn from its lower-left edge, up the left
                // side, across the top and back down toward the start.
                moveTo(5.588f, 14.989f)
                lineTo(3.259f, 6.295f)
                quadTo(3.233f, 6.200f, 3.227f, 6.102f)
                quadTo(3.220f, 6.004f, 3.233f, 5.906f)
                quadTo(3.246f, 5.808f, 3.278f, 5.715f)
                quadTo(3.309f, 5.622f, 3.359f, 5.536f)
                quadTo(3.408f, 5.451f, 3.473f, 5.377f)
                quadTo(3.538f, 5.303f, 3.616f, 5.243f)
                quadTo(3.694f, 5.183f, 3.782f, 5.140f)
                quadTo(3.871f, 5.096f, 3.966f, 5.071f)
                // Each run of quadTo calls approximates a rounded corner with short curve
                // segments; the lineTo calls between those runs are the straight edges.
                lineTo(10.727f, 3.259f)
                quadTo(10.920f, 3.207f, 11.117f, 3.233f)
                quadTo(11.314f, 3.259f, 11.486f, 3.359f)
                quadTo(11.659f, 3.458f, 11.780f, 3.616f)
                quadTo(11.901f, 3.774f, 11.952f, 3.966f)
                // The outline turns left at y 5, one unit above the second subpath's top at y 6,
                // then runs down x 7, one unit left of its side at x 8. This one-unit gap keeps
                // the two shapes from overlapping, so even-odd fills both.
                lineTo(12.229f, 5.000f)
                lineTo(8.000f, 5.000f)
                quadTo(7.902f, 5.000f, 7.805f, 5.019f)
                quadTo(7.708f, 5.038f, 7.617f, 5.076f)
                quadTo(7.526f, 5.114f, 7.444f, 5.169f)
                quadTo(7.363f, 5.223f, 7.293f, 5.293f)
                quadTo(7.223f, 5.363f, 7.169f, 5.444f)
                quadTo(7.114f, 5.526f, 7.076f, 5.617f)
                quadTo(7.038f, 5.708f, 7.019f, 5.805f)
                quadTo(7.000f, 5.901f, 7.000f, 6.000f)
                lineTo(7.000f, 15.000f)
                quadTo(7.000f, 15.160f, 7.050f, 15.312f)
                quadTo(7.100f, 15.464f, 7.195f, 15.593f)
                // The edge rejoins the tilted outline at (7.195, 15.593) and runs back to (5.588,
                // 14.989), where close() seals the subpath.
                lineTo(6.813f, 15.696f)
                quadTo(6.718f, 15.721f, 6.620f, 15.728f)
                quadTo(6.521f, 15.734f, 6.424f, 15.721f)
                quadTo(6.326f, 15.708f, 6.233f, 15.677f)
                quadTo(6.139f, 15.645f, 6.054f, 15.596f)
                quadTo(5.969f, 15.547f, 5.895f, 15.482f)
                quadTo(5.821f, 15.417f, 5.761f, 15.339f)
                quadTo(5.701f, 15.260f, 5.657f, 15.172f)
                quadTo(5.614f, 15.084f, 5.588f, 14.989f)
                close()
                // Second subpath: a rectangle from x 8 to 17 and y 6 to 17, 9 units wide and 11
                // tall, whose corners are rounded with radius 1 using eight quadTo steps each.
                // Winding direction does not matter because the fill type is even-odd.
                moveTo(8.000f, 7.000f)
                lineTo(8.000f, 16.000f)
                quadTo(8.000f, 16.098f, 8.019f, 16.195f)
                quadTo(8.038f, 16.292f, 8.076f, 16.383f)
                quadTo(8.114f, 16.474f, 8.169f, 16.556f)
                quadTo(8.223f, 16.637f, 8.293f, 16.707f)
                quadTo(8.363f, 16.777f, 8.444f, 16.831f)
                quadTo(8.526f, 16.886f, 8.617f, 16.924f)
                quadTo(8.708f, 16.962f, 8.805f, 16.981f)
                quadTo(8.902f, 17.000f, 9.000f, 17.000f)
                lineTo(16.000f, 17.000f)
                quadTo(16.099f, 17.000f, 16.195f, 16.981f)
                quadTo(16.292f, 16.962f, 16.383f, 16.924f)
                quadTo(16.474f, 16.886f, 16.556f, 16.831f)
                quadTo(16.637f, 16.777f, 16.707f, 16.707f)
                quadTo(16.777f, 16.637f, 16.831f, 16.556f)
                quadTo(16.886f, 16.474f, 16.924f, 16.383f)
                quadTo(16.962f, 16.292f, 16.981f, 16.195f)
                quadTo(17.000f, 16.098f, 17.000f, 16.000f)
                lineTo(17.000f, 7.000f)
                quadTo(17.000f, 6.901f, 16.981f, 6.805f)
                quadTo(16.962f, 6.708f, 16.924f, 6.617f)
                quadTo(16.886f, 6.526f, 16.831f, 6.444f)
                quadTo(16.777f, 6.363f, 16.707f, 6.293f)
                quadTo(16.637f, 6.223f, 16.556f, 6.169f)
                quadTo(16.474f, 6.114f, 16.383f, 6.076f)
                quadTo(16.292f, 6.038f, 16.195f, 6.019f)
                quadTo(16.099f, 6.000f, 16.000f, 6.000f)
                lineTo(9.000f, 6.000f)
                quadTo(8.902f, 6.000f, 8.805f, 6.019f)
                quadTo(8.708f, 6.038f, 8.617f, 6.076f)
                quadTo(8.526f, 6.114f, 8.444f, 6.169f)
                quadTo(8.363f, 6.223f, 8.293f, 6.293f)
                quadTo(8.223f, 6.363f, 8.169f, 6.444f)
                quadTo(8.114f, 6.526f, 8.076f, 6.617f)
                quadTo(8.038f, 6.708f, 8.019f, 6.805f)
                quadTo(8.000f, 6.901f, 8.000f, 7.000f)
                close()
                // Third subpath: a plus sign centred on (12.5, 11.5). Its vertical arm spans x
                // 12–13 and y 9–14, and its horizontal arm spans x 10–15 and y 11–12. Each arm tip
                // is rounded with radius 0.5, half the arm width. It sits entirely inside the
                // rectangle, so under even-odd it is covered twice and stays unpainted.
                moveTo(12.500f, 14.000f)
                quadTo(12.451f, 14.000f, 12.402f, 13.990f)
                quadTo(12.354f, 13.981f, 12.309f, 13.962f)
                quadTo(12.263f, 13.943f, 12.222f, 13.916f)
                quadTo(12.181f, 13.888f, 12.146f, 13.854f)
                quadTo(12.112f, 13.819f, 12.084f, 13.778f)
                quadTo(12.057f, 13.737f, 12.038f, 13.691f)
                quadTo(12.019f, 13.646f, 12.010f, 13.598f)
                quadTo(12.000f, 13.549f, 12.000f, 13.500f)
                // Inner corners such as (12, 12) are sharp lineTo joins; only the four arm tips
                // are rounded.
                lineTo(12.000f, 12.000f)
                lineTo(10.500f, 12.000f)
                quadTo(10.451f, 12.000f, 10.402f, 11.990f)
                quadTo(10.354f, 11.981f, 10.309f, 11.962f)
                quadTo(10.263f, 11.943f, 10.222f, 11.916f)
                quadTo(10.181f, 11.888f, 10.146f, 11.854f)
                quadTo(10.112f, 11.819f, 10.084f, 11.778f)
                quadTo(10.057f, 11.737f, 10.038f, 11.691f)
                quadTo(10.019f, 11.646f, 10.010f, 11.598f)
                quadTo(10.000f, 11.549f, 10.000f, 11.500f)
                quadTo(10.000f, 11.451f, 10.010f, 11.402f)
                quadTo(10.019f, 11.354f, 10.038f, 11.309f)
                quadTo(10.057f, 11.263f, 10.084f, 11.222f)
                quadTo(10.112f, 11.181f, 10.146f, 11.146f)
                quadTo(10.181f, 11.112f, 10.222f, 11.084f)
                quadTo(10.263f, 11.057f, 10.309f, 11.038f)
                quadTo(10.354f, 11.019f, 10.402f, 11.010f)
                quadTo(10.451f, 11.000f, 10.500f, 11.000f)
                lineTo(12.000f, 11.000f)
                lineTo(12.000f, 9.500f)
                quadTo(12.000f, 9.451f, 12.010f, 9.402f)
                quadTo(12.019f, 9.354f, 12.038f, 9.309f)
                quadTo(12.057f, 9.263f, 12.084f, 9.222f)
                quadTo(12.112f, 9.181f, 12.146f, 9.146f)
                quadTo(12.181f, 9.112f, 12.222f, 9.084f)
                quadTo(12.263f, 9.057f, 12.309f, 9.038f)
                quadTo(12.354f, 9.019f, 12.402f, 9.010f)
                quadTo(12.451f, 9.000f, 12.500f, 9.000f)
                quadTo(12.549f, 9.000f, 12.598f, 9.010f)
                quadTo(12.646f, 9.019f, 12.691f, 9.038f)
                quadTo(12.737f, 9.057f, 12.778f, 9.084f)
                quadTo(12.819f, 9.112f, 12.854f, 9.146f)
                quadTo(12.888f, 9.181f, 12.916f, 9.222f)
                quadTo(12.943f, 9.263f, 12.962f, 9.309f)
                quadTo(12.981f, 9.354f, 12.990f, 9.402f)
                quadTo(13.000f, 9.451f, 13.000f, 9.500f)
                lineTo(13.000f, 11.000f)
                lineTo(14.500f, 11.000f)
                quadTo(14.549f, 11.000f, 14.598f, 11.010f)
                quadTo(14.646f, 11.019f, 14.691f, 11.038f)
                quadTo(14.737f, 11.057f, 14.778f, 11.084f)
                quadTo(14.819f, 11.112f, 14.854f, 11.146f)
                quadTo(14.888f, 11.181f, 14.916f, 11.222f)
                quadTo(14.943f, 11.263f, 14.962f, 11.309f)
                quadTo(14.981f, 11.354f, 14.990f, 11.402f)
                quadTo(15.000f, 11.451f, 15.000f, 11.500f)
                quadTo(15.000f, 11.549f, 14.990f, 11.598f)
                quadTo(14.981f, 11.646f, 14.962f, 11.691f)
                quadTo(14.943f, 11.737f, 14.916f, 11.778f)
                quadTo(14.888f, 11.819f, 14.854f, 11.854f)
                quadTo(14.819f, 11.888f, 14.778f, 11.916f)
                quadTo(14.737f, 11.943f, 14.691f, 11.962f)
                quadTo(14.646f, 11.981f, 14.598f, 11.990f)
                quadTo(14.549f, 12.000f, 14.500f, 12.000f)
                lineTo(13.000f, 12.000f)
                lineTo(13.000f, 13.500f)
                quadTo(13.000f, 13.549f, 12.990f, 13.598f)
                quadTo(12.981f, 13.646f, 12.962f, 13.691f)
                quadTo(12.943f, 13.737f, 12.916f, 13.778f)
                quadTo(12.888f, 13.819f, 12.854f, 13.854f)
                quadTo(12.819f, 13.888f, 12.778f, 13.916f)
                quadTo(12.737f, 13.943f, 12.691f, 13.962f)
                quadTo(12.646f, 13.981f, 12.598f, 13.990f)
                quadTo(12.549f, 14.000f, 12.500f, 14.000f)
                close()
            }
        }.build()

        // The just-stored instance is returned here, and later reads take the early return above
        // instead.
        return _BenefitUnlimitedChars!!
    }

/**
 * The cache is file-private, so only the getter writes it. It starts null and nothing in this file
 * resets it, so once built the vector stays cached for the rest of the process.
 */
private var _BenefitUnlimitedChars: ImageVector? = null

@Preview
@Composable
private fun Preview() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Color.Unspecified turns off Icon's tinting, so the vector's own gradient fill shows as
        // built.
        Icon(
            imageVector = IconPack.BenefitUnlimitedChars,
            contentDescription = "Benefit More Avatar",
            modifier = Modifier.size(40.dp),
            tint = Color.Unspecified
        )
        // A concrete tint replaces the gradient with solid grey across every filled area, while
        // the plus-shaped even-odd hole stays transparent.
        Icon(
            imageVector = IconPack.BenefitUnlimitedChars,
            contentDescription = "Benefit More Avatar",
            modifier = Modifier.size(40.dp),
            tint = Color(0xFF999999)
        )
    }
}
