/*
 * Draws a fixed 110 by 20 dp waveform of nineteen rounded vertical bars, filled white at 60%
 * opacity, as a Compose ImageVector exposed as an extension property on IconPack. The getter
 * builds the vector on its first read, stores it in the private top-level field, and returns that
 * same instance on every later read. The bars are mirror images around the centre bar at x = 55,
 * so the picture reads the same from either side. A private preview composable renders the icon
 * inside a padded Box for the IDE.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.EvenOdd
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Callers read this like a constant, but the value comes from the lazy cache below, so it costs
 * one path build per process and nothing after that.
 */
public val IconPack.AudioMessage: ImageVector
    get() {
        // This reads the cache first, so only the first access pays for the Builder; every later
        // access returns the stored object without rebuilding.
        if (_AudioMessage != null) {
            return _AudioMessage!!
        }
        // Viewport and default size are both 110 by 20, so one path unit equals one dp; a 2-unit
        // bar is 2 dp wide, or 6 px at 3x density.
        _AudioMessage = Builder(name = "AudioMessage", defaultWidth = 110.0.dp, defaultHeight =
                20.0.dp, viewportWidth = 110.0f, viewportHeight = 20.0f).apply {
            // A single path holds every bar as its own subpath, so they share the fill colour and
            // the 0.6 alpha. The bars' x ranges never overlap, so the even-odd fill type gives the
            // same result that nonzero would.
            path(fill = SolidColor(Color(0xFFFFFFFF)), fillAlpha = 0.6f, stroke = null,
                    strokeLineWidth = 0.0f, strokeLineCap = DefaultStrokeLineCap,
                    strokeLineJoin = DefaultStrokeLineJoin, strokeLineMiter = 4.0f,
                    pathFillType = EvenOdd) {
                // Each bar is 2 units wide with ends of radius 1. The curves place their control
                // points 0.45 and 0.55 units from the corners to approximate each half-circle end,
                // and the lineTo calls draw the straight sides. This centre bar runs the full
                // height, from y = 0 to y = 20.
                moveTo(55.0f, -0.0f)
                curveTo(55.55f, -0.0f, 56.0f, 0.45f, 56.0f, 1.0f)
                lineTo(56.0f, 19.0f)
                curveTo(56.0f, 19.55f, 55.55f, 20.0f, 55.0f, 20.0f)
                curveTo(54.45f, 20.0f, 54.0f, 19.55f, 54.0f, 19.0f)
                lineTo(54.0f, 1.0f)
                curveTo(54.0f, 0.45f, 54.45f, -0.0f, 55.0f, -0.0f)
                // Bars sit at x = 1, 7, 13 and so on, 6 units apart. Heights step outward from the
                // centre in matching pairs: x = 49 and 61 span y = 6 to 14, 43 and 67 span 2 to
                // 18, and 37 and 73 span 4 to 16.
                moveTo(49.0f, 6.0f)
                curveTo(49.55f, 6.0f, 50.0f, 6.45f, 50.0f, 7.0f)
                lineTo(50.0f, 13.0f)
                curveTo(50.0f, 13.55f, 49.55f, 14.0f, 49.0f, 14.0f)
                curveTo(48.45f, 14.0f, 48.0f, 13.55f, 48.0f, 13.0f)
                lineTo(48.0f, 7.0f)
                curveTo(48.0f, 6.45f, 48.45f, 6.0f, 49.0f, 6.0f)
                moveTo(61.0f, 6.0f)
                curveTo(61.55f, 6.0f, 62.0f, 6.45f, 62.0f, 7.0f)
                lineTo(62.0f, 13.0f)
                curveTo(62.0f, 13.55f, 61.55f, 14.0f, 61.0f, 14.0f)
                curveTo(60.45f, 14.0f, 60.0f, 13.55f, 60.0f, 13.0f)
                lineTo(60.0f, 7.0f)
                curveTo(60.0f, 6.45f, 60.45f, 6.0f, 61.0f, 6.0f)
                moveTo(43.0f, 2.0f)
                curveTo(43.55f, 2.0f, 44.0f, 2.45f, 44.0f, 3.0f)
                lineTo(44.0f, 17.0f)
                curveTo(44.0f, 17.55f, 43.55f, 18.0f, 43.0f, 18.0f)
                curveTo(42.45f, 18.0f, 42.0f, 17.55f, 42.0f, 17.0f)
                lineTo(42.0f, 3.0f)
                curveTo(42.0f, 2.45f, 42.45f, 2.0f, 43.0f, 2.0f)
                moveTo(67.0f, 2.0f)
                curveTo(67.55f, 2.0f, 68.0f, 2.45f, 68.0f, 3.0f)
                lineTo(68.0f, 17.0f)
                curveTo(68.0f, 17.55f, 67.55f, 18.0f, 67.0f, 18.0f)
                curveTo(66.45f, 18.0f, 66.0f, 17.55f, 66.0f, 17.0f)
                lineTo(66.0f, 3.0f)
                curveTo(66.0f, 2.45f, 66.45f, 2.0f, 67.0f, 2.0f)
                moveTo(37.0f, 4.0f)
                curveTo(37.55f, 4.0f, 38.0f, 4.45f, 38.0f, 5.0f)
                lineTo(38.0f, 15.0f)
                curveTo(38.0f, 15.55f, 37.55f, 16.0f, 37.0f, 16.0f)
                curveTo(36.45f, 16.0f, 36.0f, 15.55f, 36.0f, 15.0f)
                lineTo(36.0f, 5.0f)
                curveTo(36.0f, 4.45f, 36.45f, 4.0f, 37.0f, 4.0f)
                moveTo(73.0f, 4.0f)
                curveTo(73.55f, 4.0f, 74.0f, 4.45f, 74.0f, 5.0f)
                lineTo(74.0f, 15.0f)
                curveTo(74.0f, 15.55f, 73.55f, 16.0f, 73.0f, 16.0f)
                curveTo(72.45f, 16.0f, 72.0f, 15.55f, 72.0f, 15.0f)
                lineTo(72.0f, 5.0f)
                curveTo(72.0f, 4.45f, 72.45f, 4.0f, 73.0f, 4.0f)
                // These four bars at x = 25, 31, 79 and 85 have no lineTo, only four curves, so
                // they come out as 2 by 2 circles centred on y = 10, the shortest marks in the
                // waveform.
                moveTo(31.0f, 9.0f)
                curveTo(31.55f, 9.0f, 32.0f, 9.45f, 32.0f, 10.0f)
                curveTo(32.0f, 10.55f, 31.55f, 11.0f, 31.0f, 11.0f)
                curveTo(30.45f, 11.0f, 30.0f, 10.55f, 30.0f, 10.0f)
                curveTo(30.0f, 9.45f, 30.45f, 9.0f, 31.0f, 9.0f)
                moveTo(85.0f, 9.0f)
                curveTo(85.55f, 9.0f, 86.0f, 9.45f, 86.0f, 10.0f)
                curveTo(86.0f, 10.55f, 85.55f, 11.0f, 85.0f, 11.0f)
                curveTo(84.45f, 11.0f, 84.0f, 10.55f, 84.0f, 10.0f)
                curveTo(84.0f, 9.45f, 84.45f, 9.0f, 85.0f, 9.0f)
                moveTo(25.0f, 9.0f)
                curveTo(25.55f, 9.0f, 26.0f, 9.45f, 26.0f, 10.0f)
                curveTo(26.0f, 10.55f, 25.55f, 11.0f, 25.0f, 11.0f)
                curveTo(24.45f, 11.0f, 24.0f, 10.55f, 24.0f, 10.0f)
                curveTo(24.0f, 9.45f, 24.45f, 9.0f, 25.0f, 9.0f)
                moveTo(79.0f, 9.0f)
                curveTo(79.55f, 9.0f, 80.0f, 9.45f, 80.0f, 10.0f)
                curveTo(80.0f, 10.55f, 79.55f, 11.0f, 79.0f, 11.0f)
                curveTo(78.45f, 11.0f, 78.0f, 10.55f, 78.0f, 10.0f)
                curveTo(78.0f, 9.45f, 78.45f, 9.0f, 79.0f, 9.0f)
                moveTo(19.0f, 6.0f)
                curveTo(19.55f, 6.0f, 20.0f, 6.45f, 20.0f, 7.0f)
                lineTo(20.0f, 13.0f)
                curveTo(20.0f, 13.55f, 19.55f, 14.0f, 19.0f, 14.0f)
                curveTo(18.45f, 14.0f, 18.0f, 13.55f, 18.0f, 13.0f)
                lineTo(18.0f, 7.0f)
                curveTo(18.0f, 6.45f, 18.45f, 6.0f, 19.0f, 6.0f)
                moveTo(91.0f, 6.0f)
                curveTo(91.55f, 6.0f, 92.0f, 6.45f, 92.0f, 7.0f)
                lineTo(92.0f, 13.0f)
                curveTo(92.0f, 13.55f, 91.55f, 14.0f, 91.0f, 14.0f)
                curveTo(90.45f, 14.0f, 90.0f, 13.55f, 90.0f, 13.0f)
                lineTo(90.0f, 7.0f)
                curveTo(90.0f, 6.45f, 90.45f, 6.0f, 91.0f, 6.0f)
                moveTo(13.0f, 2.0f)
                curveTo(13.55f, 2.0f, 14.0f, 2.45f, 14.0f, 3.0f)
                lineTo(14.0f, 17.0f)
                curveTo(14.0f, 17.55f, 13.55f, 18.0f, 13.0f, 18.0f)
                curveTo(12.45f, 18.0f, 12.0f, 17.55f, 12.0f, 17.0f)
                lineTo(12.0f, 3.0f)
                curveTo(12.0f, 2.45f, 12.45f, 2.0f, 13.0f, 2.0f)
                moveTo(97.0f, 2.0f)
                curveTo(97.55f, 2.0f, 98.0f, 2.45f, 98.0f, 3.0f)
                lineTo(98.0f, 17.0f)
                curveTo(98.0f, 17.55f, 97.55f, 18.0f, 97.0f, 18.0f)
                curveTo(96.45f, 18.0f, 96.0f, 17.55f, 96.0f, 17.0f)
                lineTo(96.0f, 3.0f)
                curveTo(96.0f, 2.45f, 96.45f, 2.0f, 97.0f, 2.0f)
                moveTo(7.0f, 4.0f)
                curveTo(7.55f, 4.0f, 8.0f, 4.45f, 8.0f, 5.0f)
                lineTo(8.0f, 15.0f)
                curveTo(8.0f, 15.55f, 7.55f, 16.0f, 7.0f, 16.0f)
                curveTo(6.45f, 16.0f, 6.0f, 15.55f, 6.0f, 15.0f)
                lineTo(6.0f, 5.0f)
                curveTo(6.0f, 4.45f, 6.45f, 4.0f, 7.0f, 4.0f)
                moveTo(103.0f, 4.0f)
                curveTo(103.55f, 4.0f, 104.0f, 4.45f, 104.0f, 5.0f)
                lineTo(104.0f, 15.0f)
                curveTo(104.0f, 15.55f, 103.55f, 16.0f, 103.0f, 16.0f)
                curveTo(102.45f, 16.0f, 102.0f, 15.55f, 102.0f, 15.0f)
                lineTo(102.0f, 5.0f)
                curveTo(102.0f, 4.45f, 102.45f, 4.0f, 103.0f, 4.0f)
                // The outermost pair, at x = 1 and x = 109, spans y = 7 to 13. Their outer edges
                // touch x = 0 and x = 110, so the drawing fills the viewport width with no margin.
                moveTo(1.0f, 7.0f)
                curveTo(1.55f, 7.0f, 2.0f, 7.45f, 2.0f, 8.0f)
                lineTo(2.0f, 12.0f)
                curveTo(2.0f, 12.55f, 1.55f, 13.0f, 1.0f, 13.0f)
                curveTo(0.45f, 13.0f, 0.0f, 12.55f, 0.0f, 12.0f)
                lineTo(0.0f, 8.0f)
                curveTo(0.0f, 7.45f, 0.45f, 7.0f, 1.0f, 7.0f)
                moveTo(109.0f, 7.0f)
                curveTo(109.55f, 7.0f, 110.0f, 7.45f, 110.0f, 8.0f)
                lineTo(110.0f, 12.0f)
                curveTo(110.0f, 12.55f, 109.55f, 13.0f, 109.0f, 13.0f)
                curveTo(108.45f, 13.0f, 108.0f, 12.55f, 108.0f, 12.0f)
                lineTo(108.0f, 8.0f)
                curveTo(108.0f, 7.45f, 108.45f, 7.0f, 109.0f, 7.0f)
            }
        }
            .build()
        // The `!!` is needed because a mutable top-level var cannot be smart-cast to non-null. It
        // holds here because the assignment just above has run.
        return _AudioMessage!!
    }

/**
 * This is the lazy cache behind the getter. It is null until the first read and keeps the built
 * vector after that. Nothing else in the file writes to it.
 */
private var _AudioMessage: ImageVector? = null

/**
 * The preview reads the same property, so it shows the cached vector at its default 110 by 20 dp
 * size.
 */
@Composable
@Preview
private fun Preview() {
    Box(modifier = Modifier.padding(12.dp), contentAlignment = Alignment.TopStart) {
        // A null contentDescription makes accessibility services treat the image as decorative.
        Image(imageVector = IconPack.AudioMessage, contentDescription = null)
    }
}
