/*
 * Lazily builds and caches a 14 dp icon drawn as one dark filled path inside a clip group. The
 * getter on the shared icon pack object returns the cached vector if one exists. Otherwise it
 * builds the vector into a local, stores it, and returns it, so later reads get the same instance.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.group
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Stays null until the first read of NotInterested, then holds the built vector for all later
 * reads.
 */
private var notInterestedCache: ImageVector? = null

public val IconPack.NotInterested: ImageVector
    get() {
        // Any read after the first returns here without rebuilding the path.
        if (notInterestedCache != null) return notInterestedCache!!
        // The viewport is 14 by 14 on 14 by 14 dp, so one path unit equals one dp at default size.
        val vector = Builder(name = "NotInterested", defaultWidth = 14.0.dp, defaultHeight =
                14.0.dp,
                viewportWidth = 14.0f, viewportHeight = 14.0f).apply {
            // The clip rectangle runs from (0,0) to (14,14), which is exactly the viewport. So it
            // only cuts drawing that would fall outside the viewport, and the path below stays
            // within x 0.1 to 13.9.
            group(clipPathData = PathBuilder().apply {
                moveTo(0.0f, 0.0f)
                horizontalLineToRelative(14.0f)
                verticalLineToRelative(14.0f)
                horizontalLineToRelative(-14.0f)
                close()
            }.nodes) {
                // The single dark fill with no stroke defines the whole visible shape.
                path(fill = SolidColor(Color(0xFF0E0C13)), stroke = null, strokeLineWidth = 0.0f,
                        strokeLineCap = DefaultStrokeLineCap, strokeLineJoin = DefaultStrokeLineJoin, strokeLineMiter = 4.0f,
                        pathFillType = DefaultFillType) {
                    // The outline starts at its lowest point (7.005, 12.950) near the horizontal
                    // centre x 7. From there it traces the left lobe, then the right lobe, then an
                    // inner cut before closing.
                    moveTo(7.005f, 12.950f)
                    curveTo(6.941f, 12.950f, 6.868f, 12.940f, 6.806f, 12.921f)
                    curveTo(6.667f, 12.878f, 3.400f, 11.829f, 1.631f, 8.793f)
                    curveTo(0.663f, 7.135f, 0.107f, 4.605f, 1.721f, 2.937f)
                    curveTo(3.136f, 1.475f, 4.592f, 1.627f, 5.565f, 2.013f)
                    curveTo(5.887f, 2.140f, 6.044f, 2.504f, 5.915f, 2.823f)
                    curveTo(5.786f, 3.142f, 5.420f, 3.297f, 5.096f, 3.170f)
                    curveTo(4.192f, 2.812f, 3.387f, 3.017f, 2.631f, 3.798f)
                    curveTo(1.570f, 4.893f, 1.913f, 6.784f, 2.722f, 8.172f)
                    // (7.0, 11.669) is the inner bottom point. The outer edge at y 12.95 sits
                    // about 1.28 units below it, which sets the band thickness at the bottom.
                    curveTo(4.024f, 10.409f, 6.332f, 11.416f, 7.0f, 11.669f)
                    curveTo(7.666f, 11.413f, 9.982f, 10.398f, 11.278f, 8.172f)
                    curveTo(12.088f, 6.784f, 12.429f, 4.892f, 11.370f, 3.798f)
                    curveTo(10.863f, 3.274f, 10.320f, 3.005f, 9.758f, 2.999f)
                    lineTo(9.737f, 2.999f)
                    // From here the outline turns inward from the right lobe and draws a notch
                    // down to (7.052, 9.050), then climbs back out along the inner edge.
                    curveTo(8.836f, 2.999f, 8.003f, 3.634f, 7.461f, 4.170f)
                    curveTo(7.224f, 4.393f, 7.099f, 4.679f, 7.099f, 4.986f)
                    curveTo(7.099f, 5.294f, 7.223f, 5.580f, 7.447f, 5.792f)
                    lineTo(8.447f, 6.737f)
                    curveTo(8.569f, 6.852f, 8.640f, 7.010f, 8.642f, 7.176f)
                    curveTo(8.645f, 7.343f, 8.581f, 7.504f, 8.463f, 7.622f)
                    lineTo(7.052f, 9.050f)
                    curveTo(6.809f, 9.297f, 6.410f, 9.301f, 6.161f, 9.061f)
                    curveTo(5.911f, 8.821f, 5.907f, 8.427f, 6.150f, 8.180f)
                    lineTo(7.116f, 7.201f)
                    lineTo(6.577f, 6.692f)
                    curveTo(6.100f, 6.243f, 5.839f, 5.635f, 5.839f, 4.984f)
                    curveTo(5.839f, 4.332f, 6.103f, 3.726f, 6.582f, 3.276f)
                    curveTo(7.599f, 2.271f, 8.710f, 1.742f, 9.770f, 1.752f)
                    curveTo(10.684f, 1.762f, 11.528f, 2.160f, 12.279f, 2.935f)
                    curveTo(13.893f, 4.602f, 13.336f, 7.132f, 12.370f, 8.792f)
                    curveTo(10.601f, 11.831f, 7.332f, 12.878f, 7.195f, 12.922f)
                    curveTo(7.133f, 12.940f, 7.070f, 12.950f, 7.005f, 12.950f)
                    close()
                }
            }
        }
        .build()
        // Storing into the cache before returning makes every later read hit the early return
        // above.
        notInterestedCache = vector
        return notInterestedCache!!
    }
