/*
 * Reads the ambient layout direction while composing, and only under right-to-left wraps the
 * modifier in a graphics layer that flips its drawing horizontally.
 */
package com.norlenex.ai.comp.modifier

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

/**
 * 当当前布局方向为 RTL（右到左，如阿拉伯语）时，将本 Modifier 水平镜像翻转；非 RTL 下不施加变换。
 */
@Composable
fun Modifier.mirrorForRtl(): Modifier {
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    // A negative scaleX flips around the layer's centre, so the element keeps its laid-out size
    // and position and only its drawing is reversed.
    return if (isRtl) this.graphicsLayer { scaleX = -1f } else this
}
