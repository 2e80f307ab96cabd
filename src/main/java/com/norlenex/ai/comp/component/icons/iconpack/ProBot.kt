/*
 * Builds a 28 by 28 dp vector icon once and hands back the cached instance on later reads through
 * an extension property on IconPack. The image stacks three filled layers in drawing order: a
 * rounded rectangle set up and to the right, then a speech bubble with a pointer below that
 * overlaps it, then two white bars on the bubble. The file-level nullable holds the built vector,
 * and the preview composable renders it with its own colors.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Each read after the first returns the same ImageVector instead of rebuilding the paths.
 */
val IconPack.ProBot: ImageVector
    get() {
        if (_ProBot != null) return _ProBot!!

        // The viewport matches the 28 dp default size, so one path unit draws as one dp at default
        // size.
        _ProBot = ImageVector.Builder(
            name = "ProBot",
            defaultWidth = 28.0.dp,
            defaultHeight = 28.0.dp,
            viewportWidth = 28f,
            viewportHeight = 28f
        ).apply {
            // Layer 1: สี่เหลี่ยมมุมมนด้านหลัง
            path(fill = SolidColor(Color(0xFFC17BFF))) {
                // The rectangle spans x 3.162 to 28 and y 2 to 19.561, and each corner has a
                // radius of about 2.66. It is drawn first, so the bubble covers its lower left
                // part.
                moveTo(5.821f, 2.0f)
                lineTo(25.341f, 2.0f)
                curveTo(27.114f, 2.0f, 28.0f, 2.889f, 28.0f, 4.668f)
                lineTo(28.0f, 16.893f)
                curveTo(28.0f, 18.671f, 27.114f, 19.561f, 25.341f, 19.561f)
                lineTo(5.821f, 19.561f)
                curveTo(4.048f, 19.561f, 3.162f, 18.671f, 3.162f, 16.893f)
                lineTo(3.162f, 4.668f)
                curveTo(3.162f, 2.889f, 4.048f, 2.0f, 5.821f, 2.0f)
                lineTo(5.821f, 2.0f)
                close()
            }

            // Layer 2: กล่องข้อความสีชมพู (ใช้ EvenOdd)
            path(
                fill = SolidColor(Color(0xFFFF47C3)),
                pathFillType = PathFillType.EvenOdd
            ) {
                // The bubble body spans x 0 to 24.838 and y 5.137 to 22.698, and all of its points
                // lie inside the 28 unit viewport.
                moveTo(22.179f, 5.137f)
                lineTo(2.66f, 5.137f)
                quadTo(1.334f, 5.137f, 0.669f, 5.799f)
                quadTo(0.0f, 6.466f, 0.0f, 7.805f)
                lineTo(0.0f, 20.029f)
                quadTo(0.0f, 22.698f, 2.66f, 22.698f)
                lineTo(7.214f, 22.698f)
                // The pointer runs down from the bubble's bottom edge between x 7.214 and 18.016
                // to a rounded tip near y 26.06.
                curveTo(7.284f, 22.777f, 7.369f, 22.851f, 7.468f, 22.914f)
                lineTo(12.003f, 25.821f)
                curveTo(12.377f, 26.06f, 12.853f, 26.06f, 13.223f, 25.821f)
                lineTo(13.227f, 25.821f)
                lineTo(17.763f, 22.914f)
                curveTo(17.862f, 22.851f, 17.946f, 22.777f, 18.016f, 22.698f)
                lineTo(22.179f, 22.698f)
                quadTo(24.838f, 22.698f, 24.838f, 20.029f)
                lineTo(24.838f, 7.805f)
                quadTo(24.838f, 5.137f, 22.179f, 5.137f)
                close()
            }

            // Layer 3: แถบสีขาวบน
            path(fill = SolidColor(Color.White)) {
                // Each bar is a pill about 2.6 units tall whose ends are two curves of radius
                // about 1.3. The 0.004 unit line between them closes each end.
                moveTo(5.865f, 9.683f)
                lineTo(19.365f, 9.683f)
                curveTo(20.228f, 9.683f, 20.66f, 10.116f, 20.66f, 10.982f)
                lineTo(20.66f, 10.986f)
                curveTo(20.66f, 11.852f, 20.228f, 12.285f, 19.365f, 12.285f)
                lineTo(5.865f, 12.285f)
                curveTo(5.002f, 12.285f, 4.571f, 11.852f, 4.571f, 10.986f)
                lineTo(4.571f, 10.982f)
                curveTo(4.571f, 10.116f, 5.002f, 9.683f, 5.865f, 9.683f)
                close()

                // Layer 3: แถบสีขาวล่าง
                moveTo(5.865f, 14.545f)
                // The second bar ends at x 16.82, which makes it shorter than the first bar, which
                // ends at 20.66.
                lineTo(15.526f, 14.545f)
                curveTo(16.389f, 14.545f, 16.82f, 14.978f, 16.82f, 15.844f)
                lineTo(16.82f, 15.848f)
                curveTo(16.82f, 16.714f, 16.389f, 17.147f, 15.526f, 17.147f)
                lineTo(5.865f, 17.147f)
                curveTo(5.002f, 17.147f, 4.571f, 16.714f, 4.571f, 15.848f)
                lineTo(4.571f, 15.844f)
                curveTo(4.571f, 14.978f, 5.002f, 14.545f, 5.865f, 14.545f)
                close()
            }
        }.build()

        return _ProBot!!
    }

/**
 * The value stays null until the getter first runs.
 */
private var _ProBot: ImageVector? = null

@Preview
@Composable
private fun ImagePreview() {
    Box(modifier = Modifier.padding(16.dp)) {
        // An unspecified tint keeps the path fill colors and does not recolor the icon with the
        // content color.
        Icon(imageVector = IconPack.ProBot, contentDescription = null, tint = Color.Unspecified)
    }
}
