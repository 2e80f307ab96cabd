/*
 * Defines a half-ellipse outline and a preview that builds a decorated card header from it.
 * OvalShape scales a 332 × 76 design box to the given size and traces the upper half of an
 * ellipse, so the flat side lies on the bottom edge. The preview measures its column width and
 * derives two scale factors that widen a filled dome by 32 dp and a dashed dome by 40 dp. It
 * offsets both domes downward by the height they gain, puts a purple panel with a toggle button
 * beneath, and draws three small stars on top.
 */
package com.norlenex.ai.comp.shape

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import com.norlenex.ai.comp.modifier.dashedBorder
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.auxIntimacy
import com.norlenex.ai.comp.theme.brandColor

class OvalShape : Shape {
    override fun createOutline(
        size: Size, layoutDirection: LayoutDirection, density: Density
    ): Outline {
        val width = size.width
        val height = size.height

        // Design reference dimensions
        val designWidth = 332f
        val designHeight = 76f

        // Width and height scale separately, so the dome stretches to any aspect ratio; a 664 ×
        // 152 size gives scaleX = scaleY = 2.
        val scaleX = width / designWidth
        val scaleY = height / designHeight

        val path = Path().apply {
            // Start from bottom-left
            moveTo(0f * scaleX, 76f * scaleY)

            // The rect is twice the design height, so a 180° sweep starting at 180° traces only
            // its upper half, from (0, 76) over (166, 0) to (332, 76) in design units. forceMoveTo
            // starts the contour at the arc's first point, which is the same point the moveTo set.
            arcTo(
                rect = Rect(
                    left = 0f * scaleX,
                    top = 0f * scaleY,
                    right = 332f * scaleX,
                    bottom = 152f * scaleY
                ),
                startAngleDegrees = 180f,
                sweepAngleDegrees = 180f,
                forceMoveTo = true
            )

            // Closing adds the straight bottom edge back to the start.
            close()
        }
        return Outline.Generic(path)
    }
}

@Composable
@ThemePreviews
private fun PreviewOvalShape() = AppTheme(isDarkTheme = false) {
    val density = LocalDensity.current

    // Measured column width; it stays 0.dp until the first layout pass reports a size.
    var mainSize by remember { mutableStateOf(0.dp) }

    var windowBottomPadding by remember { mutableStateOf(0.dp) }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 40.dp)
            .clip(RoundedCornerShape(
                bottomStart = 16.dp,
                bottomEnd = 16.dp
            )),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .onGloballyPositioned { layoutCoordinates ->
                    with(density) {
                        mainSize =
                            layoutCoordinates.size.width.toDp()
                    }
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {

                val shape = OvalShape()
                // 椭圆宽高比
                val ratio = 4.4210525f
                // 缩放后分别比原宽度多出 32dp / 40dp
                val scale3 = if (mainSize == 0.dp) 1f else (mainSize + 32.dp) / mainSize
                val scale4 = if (mainSize == 0.dp) 1f else (mainSize + 40.dp) / mainSize
                // 缩放带来的高度增量，用于向下偏移
                val scale3Distance = ((scale3 - 1) * mainSize) / ratio
                val scale4Distance = ((scale4 - 1) * mainSize) / ratio
                // The filled dome is padded by both increments, but the dashed one only by 1.25
                // times the larger increment. With the numbers above that is about 16.3 dp against
                // 11.3 dp.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = scale4Distance + scale3Distance)
                        .scale(scale3)
                        .aspectRatio(ratio)
                        .background(
                            MaterialTheme.colorScheme.brandColor,
                            shape
                        ))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = (scale4Distance) * 1.25f)
                        .scale(scale4)
                        .aspectRatio(ratio)
                        .dashedBorder(
                            width = 1.dp,
                            color = MaterialTheme.colorScheme.brandColor.copy(alpha = 0.4f),
                            shape = shape,
                            dashWidth = 4.dp,
                            gapWidth = 4.dp
                        )
                )
            }
            // animateContentSize animates the height when windowBottomPadding flips. The first
            // padding applies that state above and below, and the second adds a fixed 16 dp inset.
            Box(
                modifier = Modifier
                    .animateContentSize()
                    .fillMaxWidth()
                    .background(
                        Color(0xFF9668FF),
                        RoundedCornerShape(
                            bottomStart = 16.dp,
                            bottomEnd = 16.dp
                        ),
                    )
                    .padding(vertical = windowBottomPadding)
                    .padding(16.dp),
                contentAlignment = Alignment.Center
            ) {
                Button(
                    onClick = remember { { windowBottomPadding = if(windowBottomPadding==0.dp) 16.dp else 0.dp } }
                ) {
                    Text("Click Me!!!!")
                }
            }

        }


        // These stars come after the Column, so the Box draws them over the domes. The first keeps
        // the top-start alignment; the other two align to the top end.
        Box(
            modifier = Modifier
                .padding(start = 18.dp, top = 27.dp)
                .rotate(33f)
                .size(16.dp)
                .background(
                    color = MaterialTheme.colorScheme.brandColor,
                    shape = StarShape()
                )
        )
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 18.dp, end = 24.dp)
                .rotate(33f)
                .size(12.dp)
                .background(
                    color = MaterialTheme.colorScheme.brandColor,
                    shape = StarShape()
                )
        )
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 14.dp, end = 14.dp)
                .rotate(77f)
                .size(6.dp)
                .background(
                    color = MaterialTheme.colorScheme.auxIntimacy,
                    shape = StarShape()
                )
        )
    }
}
