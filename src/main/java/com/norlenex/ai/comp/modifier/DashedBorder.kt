/*
 * Draws a dashed outline over a composable's content in two forms: one follows an optional Shape,
 * the other is a rounded rectangle with a single corner radius. Both convert each Dp argument to
 * pixels with the current density. Both build one dash PathEffect from dash, gap and phase, then
 * stroke the outline after the content is drawn.
 */
package com.norlenex.ai.comp.modifier

import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 为当前Composable添加虚线描边。
 * @param width 描边线宽对应的Dp
 * @param color 描边线条颜色
 * @param shape 描边的形状，为null时按矩形绘制
 * @param dashWidth 虚线中绘制部分的长度
 * @param gapWidth 虚线中镂空部分的长度
 * @param phase 第一个虚线的起始偏移量
 */
fun Modifier.dashedBorder(
    width: Dp, color: Color,
    shape: Shape? = null,
    dashWidth: Dp = 4.dp,
    gapWidth: Dp = 4.dp,
    phase: Dp = 0.dp
): Modifier = composed {
    // Reading the density inside composed ties every pixel value to this composition; for example,
    // 4.dp at density 2.5 becomes 10px dashes.
    val density = LocalDensity.current
    val strokeWidth = with(density) { width.toPx() }
    val pathIntervalDash = with(density) { dashWidth.toPx() }
    // 如果是Dp.Unspecified，那么返回的将会是NaN
    val pathIntervalGap = with(density) { gapWidth.toPx() }
    val normalizedPhase = with(density) { phase.toPx() }
    // The effect is keyed on pixel values, so it is rebuilt only when the dash, gap or phase
    // change in pixels.
    val pathDashEffect = remember(pathIntervalDash, pathIntervalGap, normalizedPhase) {
        PathEffect.dashPathEffect(
            floatArrayOf(pathIntervalDash, pathIntervalGap),
            normalizedPhase
        )
    }
    drawWithContent {
        // The content is drawn first so the border is painted on top of it, not hidden underneath.
        drawContent()
        if (shape != null) {
            // DrawScope本身就是Density，直接作为createOutline的density参数
            val outline = shape.createOutline(size, layoutDirection, this)
            drawOutline(
                outline, color,
                style = Stroke(
                    width = strokeWidth, pathEffect = pathDashEffect
                )
            )
        } else {
            // Without a cornerRadius argument the corners are square, so a null shape strokes a
            // plain rectangle over the full draw size.
            drawRoundRect(
                color,
                style = Stroke(
                    width = strokeWidth, pathEffect = pathDashEffect
                )
            )
        }
    }
}

/**
 * This variant uses one radius for both x and y on all four corners.
 */
fun Modifier.dashedBorder(
    width: Dp, color: Color, cornerRadius: Dp,
    dashWidth: Dp = 4.dp,
    gapWidth: Dp = 4.dp,
    phase: Dp = 0.dp
): Modifier = composed {
    val density = LocalDensity.current
    val strokeWidth = with(density) { width.toPx() }
    val cornerRadiusPx = with(density) { cornerRadius.toPx() }
    val pathIntervalDash = with(density) { dashWidth.toPx() }
    val pathIntervalGap = with(density) { gapWidth.toPx() }
    val normalizedPhase = with(density) { phase.toPx() }
    val pathDashEffect = remember(pathIntervalDash, pathIntervalGap, normalizedPhase) {
        PathEffect.dashPathEffect(
            floatArrayOf(pathIntervalDash, pathIntervalGap),
            normalizedPhase
        )
    }
    drawWithContent {
        drawContent()
        // The stroke is centred on the rectangle edge, so half of strokeWidth falls outside the
        // composable's bounds.
        drawRoundRect(
            color, cornerRadius = CornerRadius(cornerRadiusPx),
            style = Stroke(
                width = strokeWidth, pathEffect = pathDashEffect
            )
        )
    }
}
