/*
 * Lazily builds a 20 by 20 dp vector icon as an extension property on IconPack and keeps it in a
 * file-private field, so the path is built on first read and later reads return that same
 * ImageVector. The preview draws the icon twice at 40 dp, once with its own gradient fill and once
 * with a flat grey tint.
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
import androidx.compose.ui.graphics.PathFillType.Companion.NonZero
import androidx.compose.ui.graphics.StrokeCap.Companion.Butt
import androidx.compose.ui.graphics.StrokeJoin.Companion.Miter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Backing cache for the getter, null until the first read; it is not synchronized, so concurrent
 * first reads may each build a vector, and the last assignment wins.
 */
private var _BenefitVoiceCall: ImageVector? = null

public val IconPack.BenefitVoiceCall: ImageVector
    get() {
        // Later reads return the cached vector instead of rebuilding the path.
        if (_BenefitVoiceCall != null) {
            return _BenefitVoiceCall!!
        }
        // The viewport matches the default size, so one path unit is one dp at default size; at 40
        // dp each unit becomes 2 dp.
        _BenefitVoiceCall = Builder(name = "BenefitVoiceCall", defaultWidth = 20.0.dp,
                defaultHeight = 20.0.dp, viewportWidth = 20.0f, viewportHeight = 20.0f).apply {
            // The gradient runs from x=3.5 to x=16.5, the path's leftmost and rightmost points, so
            // the colour ramp spans exactly the shape's width; the first stop at 0.036 holds the
            // first colour flat over the leftmost sliver.
            path(fill = Brush.linearGradient(0.036f to Color(4294168252), 1.0f to Color(4294420354),
                    start = Offset(3.5f, 10.0f),
                    end = Offset(16.5f, 10.0f)), stroke = null, strokeLineWidth = 0.0f,
                    strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 4.0f,
                    pathFillType = NonZero) {
                moveTo(13.52f, 10.218f)
                curveTo(15.166f, 10.218f, 16.5f, 11.519f, 16.5f, 13.124f)
                lineTo(16.5f, 13.17f)
                curveTo(16.5f, 14.704f, 15.069f, 16.0f, 13.588f, 16.0f)
                lineTo(12.894f, 16.0f)
                curveTo(12.881f, 16.0f, 12.868f, 15.999f, 12.855f, 15.998f)
                curveTo(10.502f, 15.809f, 8.08f, 14.808f, 6.556f, 13.414f)
                curveTo(4.758f, 11.77f, 3.5f, 9.249f, 3.5f, 6.906f)
                curveTo(3.5f, 5.215f, 4.791f, 4.0f, 6.48f, 4.0f)
                curveTo(8.125f, 4.0f, 9.459f, 5.301f, 9.459f, 6.906f)
                curveTo(9.459f, 8.036f, 8.783f, 8.969f, 7.751f, 9.419f)
                curveTo(8.1f, 9.966f, 8.519f, 10.467f, 8.999f, 10.91f)
                curveTo(9.554f, 11.422f, 10.169f, 11.836f, 10.815f, 12.125f)
                curveTo(11.217f, 10.993f, 12.255f, 10.218f, 13.521f, 10.218f)
                lineTo(13.52f, 10.218f)
                // close() joins back to the moveTo point, giving one filled outline under the
                // NonZero rule.
                close()
            }
        }
        .build()
        // The field was just assigned the non-null result of build().
        return _BenefitVoiceCall!!
    }

@Preview
@Composable
private fun Preview() {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // A Color.Unspecified tint leaves the path's gradient visible.
        Icon(imageVector = IconPack.BenefitVoiceCall, contentDescription =
                "Benefit More Avatar", modifier = Modifier.size(40.dp),
                tint = Color.Unspecified)
        // A concrete tint replaces the gradient with one solid colour over the same outline.
        Icon(imageVector = IconPack.BenefitVoiceCall, contentDescription =
                "Benefit More Avatar", modifier = Modifier.size(40.dp),
                tint = Color(0xFF999999))
    }
}
