/*
 * Builds a 20-by-20 vector icon of a rounded speech bubble with a small downward point, filled
 * with a horizontal two-stop gradient and cut through by five round-ended vertical bars of
 * different heights. The extension getter on IconPack builds the ImageVector on its first read,
 * stores it in the file-private nullable field, and returns that same instance on every later
 * read. All of the geometry is one path whose subpaths are combined by even-odd filling, so the
 * bars show as holes rather than as painted shapes. A preview composable draws the icon once
 * untinted and once tinted, for checking in the IDE.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment.Companion.Start
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush.Companion.linearGradient
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Color.Companion.Unspecified
import androidx.compose.ui.graphics.PathFillType.Companion.EvenOdd
import androidx.compose.ui.graphics.StrokeCap.Companion.Butt
import androidx.compose.ui.graphics.StrokeJoin.Companion.Miter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack

/**
 * The getter never uses its receiver. It exists only to place the accessor under IconPack so
 * callers write IconPack.BenefitVoiceMessage, which is why the unused-receiver warning is
 * suppressed.
 */
@Suppress("UnusedReceiverParameter")
val IconPack.BenefitVoiceMessage: ImageVector
    get() {
        // Once the field holds a vector it is returned at once, so a read during recomposition
        // costs a null check instead of rebuilding the whole path.
        if (_BenefitVoiceMessage != null) {
            // The !! is needed because Kotlin will not smart-cast a mutable property after a null
            // check. Only the assignment below writes this field, and it writes a non-null value,
            // so it cannot fail here.
            return _BenefitVoiceMessage!!
        }
        // The 20dp default size matches the 20-unit viewport, so at the default size one path unit
        // is one dp. A caller that applies Modifier.size(40.dp) scales each unit to 2dp, and the
        // bubble's 14-unit width becomes 28dp.
        _BenefitVoiceMessage = Builder(
            name = "BenefitVoiceMessage",
            defaultWidth = 20.dp,
            defaultHeight = 20.dp,
            viewportWidth = 20f,
            viewportHeight = 20f
        ).apply {
            // Start and end share y = 10.743, so the color changes only along x, from the bubble's
            // left edge at 3 to its right edge at 17. The first stop at 0.036 keeps the first
            // color solid up to x = 3 + 0.036 × 14 ≈ 3.5, and the blend then reaches the second
            // color at x = 17. With a null stroke and zero width, only the fill is drawn, so the
            // cap, join and miter values have no visible effect.
            path(
                fill = linearGradient(
                    0.036f to Color(0xFFF3CEBC),
                    1f to Color(0xFFF7A782),
                    start = Offset(x = 3f, y = 10.743f),
                    end = Offset(x = 17f, y = 10.743f)
                ),
                stroke = null,
                strokeLineWidth = 0f,
                strokeLineCap = Butt,
                strokeLineJoin = Miter,
                strokeLineMiter = 4f,
                pathFillType = EvenOdd
            ) {
                // The outer outline is a rounded rectangle spanning x 3–17 and y 5–14.913. It is
                // traced from the top-right leftward, which runs counter-clockwise on screen. Each
                // corner is a cubic quarter-circle of radius 2. Its control points sit 1.105 from
                // the ends, about 0.5525 times the radius, which is the usual cubic approximation
                // of a circular arc.
                moveTo(x = 15f, y = 5f)
                lineTo(x = 5f, y = 5f)
                curveTo(x1 = 3.895f, y1 = 5f, x2 = 3f, y2 = 5.895f, x3 = 3f, y3 = 7f)
                lineTo(x = 3f, y = 12.913f)
                curveTo(x1 = 3f, y1 = 14.018f, x2 = 3.895f, y2 = 14.913f, x3 = 5f, y3 = 14.913f)
                // The bottom edge leaves the straight line between x 7.26 and 12.74 to form the
                // pointer. These points mirror about x = 10 (7.26 + 12.74 = 20), so the pointer is
                // centred under the bubble.
                lineTo(x = 7.26f, y = 14.913f)
                curveTo(x1 = 7.835f, y1 = 14.913f, x2 = 8.382f, y2 = 15.16f, x3 = 8.762f, y3 = 15.592f)
                lineTo(x = 9.249f, y = 16.146f)
                // This cubic rounds the pointer's tip. At t = 0.5 its y is 0.25 × 16.146 + 0.75 ×
                // 16.599 ≈ 16.486, the lowest point of the icon, which stays well inside the
                // 20-unit viewport.
                curveTo(x1 = 9.647f, y1 = 16.599f, x2 = 10.353f, y2 = 16.599f, x3 = 10.751f, y3 = 16.146f)
                lineTo(x = 11.238f, y = 15.592f)
                curveTo(x1 = 11.618f, y1 = 15.16f, x2 = 12.165f, y2 = 14.913f, x3 = 12.74f, y3 = 14.913f)
                // After the mirrored shoulder, the edge runs straight to the start of the
                // bottom-right corner at x 15.
                lineTo(x = 15f, y = 14.913f)
                curveTo(x1 = 16.105f, y1 = 14.913f, x2 = 17f, y2 = 14.018f, x3 = 17f, y3 = 12.913f)
                lineTo(x = 17f, y = 7f)
                curveTo(x1 = 17f, y1 = 5.895f, x2 = 16.105f, y2 = 5f, x3 = 15f, y3 = 5f)
                // Closing draws the top edge back to (15, 5) and seals the outer subpath before
                // the bars begin.
                close()
                // This first bar spans x 11.5–12.5 and y 7.5–12.5 and runs clockwise. The bars
                // centred at x 10, 6 and 14 run counter-clockwise, the same way as the outer
                // outline. Under nonzero winding those three would sum to 2 and stay filled,
                // invisible against the bubble. Even-odd filling counts only crossings, so all
                // five bars become transparent holes whatever their direction.
                moveTo(x = 11.5f, y = 8f)
                // Each round end has radius 0.5 and is approximated by 16 short quadratic
                // segments, 8 per quarter circle. Here they run from (11.5, 8) up to the top at
                // (12, 7.5) and down to (12.5, 8).
                quadTo(x1 = 11.5f, y1 = 7.951f, x2 = 11.51f, y2 = 7.902f)
                quadTo(x1 = 11.519f, y1 = 7.854f, x2 = 11.538f, y2 = 7.809f)
                quadTo(x1 = 11.557f, y1 = 7.763f, x2 = 11.584f, y2 = 7.722f)
                quadTo(x1 = 11.612f, y1 = 7.681f, x2 = 11.646f, y2 = 7.646f)
                quadTo(x1 = 11.681f, y1 = 7.612f, x2 = 11.722f, y2 = 7.584f)
                quadTo(x1 = 11.763f, y1 = 7.557f, x2 = 11.809f, y2 = 7.538f)
                quadTo(x1 = 11.854f, y1 = 7.519f, x2 = 11.902f, y2 = 7.51f)
                quadTo(x1 = 11.951f, y1 = 7.5f, x2 = 12f, y2 = 7.5f)
                quadTo(x1 = 12.049f, y1 = 7.5f, x2 = 12.098f, y2 = 7.51f)
                quadTo(x1 = 12.146f, y1 = 7.519f, x2 = 12.191f, y2 = 7.538f)
                quadTo(x1 = 12.237f, y1 = 7.557f, x2 = 12.278f, y2 = 7.584f)
                quadTo(x1 = 12.319f, y1 = 7.612f, x2 = 12.354f, y2 = 7.646f)
                quadTo(x1 = 12.388f, y1 = 7.681f, x2 = 12.416f, y2 = 7.722f)
                quadTo(x1 = 12.443f, y1 = 7.763f, x2 = 12.462f, y2 = 7.809f)
                quadTo(x1 = 12.481f, y1 = 7.854f, x2 = 12.49f, y2 = 7.902f)
                quadTo(x1 = 12.5f, y1 = 7.951f, x2 = 12.5f, y2 = 8f)
                // The straight right side is 4 units long. Adding the two 0.5 caps gives the bar's
                // full height of 5, the tallest of the five.
                lineTo(x = 12.5f, y = 12f)
                quadTo(x1 = 12.5f, y1 = 12.049f, x2 = 12.49f, y2 = 12.098f)
                quadTo(x1 = 12.481f, y1 = 12.146f, x2 = 12.462f, y2 = 12.191f)
                quadTo(x1 = 12.443f, y1 = 12.237f, x2 = 12.416f, y2 = 12.278f)
                quadTo(x1 = 12.388f, y1 = 12.319f, x2 = 12.354f, y2 = 12.354f)
                quadTo(x1 = 12.319f, y1 = 12.388f, x2 = 12.278f, y2 = 12.416f)
                quadTo(x1 = 12.237f, y1 = 12.443f, x2 = 12.191f, y2 = 12.462f)
                quadTo(x1 = 12.146f, y1 = 12.481f, x2 = 12.098f, y2 = 12.49f)
                quadTo(x1 = 12.049f, y1 = 12.5f, x2 = 12f, y2 = 12.5f)
                quadTo(x1 = 11.951f, y1 = 12.5f, x2 = 11.902f, y2 = 12.49f)
                quadTo(x1 = 11.854f, y1 = 12.481f, x2 = 11.809f, y2 = 12.462f)
                quadTo(x1 = 11.763f, y1 = 12.443f, x2 = 11.722f, y2 = 12.416f)
                quadTo(x1 = 11.681f, y1 = 12.388f, x2 = 11.646f, y2 = 12.354f)
                quadTo(x1 = 11.612f, y1 = 12.319f, x2 = 11.584f, y2 = 12.278f)
                quadTo(x1 = 11.557f, y1 = 12.237f, x2 = 11.538f, y2 = 12.191f)
                quadTo(x1 = 11.519f, y1 = 12.146f, x2 = 11.51f, y2 = 12.098f)
                quadTo(x1 = 11.5f, y1 = 12.049f, x2 = 11.5f, y2 = 12f)
                // The left side returns to the start point, and the close below ends the subpath,
                // so the next moveTo begins a separate hole.
                lineTo(x = 11.5f, y = 8f)
                close()
                // The second bar spans x 7.5–8.5 and y 8–12, a height of 4. It starts at its
                // upper-left point and runs clockwise, like the bar before it.
                moveTo(x = 7.5f, y = 8.5f)
                quadTo(x1 = 7.5f, y1 = 8.451f, x2 = 7.51f, y2 = 8.402f)
                quadTo(x1 = 7.519f, y1 = 8.354f, x2 = 7.538f, y2 = 8.309f)
                quadTo(x1 = 7.557f, y1 = 8.263f, x2 = 7.584f, y2 = 8.222f)
                quadTo(x1 = 7.612f, y1 = 8.181f, x2 = 7.646f, y2 = 8.146f)
                quadTo(x1 = 7.681f, y1 = 8.112f, x2 = 7.722f, y2 = 8.084f)
                quadTo(x1 = 7.763f, y1 = 8.057f, x2 = 7.809f, y2 = 8.038f)
                quadTo(x1 = 7.854f, y1 = 8.019f, x2 = 7.902f, y2 = 8.01f)
                quadTo(x1 = 7.951f, y1 = 8f, x2 = 8f, y2 = 8f)
                quadTo(x1 = 8.049f, y1 = 8f, x2 = 8.098f, y2 = 8.01f)
                quadTo(x1 = 8.146f, y1 = 8.019f, x2 = 8.191f, y2 = 8.038f)
                quadTo(x1 = 8.237f, y1 = 8.057f, x2 = 8.278f, y2 = 8.084f)
                quadTo(x1 = 8.319f, y1 = 8.112f, x2 = 8.354f, y2 = 8.146f)
                quadTo(x1 = 8.388f, y1 = 8.181f, x2 = 8.416f, y2 = 8.222f)
                quadTo(x1 = 8.443f, y1 = 8.263f, x2 = 8.462f, y2 = 8.309f)
                quadTo(x1 = 8.481f, y1 = 8.354f, x2 = 8.49f, y2 = 8.402f)
                quadTo(x1 = 8.5f, y1 = 8.451f, x2 = 8.5f, y2 = 8.5f)
                lineTo(x = 8.5f, y = 11.5f)
                quadTo(x1 = 8.5f, y1 = 11.549f, x2 = 8.49f, y2 = 11.598f)
                quadTo(x1 = 8.481f, y1 = 11.646f, x2 = 8.462f, y2 = 11.691f)
                quadTo(x1 = 8.443f, y1 = 11.737f, x2 = 8.416f, y2 = 11.778f)
                quadTo(x1 = 8.388f, y1 = 11.819f, x2 = 8.354f, y2 = 11.854f)
                quadTo(x1 = 8.319f, y1 = 11.888f, x2 = 8.278f, y2 = 11.916f)
                quadTo(x1 = 8.237f, y1 = 11.943f, x2 = 8.191f, y2 = 11.962f)
                quadTo(x1 = 8.146f, y1 = 11.981f, x2 = 8.098f, y2 = 11.99f)
                quadTo(x1 = 8.049f, y1 = 12f, x2 = 8f, y2 = 12f)
                quadTo(x1 = 7.951f, y1 = 12f, x2 = 7.902f, y2 = 11.99f)
                quadTo(x1 = 7.854f, y1 = 11.981f, x2 = 7.809f, y2 = 11.962f)
                quadTo(x1 = 7.763f, y1 = 11.943f, x2 = 7.722f, y2 = 11.916f)
                quadTo(x1 = 7.681f, y1 = 11.888f, x2 = 7.646f, y2 = 11.854f)
                quadTo(x1 = 7.612f, y1 = 11.819f, x2 = 7.584f, y2 = 11.778f)
                quadTo(x1 = 7.557f, y1 = 11.737f, x2 = 7.538f, y2 = 11.691f)
                quadTo(x1 = 7.519f, y1 = 11.646f, x2 = 7.51f, y2 = 11.598f)
                quadTo(x1 = 7.5f, y1 = 11.549f, x2 = 7.5f, y2 = 11.5f)
                lineTo(x = 7.5f, y = 8.5f)
                close()
                // The third bar sits at the centre, x 9.5–10.5 and y 8.5–11.5, a height of 3. It
                // starts at its top point and runs counter-clockwise, the opposite of the two bars
                // before it.
                moveTo(x = 10f, y = 8.5f)
                quadTo(x1 = 9.951f, y1 = 8.5f, x2 = 9.902f, y2 = 8.51f)
                quadTo(x1 = 9.854f, y1 = 8.519f, x2 = 9.809f, y2 = 8.538f)
                quadTo(x1 = 9.763f, y1 = 8.557f, x2 = 9.722f, y2 = 8.584f)
                quadTo(x1 = 9.681f, y1 = 8.612f, x2 = 9.646f, y2 = 8.646f)
                quadTo(x1 = 9.612f, y1 = 8.681f, x2 = 9.584f, y2 = 8.722f)
                quadTo(x1 = 9.557f, y1 = 8.763f, x2 = 9.538f, y2 = 8.809f)
                quadTo(x1 = 9.519f, y1 = 8.854f, x2 = 9.51f, y2 = 8.902f)
                quadTo(x1 = 9.5f, y1 = 8.951f, x2 = 9.5f, y2 = 9f)
                lineTo(x = 9.5f, y = 11f)
                quadTo(x1 = 9.5f, y1 = 11.049f, x2 = 9.51f, y2 = 11.098f)
                quadTo(x1 = 9.519f, y1 = 11.146f, x2 = 9.538f, y2 = 11.191f)
                quadTo(x1 = 9.557f, y1 = 11.237f, x2 = 9.584f, y2 = 11.278f)
                quadTo(x1 = 9.612f, y1 = 11.319f, x2 = 9.646f, y2 = 11.354f)
                quadTo(x1 = 9.681f, y1 = 11.388f, x2 = 9.722f, y2 = 11.416f)
                quadTo(x1 = 9.763f, y1 = 11.443f, x2 = 9.809f, y2 = 11.462f)
                quadTo(x1 = 9.854f, y1 = 11.481f, x2 = 9.902f, y2 = 11.49f)
                quadTo(x1 = 9.951f, y1 = 11.5f, x2 = 10f, y2 = 11.5f)
                quadTo(x1 = 10.049f, y1 = 11.5f, x2 = 10.098f, y2 = 11.49f)
                quadTo(x1 = 10.146f, y1 = 11.481f, x2 = 10.191f, y2 = 11.462f)
                quadTo(x1 = 10.237f, y1 = 11.443f, x2 = 10.278f, y2 = 11.416f)
                quadTo(x1 = 10.319f, y1 = 11.388f, x2 = 10.354f, y2 = 11.354f)
                quadTo(x1 = 10.388f, y1 = 11.319f, x2 = 10.416f, y2 = 11.278f)
                quadTo(x1 = 10.443f, y1 = 11.237f, x2 = 10.462f, y2 = 11.191f)
                quadTo(x1 = 10.481f, y1 = 11.146f, x2 = 10.49f, y2 = 11.098f)
                quadTo(x1 = 10.5f, y1 = 11.049f, x2 = 10.5f, y2 = 11f)
                lineTo(x = 10.5f, y = 9f)
                quadTo(x1 = 10.5f, y1 = 8.951f, x2 = 10.49f, y2 = 8.902f)
                quadTo(x1 = 10.481f, y1 = 8.854f, x2 = 10.462f, y2 = 8.809f)
                quadTo(x1 = 10.443f, y1 = 8.763f, x2 = 10.416f, y2 = 8.722f)
                quadTo(x1 = 10.388f, y1 = 8.681f, x2 = 10.354f, y2 = 8.646f)
                quadTo(x1 = 10.319f, y1 = 8.612f, x2 = 10.278f, y2 = 8.584f)
                quadTo(x1 = 10.237f, y1 = 8.557f, x2 = 10.191f, y2 = 8.538f)
                quadTo(x1 = 10.146f, y1 = 8.519f, x2 = 10.098f, y2 = 8.51f)
                quadTo(x1 = 10.049f, y1 = 8.5f, x2 = 10f, y2 = 8.5f)
                close()
                // The fourth bar spans x 5.5–6.5 and y 9–11, a height of 2, the shortest. Its
                // straight sides are only 1 unit, between the two caps.
                moveTo(x = 6f, y = 9f)
                quadTo(x1 = 5.951f, y1 = 9f, x2 = 5.902f, y2 = 9.01f)
                quadTo(x1 = 5.854f, y1 = 9.019f, x2 = 5.809f, y2 = 9.038f)
                quadTo(x1 = 5.763f, y1 = 9.057f, x2 = 5.722f, y2 = 9.084f)
                quadTo(x1 = 5.681f, y1 = 9.112f, x2 = 5.646f, y2 = 9.146f)
                quadTo(x1 = 5.612f, y1 = 9.181f, x2 = 5.584f, y2 = 9.222f)
                quadTo(x1 = 5.557f, y1 = 9.263f, x2 = 5.538f, y2 = 9.309f)
                quadTo(x1 = 5.519f, y1 = 9.354f, x2 = 5.51f, y2 = 9.402f)
                quadTo(x1 = 5.5f, y1 = 9.451f, x2 = 5.5f, y2 = 9.5f)
                lineTo(x = 5.5f, y = 10.5f)
                quadTo(x1 = 5.5f, y1 = 10.549f, x2 = 5.51f, y2 = 10.598f)
                quadTo(x1 = 5.519f, y1 = 10.646f, x2 = 5.538f, y2 = 10.691f)
                quadTo(x1 = 5.557f, y1 = 10.737f, x2 = 5.584f, y2 = 10.778f)
                quadTo(x1 = 5.612f, y1 = 10.819f, x2 = 5.646f, y2 = 10.854f)
                quadTo(x1 = 5.681f, y1 = 10.888f, x2 = 5.722f, y2 = 10.916f)
                quadTo(x1 = 5.763f, y1 = 10.943f, x2 = 5.809f, y2 = 10.962f)
                quadTo(x1 = 5.854f, y1 = 10.981f, x2 = 5.902f, y2 = 10.99f)
                quadTo(x1 = 5.951f, y1 = 11f, x2 = 6f, y2 = 11f)
                quadTo(x1 = 6.049f, y1 = 11f, x2 = 6.098f, y2 = 10.99f)
                quadTo(x1 = 6.146f, y1 = 10.981f, x2 = 6.191f, y2 = 10.962f)
                quadTo(x1 = 6.237f, y1 = 10.943f, x2 = 6.278f, y2 = 10.916f)
                quadTo(x1 = 6.319f, y1 = 10.888f, x2 = 6.354f, y2 = 10.854f)
                quadTo(x1 = 6.388f, y1 = 10.819f, x2 = 6.416f, y2 = 10.778f)
                quadTo(x1 = 6.443f, y1 = 10.737f, x2 = 6.462f, y2 = 10.691f)
                quadTo(x1 = 6.481f, y1 = 10.646f, x2 = 6.49f, y2 = 10.598f)
                quadTo(x1 = 6.5f, y1 = 10.549f, x2 = 6.5f, y2 = 10.5f)
                lineTo(x = 6.5f, y = 9.5f)
                quadTo(x1 = 6.5f, y1 = 9.451f, x2 = 6.49f, y2 = 9.402f)
                quadTo(x1 = 6.481f, y1 = 9.354f, x2 = 6.462f, y2 = 9.309f)
                quadTo(x1 = 6.443f, y1 = 9.263f, x2 = 6.416f, y2 = 9.222f)
                quadTo(x1 = 6.388f, y1 = 9.181f, x2 = 6.354f, y2 = 9.146f)
                quadTo(x1 = 6.319f, y1 = 9.112f, x2 = 6.278f, y2 = 9.084f)
                quadTo(x1 = 6.237f, y1 = 9.057f, x2 = 6.191f, y2 = 9.038f)
                quadTo(x1 = 6.146f, y1 = 9.019f, x2 = 6.098f, y2 = 9.01f)
                quadTo(x1 = 6.049f, y1 = 9f, x2 = 6f, y2 = 9f)
                close()
                // The fifth bar mirrors the fourth about x = 10 (6 + 14 = 20) and uses the same y
                // range, 9–11. From left to right the heights are 2, 4, 3, 5 and 2. Each bar is
                // centred on y = 10; for example, the tallest has 7.5 + 12.5 = 20, so its midpoint
                // is 10.
                moveTo(x = 14f, y = 9f)
                quadTo(x1 = 13.951f, y1 = 9f, x2 = 13.902f, y2 = 9.01f)
                quadTo(x1 = 13.854f, y1 = 9.019f, x2 = 13.809f, y2 = 9.038f)
                quadTo(x1 = 13.763f, y1 = 9.057f, x2 = 13.722f, y2 = 9.084f)
                quadTo(x1 = 13.681f, y1 = 9.112f, x2 = 13.646f, y2 = 9.146f)
                quadTo(x1 = 13.612f, y1 = 9.181f, x2 = 13.584f, y2 = 9.222f)
                quadTo(x1 = 13.557f, y1 = 9.263f, x2 = 13.538f, y2 = 9.309f)
                quadTo(x1 = 13.519f, y1 = 9.354f, x2 = 13.51f, y2 = 9.402f)
                quadTo(x1 = 13.5f, y1 = 9.451f, x2 = 13.5f, y2 = 9.5f)
                lineTo(x = 13.5f, y = 10.5f)
                quadTo(x1 = 13.5f, y1 = 10.549f, x2 = 13.51f, y2 = 10.598f)
                quadTo(x1 = 13.519f, y1 = 10.646f, x2 = 13.538f, y2 = 10.691f)
                quadTo(x1 = 13.557f, y1 = 10.737f, x2 = 13.584f, y2 = 10.778f)
                quadTo(x1 = 13.612f, y1 = 10.819f, x2 = 13.646f, y2 = 10.854f)
                quadTo(x1 = 13.681f, y1 = 10.888f, x2 = 13.722f, y2 = 10.916f)
                quadTo(x1 = 13.763f, y1 = 10.943f, x2 = 13.809f, y2 = 10.962f)
                quadTo(x1 = 13.854f, y1 = 10.981f, x2 = 13.902f, y2 = 10.99f)
                quadTo(x1 = 13.951f, y1 = 11f, x2 = 14f, y2 = 11f)
                quadTo(x1 = 14.049f, y1 = 11f, x2 = 14.098f, y2 = 10.99f)
                quadTo(x1 = 14.146f, y1 = 10.981f, x2 = 14.191f, y2 = 10.962f)
                quadTo(x1 = 14.237f, y1 = 10.943f, x2 = 14.278f, y2 = 10.916f)
                quadTo(x1 = 14.319f, y1 = 10.888f, x2 = 14.354f, y2 = 10.854f)
                quadTo(x1 = 14.388f, y1 = 10.819f, x2 = 14.416f, y2 = 10.778f)
                quadTo(x1 = 14.443f, y1 = 10.737f, x2 = 14.462f, y2 = 10.691f)
                quadTo(x1 = 14.481f, y1 = 10.646f, x2 = 14.49f, y2 = 10.598f)
                quadTo(x1 = 14.5f, y1 = 10.549f, x2 = 14.5f, y2 = 10.5f)
                lineTo(x = 14.5f, y = 9.5f)
                quadTo(x1 = 14.5f, y1 = 9.451f, x2 = 14.49f, y2 = 9.402f)
                quadTo(x1 = 14.481f, y1 = 9.354f, x2 = 14.462f, y2 = 9.309f)
                quadTo(x1 = 14.443f, y1 = 9.263f, x2 = 14.416f, y2 = 9.222f)
                quadTo(x1 = 14.388f, y1 = 9.181f, x2 = 14.354f, y2 = 9.146f)
                quadTo(x1 = 14.319f, y1 = 9.112f, x2 = 14.278f, y2 = 9.084f)
                quadTo(x1 = 14.237f, y1 = 9.057f, x2 = 14.191f, y2 = 9.038f)
                quadTo(x1 = 14.146f, y1 = 9.019f, x2 = 14.098f, y2 = 9.01f)
                quadTo(x1 = 14.049f, y1 = 9f, x2 = 14f, y2 = 9f)
                close()
            }
        }.build()
        // This returns the vector just stored, so the first caller gets the same object as every
        // later caller.
        return _BenefitVoiceMessage!!
    }

/**
 * This is the cache behind the getter. It is file-private, so only the getter assigns it, and null
 * means the vector has not been built yet. Nothing resets it, so once built the vector stays for
 * as long as the field lives.
 */
private var _BenefitVoiceMessage: ImageVector? = null

@Preview
@Composable
private fun Preview() {
    // The Column stacks the two samples from top to bottom. The alignment and arrangement passed
    // here are the same as Column's defaults.
    Column(
        modifier = Modifier,
        horizontalAlignment = Start,
        verticalArrangement = Arrangement.Top
    ) {

        // With an Unspecified tint, the material3 Icon applies no color filter, so the gradient
        // fill shows as built. The 40dp size is twice the 20dp default.
        Icon(imageVector = IconPack.BenefitVoiceMessage, contentDescription = "Benefit More Avatar", modifier = Modifier.size(40.dp), tint = Unspecified)
        // Any other tint makes Icon draw the vector through a tint color filter, so the gradient
        // is replaced by one flat gray while the even-odd bar holes stay transparent.
        Icon(imageVector = IconPack.BenefitVoiceMessage, contentDescription = "Benefit More Avatar", modifier = Modifier.size(40.dp), tint = Color(0xFF999999))
    }
}
