/*
 * Paints a badge shape behind a Box with centered content: a slanted left edge runs from an inset
 * point on the top down to the bottom-left corner, and both right corners are rounded. One drawing
 * lambda builds the Path and fills it, and both layout directions call it, so right-to-left only
 * adds a horizontal mirror about the centre. Two or more colors give a diagonal gradient, one
 * color gives a flat fill, and an empty list draws no shape.
 */
package com.norlenex.ai.compose.member

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.resources.R

/**
 * topLeftDp is the distance from the left edge to where the top edge starts; cornerRadiusDp is
 * later clamped to the box size.
 */
@Composable
fun MemberDiscountTrapezoidBackgroundView(
    modifier: Modifier = Modifier,
    topLeftDp: Dp = dimensionResource(R.dimen.sw_16dp),
    cornerRadiusDp: Dp = dimensionResource(R.dimen.sw_16dp),
    colors: List<Color> = listOf(
        Color(0xFFF3CEBC), // #f3cebc
        Color(0xFFF7A782)  // #f7a782
    ),
    content: @Composable BoxScope.() -> Unit = {}
) {
    Box(
        modifier = modifier.drawBehind {
            // 梯形右上角和右下角为圆角（RTL 下镜像后在左侧）
            val trapAngle = topLeftDp.toPx() // 顶部左侧向内缩进
            val w = this.size.width
            val h = this.size.height
            // Clamped to half the shorter side so the two right arcs cannot overlap; in a 168 by
            // 20 dp box the default 16 dp radius becomes 10 dp, making the right side a half
            // circle.
            val cornerRadiusPx = cornerRadiusDp.toPx().coerceAtMost(minOf(w, h) / 2f)

            val drawTrapezoid: DrawScope.() -> Unit = {
                val trapPath = Path().apply {
                    // 从顶边左侧开始（内缩）
                    moveTo(trapAngle, 0f)
                    // 顶边向右到 (w - r, 0) 再接右上角圆角
                    lineTo(w - cornerRadiusPx, 0f)
                    // Quarter arc from the top of its bounding square clockwise to its right side,
                    // ending at (w, r) so the next lineTo continues straight down.
                    arcTo(
                        rect = Rect(
                            left = w - 2f * cornerRadiusPx,
                            top = 0f,
                            right = w,
                            bottom = 2f * cornerRadiusPx
                        ),
                        startAngleDegrees = -90f,
                        sweepAngleDegrees = 90f,
                        forceMoveTo = false
                    )
                    // 右边 + 右下角圆角 + 底边
                    lineTo(w, h - cornerRadiusPx)
                    // Second quarter arc from the right side down to the bottom, ending at (w - r,
                    // h).
                    arcTo(
                        rect = Rect(
                            left = w - 2f * cornerRadiusPx,
                            top = h - 2f * cornerRadiusPx,
                            right = w,
                            bottom = h
                        ),
                        startAngleDegrees = 0f,
                        sweepAngleDegrees = 90f,
                        forceMoveTo = false
                    )
                    // The bottom edge runs to x = 0 while the top edge started at trapAngle, so
                    // close() draws the slanted left side.
                    lineTo(0f, h)
                    close()
                }

                if (colors.size > 1) {
                    val startX = 0f
                    val startY = 0f
                    val endX = w
                    val endY = h
                    // The gradient axis spans the whole box from top-left to bottom-right, so
                    // colors follow the box diagonal rather than the shape's own outline.
                    val brush = Brush.linearGradient(
                        colors = colors,
                        start = Offset(startX, startY),
                        end = Offset(endX, endY)
                    )
                    drawPath(path = trapPath, brush = brush)
                } else if (colors.isNotEmpty()) {
                    drawPath(path = trapPath, color = colors[0])
                }
            }

            if (layoutDirection == LayoutDirection.Rtl) {
                // RTL 时水平镜像绘制，使圆角出现在左侧
                val previousSize = drawContext.size
                val canvas = drawContext.canvas
                canvas.save()
                try {
                    drawContext.transform.apply {
                        // Scaling x by -1 about the centre maps each x to w - x, so the rounded
                        // corners land on the left and the inset top point moves to the right.
                        scale(-1f, 1f, Offset(size.width / 2f, size.height / 2f))
                    }
                    drawTrapezoid()
                } finally {
                    // Restoring in finally undoes the mirror even if drawing throws, and the size
                    // read before the transform is written back.
                    canvas.restore()
                    drawContext.size = previousSize
                }
            } else {
                drawTrapezoid()
            }
        },
        contentAlignment = Alignment.Center
    ) {
        content()
    }
}

@ThemePreviews
@Composable
private fun Trapezoid_Preview() {
    AppTheme {
        MemberDiscountTrapezoidBackgroundView(
            modifier = Modifier.width(168.dp).height(20.dp)
        ) {
            Text(
                text = "50%off",
                modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp)
            )
        }
    }
}

@ThemePreviews
@Composable
private fun TrapezoidSingleColor_Preview() {
    AppTheme {
        MemberDiscountTrapezoidBackgroundView(
            modifier = Modifier.width(168.dp).height(20.dp),
            colors = listOf(Color(0xFFF3CEBC))
        ) {
            Text(
                text = "50%off",
                modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp)
            )
        }
    }
}

@ThemePreviews
@Composable
private fun TrapezoidFailed_Preview() {
    AppTheme {
        MemberDiscountTrapezoidBackgroundView(
            modifier = Modifier.width(168.dp).height(20.dp)
        ) {
            Text(
                text = "购买失败，请重试",
                modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp)
            )
        }
    }
}
