/*
 * Lazily builds the MemberBenefitExpand icon on a 32 dp, 32-unit viewport, caches it in
 * `_MemberBenefitExpand`, and previews it. Only the first getter read runs the Builder; later
 * reads, including the preview's, return the stored ImageVector. The icon is two identical opaque
 * gray downward chevrons 8 units apart, with the lower one faded.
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
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

public val IconPack.MemberBenefitExpand: ImageVector
    get() {
        if (_MemberBenefitExpand != null) {
            return _MemberBenefitExpand!!
        }
        _MemberBenefitExpand = Builder(name = "MemberBenifitExpand", defaultWidth = 32.0.dp,
                defaultHeight = 32.0.dp, viewportWidth = 32.0f, viewportHeight = 32.0f).apply {
            // Upper chevron: from a rounded end at (6, 6), it slopes to a rounded inner point near
            // (16, 12.4), rises to (26, 6), and returns along an outer edge through about (16,
            // 16.7). It ends at its start point, so the fill needs no `close()`.
            path(fill = SolidColor(Color(0xFF666666)), stroke = null, strokeLineWidth = 0.0f,
                    strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Miter, strokeLineMiter = 4.0f,
                    pathFillType = PathFillType.EvenOdd) {
                moveTo(6.0f, 6.0f)
                curveTo(6.433f, 6.0f, 6.854f, 6.14f, 7.2f, 6.4f)
                lineTo(14.539f, 11.904f)
                curveTo(15.405f, 12.554f, 16.595f, 12.554f, 17.461f, 11.904f)
                lineTo(24.8f, 6.4f)
                curveTo(25.146f, 6.14f, 25.567f, 6.0f, 26.0f, 6.0f)
                curveTo(27.922f, 6.0f, 28.738f, 8.447f, 27.2f, 9.6f)
                lineTo(19.2f, 15.6f)
                curveTo(17.304f, 17.022f, 14.696f, 17.022f, 12.8f, 15.6f)
                lineTo(4.8f, 9.6f)
                curveTo(3.262f, 8.447f, 4.078f, 6.0f, 6.0f, 6.0f)
            }
            // Same outline with every y raised by 8. `fillAlpha` 0.4 draws this chevron at 40%
            // opacity; `strokeAlpha` has no visible effect because `stroke` is null.
            path(fill = SolidColor(Color(0xFF666666)), fillAlpha = 0.4f, stroke = null,
                    strokeAlpha = 0.4f, strokeLineWidth = 0.0f,
                    strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Miter, strokeLineMiter = 4.0f,
                    pathFillType = PathFillType.EvenOdd) {
                moveTo(6.0f, 14.0f)
                curveTo(6.433f, 14.0f, 6.854f, 14.14f, 7.2f, 14.4f)
                lineTo(14.539f, 19.904f)
                curveTo(15.405f, 20.554f, 16.595f, 20.554f, 17.461f, 19.904f)
                lineTo(24.8f, 14.4f)
                curveTo(25.146f, 14.14f, 25.567f, 14.0f, 26.0f, 14.0f)
                curveTo(27.922f, 14.0f, 28.738f, 16.447f, 27.2f, 17.6f)
                lineTo(19.2f, 23.6f)
                curveTo(17.304f, 25.022f, 14.696f, 25.022f, 12.8f, 23.6f)
                lineTo(4.8f, 17.6f)
                curveTo(3.262f, 16.447f, 4.078f, 14.0f, 6.0f, 14.0f)
            }
        }
            .build()
        return _MemberBenefitExpand!!
    }

private var _MemberBenefitExpand: ImageVector? = null

/**
 * Studio preview only: it shows the icon at its default 32 dp inside 16 dp of padding.
 */
@Composable
@Preview
private fun IconPreview() {
    Box(modifier = Modifier.padding(16.dp)) {
        Icon(imageVector = IconPack.MemberBenefitExpand, contentDescription = "Chat")
    }
}
