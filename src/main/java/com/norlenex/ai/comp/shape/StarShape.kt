/*
 * Builds a filled star outline from a fixed path drawn in a 32 × 32 box. Every x is multiplied by
 * width / 32 and every y by height / 32. The path starts at the bottom of the lower-right tip and
 * runs along the bottom, up the left side, over the top and down the right side back to its start.
 */
package com.norlenex.ai.comp.shape

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * A rounded 5-pointed star shape, scaled from a 32x32 design path.
 */
class StarShape : Shape {

    override fun createOutline(
        size: Size, layoutDirection: LayoutDirection, density: Density,
    ): Outline {

        // A non-square size stretches the star. For example, 64 × 32 px gives scaleX 2 and scaleY
        // 1, so the top tip at (16, 1.333) lands at (32, 1.333).
        val scaleX = size.width / 32f
        val scaleY = size.height / 32f

        val path = Path().apply {
            // Each tip and each inner corner is rounded by cubic curves, and the straight lines
            // between them form the sides of the points.
            moveTo(24.316f * scaleX, 30.667f * scaleY)
            cubicTo(23.932f * scaleX, 30.667f * scaleY, 23.548f * scaleX, 30.575f * scaleY, 23.132f * scaleX, 30.361f * scaleY)

            // Straight side into the bottom inner corner, which the next two curves round off near
            // x = 16.
            lineTo(16.671f * scaleX, 27.119f * scaleY)
            cubicTo(16.511f * scaleX, 27.027f * scaleY, 16.287f * scaleX, 26.966f * scaleY, 16.032f * scaleX, 26.966f * scaleY)
            cubicTo(15.808f * scaleX, 26.966f * scaleY, 15.552f * scaleX, 27.027f * scaleY, 15.392f * scaleX, 27.088f * scaleY)

            lineTo(8.963f * scaleX, 30.361f * scaleY)
            cubicTo(8.579f * scaleX, 30.575f * scaleY, 8.195f * scaleX, 30.667f * scaleY, 7.748f * scaleX, 30.667f * scaleY)
            cubicTo(6.980f * scaleX, 30.667f * scaleY, 6.244f * scaleX, 30.330f * scaleY, 5.733f * scaleX, 29.780f * scaleY)

            cubicTo(5.221f * scaleX, 29.229f * scaleY, 5.029f * scaleX, 28.495f * scaleY, 5.157f * scaleX, 27.761f * scaleY)
            lineTo(6.404f * scaleX, 20.909f * scaleY)

            cubicTo(6.468f * scaleX, 20.481f * scaleY, 6.308f * scaleX, 20.053f * scaleY, 5.989f * scaleX, 19.747f * scaleY)
            lineTo(0.807f * scaleX, 14.945f * scaleY)

            cubicTo(0.071f * scaleX, 14.272f * scaleY, -0.184f * scaleX, 13.293f * scaleY, 0.135f * scaleX, 12.375f * scaleY)
            cubicTo(0.455f * scaleX, 11.458f * scaleY, 1.255f * scaleX, 10.815f * scaleY, 2.246f * scaleX, 10.662f * scaleY)

            lineTo(9.411f * scaleX, 9.653f * scaleY)

            // Connect to top
            cubicTo(9.859f * scaleX, 9.592f * scaleY, 10.274f * scaleX, 9.317f * scaleY, 10.466f * scaleX, 8.950f * scaleY)
            lineTo(13.665f * scaleX, 2.710f * scaleY)

            // The two curves of the top tip meet at (16, 1.333), the highest point of the path.
            // Since the lowest y is 30.667, the star leaves a margin of 1.333 units at both top
            // and bottom.
            cubicTo(14.113f * scaleX, 1.853f * scaleY, 15.008f * scaleX, 1.333f * scaleY, 16.000f * scaleX, 1.333f * scaleY)
            cubicTo(16.991f * scaleX, 1.333f * scaleY, 17.887f * scaleX, 1.853f * scaleY, 18.334f * scaleX, 2.710f * scaleY)

            lineTo(21.533f * scaleX, 8.950f * scaleY)
            cubicTo(21.757f * scaleX, 9.347f * scaleY, 22.141f * scaleX, 9.592f * scaleY, 22.588f * scaleX, 9.653f * scaleY)
            lineTo(29.753f * scaleX, 10.663f * scaleY)

            cubicTo(30.744f * scaleX, 10.815f * scaleY, 31.544f * scaleX, 11.458f * scaleY, 31.864f * scaleX, 12.345f * scaleY)
            cubicTo(32.184f * scaleX, 13.262f * scaleY, 31.928f * scaleX, 14.241f * scaleY, 31.224f * scaleX, 14.914f * scaleY)
            lineTo(26.075f * scaleX, 19.747f * scaleY)

            cubicTo(25.723f * scaleX, 20.053f * scaleY, 25.595f * scaleX, 20.481f * scaleY, 25.659f * scaleX, 20.909f * scaleY)
            lineTo(26.874f * scaleX, 27.730f * scaleY)

            cubicTo(27.002f * scaleX, 28.464f * scaleY, 26.810f * scaleX, 29.198f * scaleY, 26.299f * scaleX, 29.749f * scaleY)
            cubicTo(25.819f * scaleX, 30.330f * scaleY, 25.083f * scaleX, 30.667f * scaleY, 24.316f * scaleX, 30.667f * scaleY)

            // The final curve already ends at the start point (24.316, 30.667), so close() adds no
            // visible segment.
            close()
        }
        return Outline.Generic(path)
    }
}
