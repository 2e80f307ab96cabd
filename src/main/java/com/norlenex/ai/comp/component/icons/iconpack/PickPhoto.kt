/*
 * Builds a 26 by 26 black vector icon once and keeps it in a file-private field so later reads
 * return the same ImageVector. The getter on IconPack checks that field and builds the icon only
 * while it is still null. The icon is made of two filled paths. The first uses even-odd filling to
 * turn nested closed shapes into a rounded body outline, a ring and a small dot. The second uses
 * non-zero filling with pairs of contours running in opposite directions to lay a thin band along
 * every edge of the first. A private preview composable draws the result on a colored background.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Extension property on IconPack whose backing storage is the file-private cachedPickPhoto below.
 * Every read goes through this getter, so the vector is built at most once for as long as the
 * field holds a value.
 */
val IconPack.PickPhoto: ImageVector
    get() {
        // Fast path: once the field is set, the builder below is skipped and the stored instance
        // is returned as is.
        if (cachedPickPhoto != null) return cachedPickPhoto!!

        // Viewport and default size are both 26, so at the default size one path unit maps to
        // exactly one dp. At 52.dp the same coordinates are simply scaled by two.
        cachedPickPhoto = ImageVector.Builder(
            name = "PickPhoto",
            defaultWidth = 26.dp,
            defaultHeight = 26.dp,
            viewportWidth = 26f,
            viewportHeight = 26f
        ).apply {
            // EvenOdd makes each nested subpath flip between filled and empty, so no contour needs
            // a particular direction. The outer outline fills the body, the inner outline empties
            // it again, the large circle refills, and the innermost circle empties, which leaves a
            // frame and a ring.
            path(
                fill = SolidColor(Color(0xFF000000)),
                fillAlpha = 1.0f,
                stroke = null,
                strokeAlpha = 1.0f,
                strokeLineWidth = 0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4f,
                pathFillType = PathFillType.EvenOdd
            ) {
                // Outer outline, traced clockwise from the right end of the raised top edge. It
                // runs down the rounded right side to y 23, left along the bottom, up the left
                // side, and over the raised strip between x 6.743 and 19.257 that reaches up to y
                // 3.
                moveTo(19.857f, 5.609f)
                lineTo(22.429f, 5.609f)
                curveTo(23.886f, 5.609f, 25f, 6.739f, 25f, 8.217f)
                lineTo(25f, 20.391f)
                curveTo(25f, 21.87f, 23.886f, 23f, 22.429f, 23f)
                lineTo(3.571f, 23f)
                curveTo(2.2f, 23f, 1f, 21.87f, 1f, 20.391f)
                lineTo(1f, 8.217f)
                curveTo(1f, 6.739f, 2.114f, 5.609f, 3.571f, 5.609f)
                lineTo(6.143f, 5.609f)
                // The slanted steps from y 5.609 up to y 3.783 form the sides of the raised strip,
                // and the cubic curves round its two top corners.
                lineTo(6.743f, 3.783f)
                curveTo(6.914f, 3.348f, 7.343f, 3f, 7.857f, 3f)
                lineTo(18.143f, 3f)
                curveTo(18.571f, 3f, 19.086f, 3.348f, 19.257f, 3.783f)
                lineTo(19.857f, 5.609f)
                close()
                // Inner outline inset about 1.29 units from the outer one (25 to 23.714 on the
                // right, 1 to 2.286 on the left). Under even-odd it cuts the interior out, so only
                // a frame remains.
                moveTo(22.429f, 21.696f)
                curveTo(23.114f, 21.696f, 23.714f, 21.087f, 23.714f, 20.391f)
                lineTo(23.714f, 8.217f)
                curveTo(23.714f, 7.522f, 23.114f, 6.913f, 22.429f, 6.913f)
                // Follows the raised strip on the inside, at y 4.304 instead of 3, so the frame
                // keeps roughly the same thickness along the strip as along the sides.
                lineTo(18.914f, 6.913f)
                lineTo(18.657f, 6.043f)
                lineTo(18.057f, 4.304f)
                lineTo(7.943f, 4.304f)
                lineTo(7.343f, 6.043f)
                lineTo(7.086f, 6.913f)
                lineTo(3.571f, 6.913f)
                curveTo(2.886f, 6.913f, 2.286f, 7.522f, 2.286f, 8.217f)
                lineTo(2.286f, 20.391f)
                curveTo(2.286f, 21.087f, 2.886f, 21.696f, 3.571f, 21.696f)
                lineTo(22.429f, 21.696f)
                close()
                // Large circle centered at (13, 13.435). Its horizontal radius is 6 and its
                // vertical radius is 6.087, so it is very slightly taller than wide. It lies
                // inside the cut-out region, so even-odd fills it again.
                moveTo(7f, 13.435f)
                curveTo(7f, 10.043f, 9.657f, 7.348f, 13f, 7.348f)
                curveTo(16.343f, 7.348f, 19f, 10.043f, 19f, 13.435f)
                curveTo(19f, 16.826f, 16.343f, 19.522f, 13f, 19.522f)
                curveTo(9.657f, 19.522f, 7f, 16.826f, 7f, 13.435f)
                close()
                // Small dot centered near (21.229, 9.609), radius about 1.37 across and 1.39 down.
                // It is approximated by many short quadratic segments rather than a few curves,
                // and it is filled because it also sits inside the cut-out region.
                moveTo(21.229f, 11f)
                quadTo(21.296f, 11f, 21.363f, 10.993f)
                quadTo(21.43f, 10.987f, 21.496f, 10.973f)
                quadTo(21.562f, 10.96f, 21.627f, 10.94f)
                quadTo(21.691f, 10.92f, 21.753f, 10.894f)
                quadTo(21.816f, 10.868f, 21.875f, 10.836f)
                quadTo(21.934f, 10.804f, 21.99f, 10.766f)
                quadTo(22.047f, 10.728f, 22.099f, 10.684f)
                quadTo(22.151f, 10.641f, 22.198f, 10.593f)
                quadTo(22.246f, 10.544f, 22.289f, 10.491f)
                quadTo(22.331f, 10.439f, 22.369f, 10.382f)
                quadTo(22.406f, 10.325f, 22.438f, 10.265f)
                quadTo(22.47f, 10.204f, 22.496f, 10.141f)
                quadTo(22.521f, 10.078f, 22.541f, 10.013f)
                quadTo(22.56f, 9.947f, 22.574f, 9.88f)
                quadTo(22.587f, 9.813f, 22.593f, 9.745f)
                quadTo(22.6f, 9.677f, 22.6f, 9.609f)
                quadTo(22.6f, 9.54f, 22.593f, 9.472f)
                quadTo(22.587f, 9.404f, 22.574f, 9.337f)
                quadTo(22.56f, 9.27f, 22.541f, 9.205f)
                quadTo(22.521f, 9.139f, 22.496f, 9.076f)
                quadTo(22.47f, 9.013f, 22.438f, 8.953f)
                quadTo(22.406f, 8.893f, 22.369f, 8.836f)
                quadTo(22.331f, 8.779f, 22.289f, 8.726f)
                quadTo(22.246f, 8.673f, 22.198f, 8.625f)
                quadTo(22.151f, 8.577f, 22.099f, 8.533f)
                quadTo(22.047f, 8.49f, 21.99f, 8.452f)
                quadTo(21.934f, 8.414f, 21.875f, 8.382f)
                quadTo(21.816f, 8.349f, 21.753f, 8.323f)
                quadTo(21.691f, 8.297f, 21.627f, 8.277f)
                quadTo(21.562f, 8.257f, 21.496f, 8.244f)
                quadTo(21.43f, 8.231f, 21.363f, 8.224f)
                quadTo(21.296f, 8.217f, 21.229f, 8.217f)
                quadTo(21.161f, 8.217f, 21.094f, 8.224f)
                quadTo(21.027f, 8.231f, 20.961f, 8.244f)
                quadTo(20.895f, 8.257f, 20.83f, 8.277f)
                quadTo(20.766f, 8.297f, 20.704f, 8.323f)
                quadTo(20.642f, 8.349f, 20.582f, 8.382f)
                quadTo(20.523f, 8.414f, 20.467f, 8.452f)
                quadTo(20.411f, 8.49f, 20.359f, 8.533f)
                quadTo(20.306f, 8.577f, 20.259f, 8.625f)
                quadTo(20.211f, 8.673f, 20.169f, 8.726f)
                quadTo(20.126f, 8.779f, 20.088f, 8.836f)
                quadTo(20.051f, 8.893f, 20.019f, 8.953f)
                quadTo(19.987f, 9.013f, 19.962f, 9.076f)
                quadTo(19.936f, 9.139f, 19.916f, 9.205f)
                quadTo(19.897f, 9.27f, 19.883f, 9.337f)
                quadTo(19.87f, 9.404f, 19.864f, 9.472f)
                quadTo(19.857f, 9.54f, 19.857f, 9.609f)
                quadTo(19.857f, 9.677f, 19.864f, 9.745f)
                quadTo(19.87f, 9.813f, 19.883f, 9.88f)
                quadTo(19.897f, 9.947f, 19.916f, 10.013f)
                quadTo(19.936f, 10.078f, 19.962f, 10.141f)
                quadTo(19.987f, 10.204f, 20.019f, 10.265f)
                quadTo(20.051f, 10.325f, 20.088f, 10.382f)
                quadTo(20.126f, 10.439f, 20.169f, 10.491f)
                quadTo(20.211f, 10.544f, 20.259f, 10.593f)
                quadTo(20.306f, 10.641f, 20.359f, 10.684f)
                quadTo(20.411f, 10.728f, 20.467f, 10.766f)
                quadTo(20.523f, 10.804f, 20.582f, 10.836f)
                quadTo(20.642f, 10.868f, 20.704f, 10.894f)
                quadTo(20.766f, 10.92f, 20.83f, 10.94f)
                quadTo(20.895f, 10.96f, 20.961f, 10.973f)
                quadTo(21.027f, 10.987f, 21.094f, 10.993f)
                quadTo(21.161f, 11f, 21.229f, 11f)
                close()
                // Inner circle with a radius of about 4.71 around the same center as the large
                // circle. Being the innermost nesting level, it is emptied, leaving a ring about
                // 1.29 units wide, which matches the frame thickness.
                moveTo(8.286f, 13.435f)
                curveTo(8.286f, 16.044f, 10.429f, 18.217f, 13f, 18.217f)
                curveTo(15.571f, 18.217f, 17.714f, 16.044f, 17.714f, 13.435f)
                curveTo(17.714f, 10.826f, 15.571f, 8.652f, 13f, 8.652f)
                curveTo(10.429f, 8.652f, 8.286f, 10.826f, 8.286f, 13.435f)
                close()
            }
            // Second layer drawn over the first in the same black. Under NonZero, each pair of
            // contours placed 0.25 outside and 0.25 inside an edge of the first path, and running
            // in opposite directions, cancels between them and fills only the 0.5 wide band. For
            // example, the right edge at x 25 gains a band from 24.75 to 25.25.
            path(
                fill = SolidColor(Color(0xFF000000)),
                fillAlpha = 1.0f,
                stroke = null,
                strokeAlpha = 1.0f,
                strokeLineWidth = 0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4f,
                pathFillType = PathFillType.NonZero
            ) {
                // Outer contour offset 0.25 outward from the body outline, traced clockwise. Its
                // right side sits at 25.25 and its bottom at 23.25.
                moveTo(19.857f, 5.359f)
                lineTo(22.429f, 5.359f)
                quadTo(23.626f, 5.359f, 24.439f, 6.183f)
                quadTo(25.25f, 7.006f, 25.25f, 8.217f)
                lineTo(25.25f, 20.391f)
                quadTo(25.25f, 21.603f, 24.439f, 22.426f)
                quadTo(23.626f, 23.25f, 22.429f, 23.25f)
                lineTo(3.571f, 23.25f)
                quadTo(2.425f, 23.25f, 1.595f, 22.427f)
                quadTo(0.75f, 21.589f, 0.75f, 20.391f)
                lineTo(0.75f, 8.217f)
                quadTo(0.75f, 7.006f, 1.561f, 6.183f)
                quadTo(2.374f, 5.359f, 3.571f, 5.359f)
                lineTo(6.143f, 5.359f)
                // These short back-and-forth segments join the offset straight edges at the
                // corners where the raised strip meets the body. They keep the contour closed
                // without reshaping the band.
                lineTo(6.143f, 5.609f)
                lineTo(5.905f, 5.531f)
                lineTo(6.508f, 3.698f)
                lineTo(6.51f, 3.691f)
                quadTo(6.881f, 2.75f, 7.857f, 2.75f)
                lineTo(18.143f, 2.75f)
                quadTo(18.546f, 2.75f, 18.939f, 3.023f)
                quadTo(19.335f, 3.297f, 19.49f, 3.691f)
                lineTo(19.492f, 3.698f)
                lineTo(20.095f, 5.531f)
                lineTo(19.857f, 5.609f)
                lineTo(19.857f, 5.359f)
                close()
                // Matching contour offset 0.25 inward, at 24.75 on the right and 1.25 on the left.
                // It is traced in the opposite direction, so the winding cancels inside it and
                // only the band around the outer outline stays filled.
                moveTo(19.676f, 5.859f)
                lineTo(19.02f, 3.861f)
                lineTo(19.257f, 3.783f)
                lineTo(19.025f, 3.874f)
                quadTo(18.778f, 3.25f, 18.143f, 3.25f)
                lineTo(7.857f, 3.25f)
                quadTo(7.222f, 3.25f, 6.975f, 3.874f)
                lineTo(6.743f, 3.783f)
                lineTo(6.98f, 3.861f)
                lineTo(6.324f, 5.859f)
                lineTo(3.571f, 5.859f)
                quadTo(2.583f, 5.859f, 1.917f, 6.534f)
                quadTo(1.25f, 7.211f, 1.25f, 8.217f)
                lineTo(1.25f, 20.391f)
                quadTo(1.25f, 21.381f, 1.947f, 22.073f)
                quadTo(2.631f, 22.75f, 3.571f, 22.75f)
                lineTo(22.429f, 22.75f)
                quadTo(23.417f, 22.75f, 24.083f, 22.074f)
                quadTo(24.75f, 21.397f, 24.75f, 20.391f)
                lineTo(24.75f, 8.217f)
                quadTo(24.75f, 7.211f, 24.083f, 6.534f)
                quadTo(23.417f, 5.859f, 22.429f, 5.859f)
                lineTo(19.857f, 5.859f)
                lineTo(19.676f, 5.859f)
                close()
                // Pair around the inner outline of the frame: this one sits at 23.464 and 2.536,
                // which is 0.25 inside the first path's 23.714 and 2.286 edges.
                moveTo(22.429f, 21.446f)
                quadTo(22.838f, 21.446f, 23.151f, 21.129f)
                quadTo(23.464f, 20.81f, 23.464f, 20.391f)
                lineTo(23.464f, 8.217f)
                quadTo(23.464f, 7.798f, 23.151f, 7.48f)
                quadTo(22.838f, 7.163f, 22.429f, 7.163f)
                lineTo(18.728f, 7.163f)
                lineTo(18.417f, 6.114f)
                lineTo(18.657f, 6.043f)
                lineTo(18.421f, 6.125f)
                lineTo(17.821f, 4.386f)
                lineTo(18.057f, 4.304f)
                lineTo(18.057f, 4.554f)
                lineTo(7.943f, 4.554f)
                lineTo(7.943f, 4.304f)
                lineTo(8.179f, 4.386f)
                lineTo(7.579f, 6.125f)
                lineTo(7.343f, 6.043f)
                lineTo(7.583f, 6.114f)
                lineTo(7.273f, 7.163f)
                lineTo(3.571f, 7.163f)
                quadTo(3.162f, 7.163f, 2.85f, 7.48f)
                quadTo(2.536f, 7.798f, 2.536f, 8.217f)
                lineTo(2.536f, 20.391f)
                quadTo(2.536f, 20.81f, 2.85f, 21.129f)
                quadTo(3.162f, 21.446f, 3.571f, 21.446f)
                lineTo(22.429f, 21.446f)
                close()
                // Its partner at 23.964 and 2.036 runs the other way, so together they give a 0.5
                // wide band centered on the frame's inner edge.
                moveTo(22.429f, 21.946f)
                lineTo(3.571f, 21.946f)
                quadTo(2.953f, 21.946f, 2.493f, 21.48f)
                quadTo(2.036f, 21.015f, 2.036f, 20.391f)
                lineTo(2.036f, 8.217f)
                quadTo(2.036f, 7.593f, 2.493f, 7.129f)
                quadTo(2.953f, 6.663f, 3.571f, 6.663f)
                lineTo(7.086f, 6.663f)
                lineTo(7.086f, 6.913f)
                lineTo(6.846f, 6.842f)
                lineTo(7.105f, 5.967f)
                lineTo(7.765f, 4.054f)
                lineTo(18.235f, 4.054f)
                lineTo(18.895f, 5.967f)
                lineTo(19.154f, 6.842f)
                lineTo(18.914f, 6.913f)
                lineTo(18.914f, 6.663f)
                lineTo(22.429f, 6.663f)
                quadTo(23.048f, 6.663f, 23.507f, 7.129f)
                quadTo(23.964f, 7.593f, 23.964f, 8.217f)
                lineTo(23.964f, 20.391f)
                quadTo(23.964f, 21.015f, 23.507f, 21.48f)
                quadTo(23.048f, 21.946f, 22.429f, 21.946f)
                close()
                // Band around the large circle: radius 6.25 here and radius 5.75 in the next
                // contour, one traced clockwise and one counterclockwise, centered on the first
                // path's radius of 6.
                moveTo(6.75f, 13.435f)
                quadTo(6.75f, 10.789f, 8.568f, 8.944f)
                quadTo(10.388f, 7.098f, 13f, 7.098f)
                quadTo(15.612f, 7.098f, 17.432f, 8.944f)
                quadTo(19.25f, 10.789f, 19.25f, 13.435f)
                quadTo(19.25f, 16.081f, 17.432f, 17.926f)
                quadTo(15.612f, 19.772f, 13f, 19.772f)
                quadTo(10.388f, 19.772f, 8.568f, 17.926f)
                quadTo(6.75f, 16.081f, 6.75f, 13.435f)
                close()
                moveTo(7.25f, 13.435f)
                quadTo(7.25f, 15.876f, 8.924f, 17.574f)
                quadTo(10.597f, 19.272f, 13f, 19.272f)
                quadTo(15.403f, 19.272f, 17.076f, 17.574f)
                quadTo(18.75f, 15.876f, 18.75f, 13.435f)
                quadTo(18.75f, 10.994f, 17.076f, 9.295f)
                quadTo(15.403f, 7.598f, 13f, 7.598f)
                quadTo(10.597f, 7.598f, 8.924f, 9.295f)
                quadTo(7.25f, 10.994f, 7.25f, 13.435f)
                close()
                // Band around the small dot, from radius about 1.12 here to about 1.62 in the next
                // contour. Both are centered on (21.229, 9.609) and wrap the dot's edge at about
                // 1.37.
                moveTo(21.229f, 10.75f)
                quadTo(21.692f, 10.75f, 22.02f, 10.417f)
                quadTo(22.35f, 10.083f, 22.35f, 9.609f)
                quadTo(22.35f, 9.135f, 22.02f, 8.8f)
                quadTo(21.692f, 8.467f, 21.229f, 8.467f)
                quadTo(20.765f, 8.467f, 20.437f, 8.8f)
                quadTo(20.107f, 9.135f, 20.107f, 9.609f)
                quadTo(20.107f, 10.083f, 20.437f, 10.417f)
                quadTo(20.765f, 10.75f, 21.229f, 10.75f)
                close()
                // Outer half of the dot's band, traced in the reverse direction of the previous
                // contour so that only the ring between them fills.
                moveTo(21.229f, 11.25f)
                quadTo(20.556f, 11.25f, 20.081f, 10.768f)
                quadTo(19.607f, 10.288f, 19.607f, 9.609f)
                quadTo(19.607f, 8.93f, 20.081f, 8.449f)
                quadTo(20.556f, 7.967f, 21.229f, 7.967f)
                quadTo(21.901f, 7.967f, 22.376f, 8.449f)
                quadTo(22.85f, 8.93f, 22.85f, 9.609f)
                quadTo(22.85f, 10.288f, 22.376f, 10.768f)
                quadTo(21.901f, 11.25f, 21.229f, 11.25f)
                close()
                // Last pair bands the inner circle: radius about 4.46 here and about 4.96 in the
                // next contour, straddling the first path's inner radius of about 4.71.
                moveTo(8.536f, 13.435f)
                quadTo(8.536f, 15.289f, 9.857f, 16.629f)
                quadTo(11.176f, 17.967f, 13f, 17.967f)
                quadTo(14.824f, 17.967f, 16.143f, 16.629f)
                quadTo(17.464f, 15.289f, 17.464f, 13.435f)
                quadTo(17.464f, 11.581f, 16.143f, 10.241f)
                quadTo(14.824f, 8.902f, 13f, 8.902f)
                quadTo(11.176f, 8.902f, 9.857f, 10.241f)
                quadTo(8.536f, 11.581f, 8.536f, 13.435f)
                close()
                moveTo(8.036f, 13.435f)
                quadTo(8.036f, 11.376f, 9.501f, 9.89f)
                quadTo(10.967f, 8.402f, 13f, 8.402f)
                quadTo(15.033f, 8.402f, 16.5f, 9.89f)
                quadTo(17.964f, 11.376f, 17.964f, 13.435f)
                quadTo(17.964f, 15.494f, 16.5f, 16.98f)
                quadTo(15.033f, 18.467f, 13f, 18.467f)
                quadTo(10.967f, 18.467f, 9.501f, 16.98f)
                quadTo(8.036f, 15.494f, 8.036f, 13.435f)
                close()
            }
        }.build()

        // After the assignment above the field cannot be null on this path, so the assertion only
        // unwraps the type for the return.
        return cachedPickPhoto!!
    }

/**
 * Cache shared by every read of IconPack.PickPhoto in this file. It starts null and is set on the
 * first read.
 */
private var cachedPickPhoto: ImageVector? = null

/**
 * Preview-only composable. The background argument is an ARGB color, giving the black icon a
 * backdrop in the IDE preview pane.
 */
@Preview(showBackground = true, backgroundColor = 0xFF517DA2)
@Composable
private fun IconPreview() {
    Box(modifier = Modifier.padding(12.dp), contentAlignment = Alignment.TopStart) {
        // With no size modifier the Image takes the vector's default 26.dp size, padded by 12.dp
        // inside the Box. A null contentDescription marks the image as decorative to accessibility
        // services.
        Image(imageVector = IconPack.PickPhoto, contentDescription = null)
    }
}
