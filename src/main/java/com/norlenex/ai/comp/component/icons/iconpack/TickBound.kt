/*
 * Supplies a second vector icon on IconPack, built once from a single filled path into a
 * file-private cache and returned from that cache on every later read. Its viewport is not square,
 * and its default size scales both axes by about the same factor. A private preview composable
 * renders it through the Material 3 Icon.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.EvenOdd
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
 * A null cache triggers one build; after that, each call returns the stored instance without
 * rebuilding.
 */
val IconPack.TickBound: ImageVector
    get() {
        if (tickBound != null) {
            return tickBound!!
        }
        // Default size divided by viewport is about 1.5 on both axes (12.999985 / 8.6667 and 10 /
        // 6.6667), so the path keeps its proportions and one unit draws as roughly 1.5 dp.
        tickBound = Builder(
            name = "Tick", defaultWidth = 12.999985f.dp, defaultHeight = 10.0.dp,
            viewportWidth = 8.6667f, viewportHeight = 6.6667f
        ).apply {
            // The fill is opaque and no stroke is drawn.
            path(
                fill = SolidColor(Color(0xffffffff)), stroke = null, strokeLineWidth = 0.0f,
                strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 4.0f,
                pathFillType = EvenOdd
            ) {
                // Most edges are straight lineTo segments; the run of quadTo calls rounds only the
                // corner near y 6.66.
                moveTo(8.4236f, 1.6535f)
                lineTo(4.3943f, 6.3202f)
                quadTo(4.3299f, 6.3947f, 4.2522f, 6.4553f)
                quadTo(4.1746f, 6.5159f, 4.0866f, 6.5601f)
                quadTo(3.9986f, 6.6043f, 3.9036f, 6.6306f)
                quadTo(3.8087f, 6.6568f, 3.7105f, 6.664f)
                quadTo(3.6122f, 6.6712f, 3.5145f, 6.6591f)
                quadTo(3.4167f, 6.647f, 3.3232f, 6.616f)
                quadTo(3.2297f, 6.5851f, 3.1441f, 6.5365f)
                quadTo(3.0584f, 6.4879f, 2.9838f, 6.4236f)
                quadTo(2.9484f, 6.393f, 2.916f, 6.3593f)
                lineTo(0.2787f, 3.6125f)
                // Some vertices, such as x -0.4139 here, y -0.4104 and x 9.0771 further on, lie
                // outside the 0 to 8.6667 by 0 to 6.6667 viewport.
                lineTo(-0.4139f, 2.8912f)
                lineTo(1.0287f, 1.506f)
                lineTo(1.7211f, 2.227f)
                lineTo(1.7213f, 2.2273f)
                lineTo(3.5981f, 4.182f)
                lineTo(6.9098f, 0.3465f)
                lineTo(7.5633f, -0.4104f)
                lineTo(8.3202f, 0.2431f)
                lineTo(9.0771f, 0.8966f)
                lineTo(8.4236f, 1.6535f)
                lineTo(8.4236f, 1.6535f)
                close()
            }
        }.build()
        return tickBound!!
    }

/**
 * Stays null until the getter first builds the vector.
 */
private var tickBound: ImageVector? = null

/**
 * Being private, this function is visible only in its own file, so another file in the package may
 * declare the same name.
 */
@Preview
@Composable
private fun IconPreview() {
    // Icon applies its default tint over the path's fill, so the preview shows the current content
    // colour.
    Box(modifier = Modifier.padding(16.dp)) {
        Icon(
            imageVector = IconPack.TickBound,
            contentDescription = "TickBound"
        )
    }
}
