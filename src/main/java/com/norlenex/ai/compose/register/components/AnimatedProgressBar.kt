/*
 * Draws a stepped progress bar on a Canvas. It paints a translucent rounded track, then an opaque
 * rounded fill whose width animates toward currentStep out of totalStep equal segments. Once the
 * animated step passes 0.1, a small pointed tip with a rounded apex is drawn on the fill's right
 * edge. In right-to-left layouts the whole drawing is mirrored horizontally, so the bar fills from
 * the right.
 */
package com.norlenex.ai.compose.register.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.theme.brandColor
import com.norlenex.ai.resources.R
import kotlin.math.sqrt

/**
 * currentStep is not clamped, so values above totalStep push the fill past the canvas width.
 */
@Composable
fun AnimatedProfileProgressBar(
    currentStep: Int, // Step hiện tại (vd: 1, 2, 3...)
    modifier: Modifier = Modifier,
    totalStep: Int = 5,
    height: Dp = dimensionResource(R.dimen.sw_12dp),
    width: Dp = dimensionResource(R.dimen.sw_156dp),
    activeColor: Color = MaterialTheme.colorScheme.brandColor,
    inactiveColor: Color = MaterialTheme.colorScheme.brandColor.copy(alpha = 0.1f)
) {
    // Animate giá trị step
    val animatedStep by animateFloatAsState(targetValue = currentStep.toFloat())

    val cornerRadiusDp = dimensionResource(R.dimen.sw_6dp)
    val slantWidthDp = dimensionResource(R.dimen.sw_8dp)

    // The Box takes only the height, while the Canvas inside is sized by both width and height.
    Box(modifier = modifier.height(height), contentAlignment = Alignment.TopStart) {
        Canvas(modifier = Modifier
            .width(width)
            .height(height)) {
            val w = size.width
            val h = size.height
            // Example: w = 156px and totalStep = 5 give stepWidth 31.2, so animatedStep 2 gives
            // activeWidth 62.4.
            val stepWidth = w / totalStep

            // Hàm vẽ con
            fun drawContent() {
                // 1. Vẽ nền (Track)
                drawRoundRect(
                    color = inactiveColor,
                    topLeft = Offset(0f, 0f),
                    size = Size(w, h),
                    cornerRadius = CornerRadius(cornerRadiusDp.toPx())
                )

                // 2. Vẽ phần Active
                val activeWidth = animatedStep * stepWidth

                drawRoundRect(
                    color = activeColor,
                    topLeft = Offset(0f, 0f),
                    size = Size(activeWidth, h),
                    cornerRadius = CornerRadius(cornerRadiusDp.toPx())
                )

                // This threshold keeps the tip hidden while the animated step is near zero, where
                // it would otherwise poke out at the left edge.
                if (animatedStep > 0.1f) {
                    // Đỉnh dốc giống hình ảnh
                    val slantWidth = slantWidthDp.toPx()
                    val spacing = 4.dp.toPx()
                    val halfW = slantWidth / 2f

                    // Ranh giới trái và đỉnh nhọn bên phải
                    val startTop = activeWidth - halfW
                    val endTop = activeWidth + halfW
                    val pointY = h / 2

                    // len is the length of each slanted edge. ctrlX and ctrlOffsetY step back
                    // along it by spacing from the apex. Example: slantWidth 8, pointY 6 gives len
                    // 10, so ctrlX = endTop - 3.2 and ctrlOffsetY = 2.4.
                    val len = sqrt(slantWidth * slantWidth + pointY * pointY)
                    // Điểm dừng trước đỉnh một đoạn spacing để bo cong
                    val ctrlX = -slantWidth / len * spacing + endTop
                    val ctrlOffsetY = pointY / len * spacing

                    // The curve uses the apex only as its control point, so it rounds the tip
                    // instead of reaching the sharp point.
                    val path = Path().apply {
                        moveTo(startTop, 0f)
                        lineTo(ctrlX, pointY - ctrlOffsetY)
                        quadraticTo(endTop, pointY, ctrlX, ctrlOffsetY + pointY)
                        lineTo(startTop, h)
                        close()
                    }

                    // Vẽ Path bo góc
                    drawPath(path, color = activeColor)
                }
            }

            // The scale about the centre maps each x to w - x.
            if (layoutDirection == LayoutDirection.Rtl) {
                withTransform({
                    scale(-1f, 1f, pivot = Offset(w / 2f, h / 2f))
                }) { drawContent() }
            } else {
                drawContent()
            }
        }
    }
}
