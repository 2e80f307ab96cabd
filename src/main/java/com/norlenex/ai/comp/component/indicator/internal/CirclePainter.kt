/*
 * Stateless painter that draws a black circle centered in the draw area; reporting no intrinsic
 * size leaves layout alone to set its extent.
 */
package com.norlenex.ai.comp.component.indicator.internal

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

internal object CirclePainter : Painter() {

    // 此绘制器没有固有大小
    override val intrinsicSize: Size
        get() = Size.Unspecified

    // 绘制一个黑色圆形
    override fun DrawScope.onDraw() {
        drawCircle(Color.Black)
    }
}
