/*
 * Builds a 24 by 24 vector icon of a red ring crossed by a diagonal red bar, drawn over a
 * translucent grey disc, and exposes it as an extension property on IconPack. On first access the
 * getter builds the ImageVector and stores it in the private top-level _Blocked field. Every later
 * access returns that same stored instance. The three paths are painted in the order they are
 * added, so the grey disc sits underneath and the ring and bar are drawn over it. A private
 * composable renders the icon only for the Compose tooling preview.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Exists only so the preview tooling can render the icon; nothing in this file calls it, and
 * because it is private no other file can.
 */
@Composable
@Preview(showBackground = true)
private fun IconPreview() {
    // The 12dp padding keeps the 24dp icon away from the preview's white background edge, so the
    // translucent grey disc can be seen against it.
    Box(modifier = Modifier.padding(12.dp)) {
        // A null contentDescription marks the image as decorative for accessibility; that is fine
        // in a preview, but callers that show this icon on its own may want a real description.
        Image(imageVector = IconPack.Blocked, contentDescription = null)
    }
}

/**
 * ObjectPropertyName is suppressed for the underscore-prefixed backing field.
 * UnusedReceiverParameter is suppressed because the getter never reads its IconPack receiver; the
 * receiver only places the icon under IconPack's namespace.
 */
@Suppress("ObjectPropertyName", "UnusedReceiverParameter")
val IconPack.Blocked: ImageVector
    get() {
        // Cache check: once the vector has been built, it is reused rather than rebuilt on every
        // read, so all callers share one ImageVector instance.
        if (_Blocked != null) {
            // The !! is needed because _Blocked is a mutable top-level var, and Kotlin does not
            // smart-cast such a property after a null check.
            return _Blocked!!
        }
        // The default size of 24dp and the viewport of 24 units match, so at default size one path
        // unit equals one dp. All coordinates below are in this 0..24 space, with the centre at
        // (12, 12) and y growing downward.
        _Blocked = ImageVector.Builder(
            name = "Blocked", defaultWidth = 24.0.dp, defaultHeight = 24.0.dp,
            viewportWidth = 24.0f, viewportHeight = 24.0f,
        ).apply {
            // Background disc: grey 0xFF999999, with fillAlpha 0.4 applied on top of the colour's
            // own full alpha, so only 40% of the grey shows and whatever lies behind the icon
            // stays partly visible.
            path(
                fill = SolidColor(Color(0xFF999999)),
                fillAlpha = 0.4f,
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = DefaultStrokeLineCap,
                strokeLineJoin = DefaultStrokeLineJoin,
                strokeLineMiter = 4.0f,
                pathFillType = DefaultFillType,
            ) {
                // Starts at the left edge midpoint (0, 12) of a circle with radius 12 centred at
                // (12, 12).
                moveTo(0.0f, 12.0f)
                // A 24-unit horizontal move with radius 12 spans exactly a diameter, so this arc
                // is a half circle from (0, 12) to (24, 12); the second arc comes back, and the
                // two halves together trace the full disc.
                arcToRelative(
                    a = 12.0f,
                    b = 12.0f,
                    theta = 0.0f,
                    isMoreThanHalf = true,
                    isPositiveArc = false,
                    dx1 = 24.0f,
                    dy1 = 0.0f,
                )
                arcToRelative(
                    a = 12.0f,
                    b = 12.0f,
                    theta = 0.0f,
                    isMoreThanHalf = true,
                    isPositiveArc = false,
                    dx1 = -24.0f,
                    dy1 = 0.0f,
                )
                // Closing the contour gives a filled disc that covers the whole viewport circle.
                close()
            }
            // Red ring: two contours in one path. The outer contour is a circle of radius 12 and
            // the inner one a circle of radius 10, so the painted band is 2 units wide. Both
            // circles are approximated by 128 quadratic segments, each spanning 2.8125 degrees.
            path(
                fill = SolidColor(Color(0xFFEE4F4F)),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = DefaultStrokeLineCap,
                strokeLineJoin = DefaultStrokeLineJoin,
                strokeLineMiter = 4.0f,
                pathFillType = DefaultFillType,
            ) {
                // The outer contour starts at (24, 12) and runs right, bottom, left, top, which is
                // clockwise on screen because y grows downward. Each quadTo ends on the radius-12
                // circle; for example, the end point (20.485, 20.485) lies 8.485 from the centre
                // on each axis, and 8.485 times √2 is about 12.
                moveTo(24.0f, 12.0f)
                quadTo(24.0f, 12.295f, 23.986f, 12.589f)
                quadTo(23.971f, 12.883f, 23.942f, 13.176f)
                quadTo(23.913f, 13.469f, 23.87f, 13.761f)
                quadTo(23.827f, 14.052f, 23.769f, 14.341f)
                quadTo(23.712f, 14.63f, 23.64f, 14.916f)
                quadTo(23.569f, 15.201f, 23.483f, 15.483f)
                quadTo(23.398f, 15.765f, 23.299f, 16.043f)
                quadTo(23.199f, 16.32f, 23.087f, 16.592f)
                quadTo(22.974f, 16.864f, 22.848f, 17.131f)
                quadTo(22.722f, 17.397f, 22.583f, 17.657f)
                quadTo(22.444f, 17.917f, 22.293f, 18.169f)
                quadTo(22.141f, 18.422f, 21.978f, 18.667f)
                quadTo(21.814f, 18.912f, 21.639f, 19.148f)
                quadTo(21.463f, 19.385f, 21.276f, 19.613f)
                quadTo(21.089f, 19.84f, 20.891f, 20.059f)
                quadTo(20.694f, 20.277f, 20.485f, 20.485f)
                quadTo(20.277f, 20.694f, 20.059f, 20.891f)
                quadTo(19.84f, 21.089f, 19.613f, 21.276f)
                quadTo(19.385f, 21.463f, 19.148f, 21.639f)
                quadTo(18.912f, 21.814f, 18.667f, 21.978f)
                quadTo(18.422f, 22.141f, 18.169f, 22.293f)
                quadTo(17.917f, 22.444f, 17.657f, 22.583f)
                quadTo(17.397f, 22.722f, 17.131f, 22.848f)
                quadTo(16.864f, 22.974f, 16.592f, 23.087f)
                quadTo(16.32f, 23.199f, 16.043f, 23.299f)
                quadTo(15.765f, 23.398f, 15.483f, 23.483f)
                quadTo(15.201f, 23.569f, 14.916f, 23.64f)
                quadTo(14.63f, 23.712f, 14.341f, 23.769f)
                quadTo(14.052f, 23.827f, 13.761f, 23.87f)
                quadTo(13.469f, 23.913f, 13.176f, 23.942f)
                quadTo(12.883f, 23.971f, 12.589f, 23.986f)
                quadTo(12.295f, 24.0f, 12.0f, 24.0f)
                quadTo(11.705f, 24.0f, 11.411f, 23.986f)
                quadTo(11.117f, 23.971f, 10.824f, 23.942f)
                quadTo(10.531f, 23.913f, 10.239f, 23.87f)
                quadTo(9.948f, 23.827f, 9.659f, 23.769f)
                quadTo(9.37f, 23.712f, 9.084f, 23.64f)
                quadTo(8.798f, 23.569f, 8.517f, 23.483f)
                quadTo(8.235f, 23.398f, 7.957f, 23.299f)
                quadTo(7.68f, 23.199f, 7.408f, 23.087f)
                quadTo(7.136f, 22.974f, 6.869f, 22.848f)
                quadTo(6.603f, 22.722f, 6.343f, 22.583f)
                quadTo(6.083f, 22.444f, 5.831f, 22.293f)
                quadTo(5.578f, 22.141f, 5.333f, 21.978f)
                quadTo(5.088f, 21.814f, 4.852f, 21.639f)
                quadTo(4.615f, 21.463f, 4.387f, 21.276f)
                quadTo(4.16f, 21.089f, 3.941f, 20.891f)
                quadTo(3.723f, 20.694f, 3.515f, 20.485f)
                quadTo(3.306f, 20.277f, 3.109f, 20.059f)
                quadTo(2.911f, 19.84f, 2.724f, 19.613f)
                quadTo(2.537f, 19.385f, 2.362f, 19.148f)
                quadTo(2.186f, 18.912f, 2.022f, 18.667f)
                quadTo(1.859f, 18.422f, 1.707f, 18.169f)
                quadTo(1.556f, 17.917f, 1.417f, 17.657f)
                quadTo(1.278f, 17.397f, 1.152f, 17.131f)
                quadTo(1.026f, 16.864f, 0.913f, 16.592f)
                quadTo(0.801f, 16.32f, 0.701f, 16.043f)
                quadTo(0.602f, 15.765f, 0.517f, 15.483f)
                quadTo(0.431f, 15.201f, 0.36f, 14.916f)
                quadTo(0.288f, 14.63f, 0.231f, 14.341f)
                quadTo(0.173f, 14.052f, 0.13f, 13.761f)
                quadTo(0.087f, 13.469f, 0.058f, 13.176f)
                quadTo(0.029f, 12.883f, 0.014f, 12.589f)
                quadTo(0.0f, 12.295f, 0.0f, 12.0f)
                quadTo(0.0f, 11.705f, 0.014f, 11.411f)
                quadTo(0.029f, 11.117f, 0.058f, 10.824f)
                quadTo(0.087f, 10.531f, 0.13f, 10.239f)
                quadTo(0.173f, 9.948f, 0.231f, 9.659f)
                quadTo(0.288f, 9.37f, 0.36f, 9.084f)
                quadTo(0.431f, 8.798f, 0.517f, 8.517f)
                quadTo(0.602f, 8.235f, 0.701f, 7.957f)
                quadTo(0.801f, 7.68f, 0.913f, 7.408f)
                quadTo(1.026f, 7.136f, 1.152f, 6.869f)
                quadTo(1.278f, 6.603f, 1.417f, 6.343f)
                quadTo(1.556f, 6.083f, 1.707f, 5.831f)
                quadTo(1.859f, 5.578f, 2.022f, 5.333f)
                quadTo(2.186f, 5.088f, 2.362f, 4.852f)
                quadTo(2.537f, 4.615f, 2.724f, 4.387f)
                quadTo(2.911f, 4.16f, 3.109f, 3.941f)
                quadTo(3.306f, 3.723f, 3.515f, 3.515f)
                quadTo(3.723f, 3.306f, 3.941f, 3.109f)
                quadTo(4.16f, 2.911f, 4.387f, 2.724f)
                quadTo(4.615f, 2.537f, 4.852f, 2.362f)
                quadTo(5.088f, 2.186f, 5.333f, 2.022f)
                quadTo(5.578f, 1.859f, 5.831f, 1.707f)
                quadTo(6.083f, 1.556f, 6.343f, 1.417f)
                quadTo(6.603f, 1.278f, 6.869f, 1.152f)
                quadTo(7.136f, 1.026f, 7.408f, 0.913f)
                quadTo(7.68f, 0.801f, 7.957f, 0.701f)
                quadTo(8.235f, 0.602f, 8.517f, 0.517f)
                quadTo(8.798f, 0.431f, 9.084f, 0.36f)
                quadTo(9.37f, 0.288f, 9.659f, 0.231f)
                quadTo(9.948f, 0.173f, 10.239f, 0.13f)
                quadTo(10.531f, 0.087f, 10.824f, 0.058f)
                quadTo(11.117f, 0.029f, 11.411f, 0.014f)
                quadTo(11.705f, 0.0f, 12.0f, 0.0f)
                quadTo(12.295f, 0.0f, 12.589f, 0.014f)
                quadTo(12.883f, 0.029f, 13.176f, 0.058f)
                quadTo(13.469f, 0.087f, 13.761f, 0.13f)
                quadTo(14.052f, 0.173f, 14.341f, 0.231f)
                quadTo(14.63f, 0.288f, 14.916f, 0.36f)
                quadTo(15.201f, 0.431f, 15.483f, 0.517f)
                quadTo(15.765f, 0.602f, 16.043f, 0.701f)
                quadTo(16.32f, 0.801f, 16.592f, 0.913f)
                quadTo(16.864f, 1.026f, 17.131f, 1.152f)
                quadTo(17.397f, 1.278f, 17.657f, 1.417f)
                quadTo(17.917f, 1.556f, 18.169f, 1.707f)
                quadTo(18.422f, 1.859f, 18.667f, 2.022f)
                quadTo(18.912f, 2.186f, 19.148f, 2.362f)
                quadTo(19.385f, 2.537f, 19.613f, 2.724f)
                quadTo(19.84f, 2.911f, 20.059f, 3.109f)
                quadTo(20.277f, 3.306f, 20.485f, 3.515f)
                quadTo(20.694f, 3.723f, 20.891f, 3.941f)
                quadTo(21.089f, 4.16f, 21.276f, 4.387f)
                quadTo(21.463f, 4.615f, 21.639f, 4.852f)
                quadTo(21.814f, 5.088f, 21.978f, 5.333f)
                quadTo(22.141f, 5.578f, 22.293f, 5.831f)
                quadTo(22.444f, 6.083f, 22.583f, 6.343f)
                quadTo(22.722f, 6.603f, 22.848f, 6.869f)
                quadTo(22.974f, 7.136f, 23.087f, 7.408f)
                quadTo(23.199f, 7.68f, 23.299f, 7.957f)
                quadTo(23.398f, 8.235f, 23.483f, 8.517f)
                quadTo(23.569f, 8.798f, 23.64f, 9.084f)
                quadTo(23.712f, 9.37f, 23.769f, 9.659f)
                quadTo(23.827f, 9.948f, 23.87f, 10.239f)
                quadTo(23.913f, 10.531f, 23.942f, 10.824f)
                quadTo(23.971f, 11.117f, 23.986f, 11.411f)
                // This last outer segment ends back at the start point (24, 12). As a result,
                // close() adds no visible line and the circle joins without a seam.
                quadTo(24.0f, 11.705f, 24.0f, 12.0f)
                // Closing here ends the outer contour before the inner one begins, so the two form
                // separate subpaths of the same path.
                close()
                // The inner contour starts at (22, 12) and runs right, top, left, bottom, which is
                // counter-clockwise on screen, the opposite of the outer contour. With
                // DefaultFillType, which is NonZero, the winding counts cancel inside radius 10.
                // At (12, 12) the outer circle counts +1 and the inner −1, giving 0, so the centre
                // stays unpainted; at (23, 12) only the outer circle counts, so that point is
                // painted. If both contours ran the same way, the whole disc would fill red.
                moveTo(22.0f, 12.0f)
                quadTo(22.0f, 11.755f, 21.988f, 11.509f)
                quadTo(21.976f, 11.264f, 21.952f, 11.02f)
                quadTo(21.928f, 10.776f, 21.892f, 10.533f)
                quadTo(21.856f, 10.29f, 21.808f, 10.049f)
                quadTo(21.76f, 9.808f, 21.7f, 9.57f)
                quadTo(21.641f, 9.332f, 21.569f, 9.097f)
                quadTo(21.498f, 8.862f, 21.415f, 8.631f)
                quadTo(21.333f, 8.4f, 21.239f, 8.173f)
                quadTo(21.145f, 7.946f, 21.04f, 7.724f)
                quadTo(20.935f, 7.503f, 20.819f, 7.286f)
                quadTo(20.704f, 7.07f, 20.577f, 6.859f)
                quadTo(20.451f, 6.648f, 20.315f, 6.444f)
                quadTo(20.178f, 6.24f, 20.032f, 6.043f)
                quadTo(19.886f, 5.846f, 19.73f, 5.656f)
                quadTo(19.574f, 5.466f, 19.41f, 5.284f)
                quadTo(19.245f, 5.103f, 19.071f, 4.929f)
                quadTo(18.897f, 4.755f, 18.716f, 4.59f)
                quadTo(18.534f, 4.426f, 18.344f, 4.27f)
                quadTo(18.154f, 4.114f, 17.957f, 3.968f)
                quadTo(17.76f, 3.822f, 17.556f, 3.685f)
                quadTo(17.352f, 3.549f, 17.141f, 3.423f)
                quadTo(16.931f, 3.297f, 16.714f, 3.181f)
                quadTo(16.497f, 3.065f, 16.275f, 2.96f)
                quadTo(16.054f, 2.855f, 15.827f, 2.761f)
                quadTo(15.6f, 2.667f, 15.369f, 2.585f)
                quadTo(15.138f, 2.502f, 14.903f, 2.431f)
                quadTo(14.668f, 2.359f, 14.43f, 2.3f)
                quadTo(14.192f, 2.24f, 13.951f, 2.192f)
                quadTo(13.71f, 2.144f, 13.467f, 2.108f)
                quadTo(13.224f, 2.072f, 12.98f, 2.048f)
                quadTo(12.736f, 2.024f, 12.491f, 2.012f)
                quadTo(12.245f, 2.0f, 12.0f, 2.0f)
                quadTo(11.755f, 2.0f, 11.509f, 2.012f)
                quadTo(11.264f, 2.024f, 11.02f, 2.048f)
                quadTo(10.776f, 2.072f, 10.533f, 2.108f)
                quadTo(10.29f, 2.144f, 10.049f, 2.192f)
                quadTo(9.808f, 2.24f, 9.57f, 2.3f)
                quadTo(9.332f, 2.359f, 9.097f, 2.431f)
                quadTo(8.862f, 2.502f, 8.631f, 2.585f)
                quadTo(8.4f, 2.667f, 8.173f, 2.761f)
                quadTo(7.946f, 2.855f, 7.724f, 2.96f)
                quadTo(7.503f, 3.065f, 7.286f, 3.181f)
                quadTo(7.07f, 3.297f, 6.859f, 3.423f)
                quadTo(6.648f, 3.549f, 6.444f, 3.685f)
                quadTo(6.24f, 3.822f, 6.043f, 3.968f)
                quadTo(5.846f, 4.114f, 5.656f, 4.27f)
                quadTo(5.466f, 4.426f, 5.284f, 4.59f)
                // Midpoint check for the inner circle: (4.929, 4.929) lies 7.071 from the centre
                // on each axis, and 7.071 times √2 is about 10, matching the inner radius.
                quadTo(5.103f, 4.755f, 4.929f, 4.929f)
                quadTo(4.755f, 5.103f, 4.59f, 5.284f)
                quadTo(4.426f, 5.466f, 4.27f, 5.656f)
                quadTo(4.114f, 5.846f, 3.968f, 6.043f)
                quadTo(3.822f, 6.24f, 3.685f, 6.444f)
                quadTo(3.549f, 6.648f, 3.423f, 6.859f)
                quadTo(3.297f, 7.07f, 3.181f, 7.286f)
                quadTo(3.065f, 7.503f, 2.96f, 7.724f)
                quadTo(2.855f, 7.946f, 2.761f, 8.173f)
                quadTo(2.667f, 8.4f, 2.585f, 8.631f)
                quadTo(2.502f, 8.862f, 2.431f, 9.097f)
                quadTo(2.359f, 9.332f, 2.3f, 9.57f)
                quadTo(2.24f, 9.808f, 2.192f, 10.049f)
                quadTo(2.144f, 10.29f, 2.108f, 10.533f)
                quadTo(2.072f, 10.776f, 2.048f, 11.02f)
                quadTo(2.024f, 11.264f, 2.012f, 11.509f)
                quadTo(2.0f, 11.755f, 2.0f, 12.0f)
                quadTo(2.0f, 12.245f, 2.012f, 12.491f)
                quadTo(2.024f, 12.736f, 2.048f, 12.98f)
                quadTo(2.072f, 13.224f, 2.108f, 13.467f)
                quadTo(2.144f, 13.71f, 2.192f, 13.951f)
                quadTo(2.24f, 14.192f, 2.3f, 14.43f)
                quadTo(2.359f, 14.668f, 2.431f, 14.903f)
                quadTo(2.502f, 15.138f, 2.585f, 15.369f)
                quadTo(2.667f, 15.6f, 2.761f, 15.827f)
                quadTo(2.855f, 16.054f, 2.96f, 16.275f)
                quadTo(3.065f, 16.497f, 3.181f, 16.714f)
                quadTo(3.297f, 16.931f, 3.423f, 17.141f)
                quadTo(3.549f, 17.352f, 3.685f, 17.556f)
                quadTo(3.822f, 17.76f, 3.968f, 17.957f)
                quadTo(4.114f, 18.154f, 4.27f, 18.344f)
                quadTo(4.426f, 18.534f, 4.59f, 18.716f)
                quadTo(4.755f, 18.897f, 4.929f, 19.071f)
                quadTo(5.103f, 19.245f, 5.284f, 19.41f)
                quadTo(5.466f, 19.574f, 5.656f, 19.73f)
                quadTo(5.846f, 19.886f, 6.043f, 20.032f)
                quadTo(6.24f, 20.178f, 6.444f, 20.315f)
                quadTo(6.648f, 20.451f, 6.859f, 20.577f)
                quadTo(7.07f, 20.704f, 7.286f, 20.819f)
                quadTo(7.503f, 20.935f, 7.724f, 21.04f)
                quadTo(7.946f, 21.145f, 8.173f, 21.239f)
                quadTo(8.4f, 21.333f, 8.631f, 21.415f)
                quadTo(8.862f, 21.498f, 9.097f, 21.569f)
                quadTo(9.332f, 21.641f, 9.57f, 21.7f)
                quadTo(9.808f, 21.76f, 10.049f, 21.808f)
                quadTo(10.29f, 21.856f, 10.533f, 21.892f)
                quadTo(10.776f, 21.928f, 11.02f, 21.952f)
                quadTo(11.264f, 21.976f, 11.509f, 21.988f)
                quadTo(11.755f, 22.0f, 12.0f, 22.0f)
                quadTo(12.245f, 22.0f, 12.491f, 21.988f)
                quadTo(12.736f, 21.976f, 12.98f, 21.952f)
                quadTo(13.224f, 21.928f, 13.467f, 21.892f)
                quadTo(13.71f, 21.856f, 13.951f, 21.808f)
                quadTo(14.192f, 21.76f, 14.43f, 21.7f)
                quadTo(14.668f, 21.641f, 14.903f, 21.569f)
                quadTo(15.138f, 21.498f, 15.369f, 21.415f)
                quadTo(15.6f, 21.333f, 15.827f, 21.239f)
                quadTo(16.054f, 21.145f, 16.275f, 21.04f)
                quadTo(16.497f, 20.935f, 16.714f, 20.819f)
                quadTo(16.931f, 20.704f, 17.141f, 20.577f)
                quadTo(17.352f, 20.451f, 17.556f, 20.315f)
                quadTo(17.76f, 20.178f, 17.957f, 20.032f)
                quadTo(18.154f, 19.886f, 18.344f, 19.73f)
                quadTo(18.534f, 19.574f, 18.716f, 19.41f)
                quadTo(18.897f, 19.245f, 19.071f, 19.071f)
                quadTo(19.245f, 18.897f, 19.41f, 18.716f)
                quadTo(19.574f, 18.534f, 19.73f, 18.344f)
                quadTo(19.886f, 18.154f, 20.032f, 17.957f)
                quadTo(20.178f, 17.76f, 20.315f, 17.556f)
                quadTo(20.451f, 17.352f, 20.577f, 17.141f)
                quadTo(20.704f, 16.931f, 20.819f, 16.714f)
                quadTo(20.935f, 16.497f, 21.04f, 16.275f)
                quadTo(21.145f, 16.054f, 21.239f, 15.827f)
                quadTo(21.333f, 15.6f, 21.415f, 15.369f)
                quadTo(21.498f, 15.138f, 21.569f, 14.903f)
                quadTo(21.641f, 14.668f, 21.7f, 14.43f)
                quadTo(21.76f, 14.192f, 21.808f, 13.951f)
                quadTo(21.856f, 13.71f, 21.892f, 13.467f)
                quadTo(21.928f, 13.224f, 21.952f, 12.98f)
                quadTo(21.976f, 12.736f, 21.988f, 12.491f)
                quadTo(22.0f, 12.245f, 22.0f, 12.0f)
                // Closing the inner contour completes the hole; the grey disc underneath shows
                // through it.
                close()
            }
            // Diagonal bar: a closed parallelogram in the same opaque red as the ring, so where
            // the bar and ring overlap they read as one shape with no darker seam.
            path(
                fill = SolidColor(Color(0xFFEE4F4F)),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = DefaultStrokeLineCap,
                strokeLineJoin = DefaultStrokeLineJoin,
                strokeLineMiter = 4.0f,
                pathFillType = DefaultFillType,
            ) {
                // The first corner is (2.808, 4.222). The relative moves then visit (4.222,
                // 2.808), (21.193, 19.779) and (19.779, 21.193). This gives a bar running from
                // top-left to bottom-right whose midpoint is about (12, 12).
                moveTo(2.808f, 4.222f)
                // A step of 1.414 on each axis is 2 units long along the diagonal, so the bar is 2
                // units thick, the same as the ring.
                lineToRelative(1.414f, -1.414f)
                // A step of 16.971 on both axes is 24 units along the 45-degree diagonal. Each
                // short end therefore sits about 12 units from the centre, reaching past the inner
                // radius of 10 into the ring, so the bar meets the ring with no gap.
                lineToRelative(16.971f, 16.971f)
                lineToRelative(-1.414f, 1.414f)
                close()
            }
        }
            .build()

        // Reached only on the build path, right after assignment, so the !! reads the value just
        // stored.
        return _Blocked!!
    }

/**
 * Holds the built icon. It is null until the first getter call and is then assigned once; it is
 * private, so only this file's getter reads or writes it.
 */
private var _Blocked: ImageVector? = null
