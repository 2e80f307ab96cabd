/*
 * Shows a PAG animation at the bottom centre of a full-screen box, starts playback at once, and
 * passes the end event to the caller only when autoDismiss is true. The preview wraps it in
 * AppTheme with an asset spec and an empty dismiss callback.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource

import com.norlenex.ai.comp.component.pag.PAGAnimation
import com.norlenex.ai.comp.component.pag.PAGCompositionSpec
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.resources.R

/**
 * PAG 弹窗内容 Composable
 *
 * 桥接 PAGAnimation 组件，在全屏容器底部居中位置展示 PAG 动画。
 *
 * 动画播放完成时，若 autoDismiss 为 true 则调用 onDismiss。
 *
 * @param spec PAG 动画规格
 * @param iterations PAG 播放轮次
 * @param autoDismiss 播放完成后是否调用 onDismiss
 * @param onDismiss 动画播放完成回调
 */
@Composable
fun PAGPopupContent(
    spec: PAGCompositionSpec,
    iterations: Int = 1,
    autoDismiss: Boolean = true,
    onDismiss: () -> Unit
) {
    Box(modifier = Modifier.fillMaxSize()) {
        // Because padding comes before size in the chain, the bottom offset lifts the fixed-size
        // animation off the box's bottom edge instead of shrinking it.
        val bottomOffset = dimensionResource(id = R.dimen.sw_172dp)
        // The same dimension sets both width and height, so the animation is square.
        val sizePx = dimensionResource(id = R.dimen.sw_196dp)
        // With isPlaying fixed to true, playback starts on first composition; when autoDismiss is
        // false, the end event is dropped.
        PAGAnimation(
            spec = spec,
            isPlaying = true,
            iterations = iterations,
            onAnimationEnd = { if (autoDismiss) onDismiss() },
            modifier = Modifier
                .padding(bottom = bottomOffset)
                .size(sizePx)
                .align(Alignment.BottomCenter)
        )
    }
}

@ThemePreviews
@Composable
private fun IntimacyUpgradePopupPreview() {
    AppTheme {
        PAGPopupContent(
            spec = PAGCompositionSpec.Asset("preview.pag"),
            iterations = 1,
            onDismiss = {}
        )
    }
}
