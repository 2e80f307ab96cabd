/*
 * Defines a 20×20 dp vector icon as an extension property on IconPack that is built once and then
 * cached, plus a preview that draws it. The getter reads a file-private nullable field, builds the
 * ImageVector on the first read and stores it, so later reads return that same instance. The icon
 * is one path filled with a horizontal peach gradient under the even-odd rule: a rounded
 * speech-bubble outline with a figure-eight loop cut out of it. The preview draws the icon twice
 * at 40 dp, once with its own colours and once tinted grey.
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
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

public val IconPack.BenefitUnlimitedMessages: ImageVector
    get() {
        // Returns the stored vector when an earlier read already built it; the !! is needed
        // because a mutable top-level var cannot be smart-cast after the null check.
        if (_BenefitUnlimitedMessages != null) {
            return _BenefitUnlimitedMessages!!
        }
        // The viewport and default size are both 20, so one path unit is one dp at the default
        // size. At the preview's 40 dp, each unit becomes 2 dp.
        _BenefitUnlimitedMessages = ImageVector.Builder(
            name = "BenefitUnlimitedMessages",
            defaultWidth = 20.0.dp,
            defaultHeight = 20.0.dp,
            viewportWidth = 20.0f,
            viewportHeight = 20.0f,
        ).apply {
            // The gradient runs from x=3 to x=17, the bubble's full width, so colour changes only
            // along x. The first stop at 0.036 keeps about 0.5 units (14 × 0.036) of solid start
            // colour near the left edge. With EvenOdd, the inner contour sits inside the outer one
            // and is left unfilled as a hole. Because stroke is null, the stroke width, cap, join
            // and miter settings have no effect.
            path(
                fill = Brush.linearGradient(
                    0.036f to Color(0xFFF3CEBC),
                    1f to Color(0xFFF7A782),
                    start = Offset(3.0f, 10.743f),
                    end = Offset(17.0f, 10.743f),
                ),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = DefaultStrokeLineCap,
                strokeLineJoin = DefaultStrokeLineJoin,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.EvenOdd,
            ) {
                // Outer contour: a box from (3,5) to (17,14.913) with corners of radius 2, and a
                // small tail dipping below the bottom edge between x≈8.76 and x≈11.24.
                moveTo(15.0f, 5.0f)
                lineTo(5.0f, 5.0f)
                curveTo(3.895f, 5.0f, 3.0f, 5.895f, 3.0f, 7.0f)
                lineTo(3.0f, 12.913f)
                curveTo(3.0f, 14.018f, 3.895f, 14.913f, 5.0f, 14.913f)
                lineTo(7.26f, 14.913f)
                curveTo(7.835f, 14.913f, 8.382f, 15.16f, 8.762f, 15.592f)
                lineTo(9.249f, 16.146f)
                curveTo(9.647f, 16.599f, 10.353f, 16.599f, 10.751f, 16.146f)
                lineTo(11.238f, 15.592f)
                curveTo(11.618f, 15.16f, 12.165f, 14.913f, 12.74f, 14.913f)
                lineTo(15.0f, 14.913f)
                curveTo(16.105f, 14.913f, 17.0f, 14.018f, 17.0f, 12.913f)
                lineTo(17.0f, 7.0f)
                curveTo(17.0f, 5.895f, 16.105f, 5.0f, 15.0f, 5.0f)
                close()
                // Inner contour: a figure-eight whose loops are centred near (7.31, 9.92) and
                // (12.69, 9.92). The outer radius is about 2.42 (12.346 − 9.923) and the inner
                // radius about 1.42, giving a band 1 unit thick.
                moveTo(8.802f, 11.772f)
                quadTo(8.988f, 11.64f, 9.181f, 11.476f)
                quadTo(9.265f, 11.405f, 9.311f, 11.305f)
                quadTo(9.357f, 11.205f, 9.357f, 11.095f)
                quadTo(9.357f, 11.046f, 9.348f, 10.997f)
                quadTo(9.338f, 10.949f, 9.319f, 10.904f)
                quadTo(9.3f, 10.858f, 9.273f, 10.817f)
                quadTo(9.246f, 10.776f, 9.211f, 10.741f)
                quadTo(9.176f, 10.707f, 9.135f, 10.679f)
                quadTo(9.094f, 10.652f, 9.049f, 10.633f)
                quadTo(9.003f, 10.614f, 8.955f, 10.605f)
                quadTo(8.906f, 10.595f, 8.857f, 10.595f)
                quadTo(8.768f, 10.595f, 8.685f, 10.626f)
                quadTo(8.602f, 10.656f, 8.534f, 10.714f)
                quadTo(8.373f, 10.85f, 8.221f, 10.959f)
                quadTo(7.679f, 11.346f, 7.308f, 11.346f)
                quadTo(6.718f, 11.346f, 6.301f, 10.929f)
                quadTo(5.885f, 10.513f, 5.885f, 9.923f)
                quadTo(5.885f, 9.334f, 6.301f, 8.917f)
                quadTo(6.718f, 8.5f, 7.308f, 8.5f)
                quadTo(7.679f, 8.5f, 8.221f, 8.888f)
                quadTo(8.843f, 9.332f, 9.617f, 10.245f)
                // These segments are each at most 0.001 units long, at the point where the strands
                // cross near (9.62, 10.25); they do not change the visible shape.
                lineTo(9.618f, 10.246f)
                lineTo(9.619f, 10.246f)
                lineTo(9.619f, 10.246f)
                lineTo(9.619f, 10.247f)
                quadTo(11.399f, 12.346f, 12.692f, 12.346f)
                quadTo(13.696f, 12.346f, 14.406f, 11.636f)
                quadTo(15.115f, 10.927f, 15.115f, 9.923f)
                quadTo(15.115f, 8.919f, 14.406f, 8.21f)
                quadTo(13.696f, 7.5f, 12.692f, 7.5f)
                quadTo(12.001f, 7.5f, 11.198f, 8.074f)
                quadTo(11.012f, 8.206f, 10.819f, 8.37f)
                lineTo(10.819f, 8.37f)
                quadTo(10.735f, 8.441f, 10.689f, 8.541f)
                quadTo(10.643f, 8.641f, 10.643f, 8.751f)
                quadTo(10.643f, 8.8f, 10.652f, 8.849f)
                quadTo(10.662f, 8.897f, 10.681f, 8.943f)
                quadTo(10.7f, 8.988f, 10.727f, 9.029f)
                quadTo(10.754f, 9.07f, 10.789f, 9.105f)
                quadTo(10.824f, 9.14f, 10.865f, 9.167f)
                quadTo(10.906f, 9.194f, 10.951f, 9.213f)
                quadTo(10.997f, 9.232f, 11.045f, 9.242f)
                quadTo(11.094f, 9.251f, 11.143f, 9.251f)
                quadTo(11.232f, 9.251f, 11.315f, 9.221f)
                quadTo(11.398f, 9.19f, 11.466f, 9.133f)
                quadTo(11.627f, 8.996f, 11.779f, 8.888f)
                quadTo(12.322f, 8.5f, 12.692f, 8.5f)
                quadTo(13.282f, 8.5f, 13.699f, 8.917f)
                quadTo(14.115f, 9.334f, 14.115f, 9.923f)
                quadTo(14.115f, 10.513f, 13.699f, 10.929f)
                quadTo(13.282f, 11.346f, 12.692f, 11.346f)
                quadTo(11.862f, 11.346f, 10.383f, 9.601f)
                quadTo(10.382f, 9.601f, 10.381f, 9.6f)
                quadTo(9.526f, 8.591f, 8.802f, 8.074f)
                quadTo(7.999f, 7.5f, 7.308f, 7.5f)
                quadTo(6.304f, 7.5f, 5.594f, 8.21f)
                quadTo(4.885f, 8.919f, 4.885f, 9.923f)
                quadTo(4.885f, 10.927f, 5.594f, 11.636f)
                quadTo(6.304f, 12.346f, 7.308f, 12.346f)
                quadTo(7.999f, 12.346f, 8.802f, 11.772f)
                close()
            }
        }.build()

        // The field was assigned just above, so this returns the newly built instance.
        return _BenefitUnlimitedMessages!!
    }

@Preview
@Composable
private fun Preview() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Color.Unspecified applies no tint, so the gradient fill is drawn as defined.
        Icon(
            imageVector = IconPack.BenefitUnlimitedMessages,
            contentDescription = "Benefit More Avatar",
            modifier = Modifier.size(40.dp),
            tint = Color.Unspecified,
        )
        // A concrete tint recolours the whole shape flat grey, so the gradient is not visible in
        // this copy.
        Icon(
            imageVector = IconPack.BenefitUnlimitedMessages,
            contentDescription = "Benefit More Avatar",
            modifier = Modifier.size(40.dp),
            tint = Color(0xFF999999),
        )
    }
}

/**
 * Holds the cached icon. It stays null until the getter's first read and is never reset in this
 * file.
 */
private var _BenefitUnlimitedMessages: ImageVector? = null
