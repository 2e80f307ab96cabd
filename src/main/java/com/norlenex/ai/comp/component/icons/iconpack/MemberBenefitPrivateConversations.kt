/*
 * Builds a 20 by 20 dp vector icon on first access and caches it in a file-private variable, so
 * every later read returns the same ImageVector instance. The image stacks two filled paths: a
 * faint rounded-square plate covering the whole viewport, then a shape filled with a horizontal
 * two-colour gradient drawn on top of it.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

val IconPack.MemberBenefitPrivateConversations: ImageVector
    get() {
        // A null cache means the icon has not been built yet; once it is assigned it is never
        // reset, so the builder below runs at most once per cache lifetime.
        if (_MemberBenefitPrivateConversations != null) {
            return _MemberBenefitPrivateConversations!!
        }
        _MemberBenefitPrivateConversations =
            ImageVector.Builder(
                name = "MemberBenefitPrivateConversations",
                defaultWidth = 20.0.dp,
                defaultHeight = 20.0.dp,
                viewportWidth = 20.0f,
                viewportHeight = 20.0f,
            ).apply {
                // Straight edges run from 6 to 14 on each side and each corner is a radius-6 arc,
                // giving a square with corner radius 6 that fills the 20-unit viewport; fillAlpha
                // 0.1 keeps it faint behind the second path.
                path(
                    fill = SolidColor(Color(0xFFFFECE3)),
                    fillAlpha = 0.1f,
                    pathFillType = PathFillType.NonZero,
                ) {
                    moveTo(6.0f, 0.0f)
                    lineTo(14.0f, 0.0f)
                    // Example corner: starting at (14,0), a radius-6 arc with sweep flag true ends
                    // at (20,6), which rounds the top-right corner in the y-down viewport.
                    arcTo(6.0f, 6.0f, 0.0f, false, true, 20.0f, 6.0f)
                    lineTo(20.0f, 14.0f)
                    arcTo(6.0f, 6.0f, 0.0f, false, true, 14.0f, 20.0f)
                    lineTo(6.0f, 20.0f)
                    arcTo(6.0f, 6.0f, 0.0f, false, true, 0.0f, 14.0f)
                    lineTo(0.0f, 6.0f)
                    arcTo(6.0f, 6.0f, 0.0f, false, true, 6.0f, 0.0f)
                    close()
                }
                // Start and end share y 10.05, so colour changes only along x, from x 3 to x 17,
                // the leftmost and rightmost x values reached by the outline below.
                path(
                    fill =
                        Brush.linearGradient(
                            colorStops =
                                arrayOf(
                                    0f to Color(0xFFF3CEBC),
                                    1f to Color(0xFFF7A782),
                                ),
                            start = Offset(3.0f, 10.05f),
                            end = Offset(17.0f, 10.05f),
                        ),
                    pathFillType = PathFillType.NonZero,
                ) {
                    moveTo(14.023f, 6.925f)
                    curveTo(12.912f, 5.186f, 12.156f, 5.32f, 12.156f, 5.32f)
                    curveTo(10.823f, 5.096f, 9.933f, 6.835f, 9.933f, 6.835f)
                    curveTo(8.289f, 3.804f, 6.467f, 6.256f, 6.467f, 6.256f)
                    curveTo(4.423f, 9.646f, 3.0f, 9.288f, 3.0f, 9.288f)
                    curveTo(5.5f, 16.477f, 11.633f, 14.571f, 11.633f, 14.571f)
                    curveTo(15.633f, 13.936f, 17.0f, 9.121f, 17.0f, 9.121f)
                    curveTo(15.434f, 9.355f, 14.023f, 6.925f, 14.023f, 6.925f)
                    close()
                    // Second closed subpath, drawn inside the first; under the NonZero rule it
                    // shows as a hole only if it winds opposite to the outer outline.
                    moveTo(9.999f, 10.955f)
                    curveTo(10.003f, 10.958f, 7.039f, 11.11f, 7.422f, 10.184f)
                    curveTo(7.422f, 10.184f, 9.576f, 9.334f, 12.502f, 10.184f)
                    curveTo(12.5f, 10.182f, 13.425f, 10.802f, 9.999f, 10.955f)
                    close()
                }
            }.build()

        // The non-null assertion holds because the cache was assigned just above.
        return _MemberBenefitPrivateConversations!!
    }

private var _MemberBenefitPrivateConversations: ImageVector? = null
