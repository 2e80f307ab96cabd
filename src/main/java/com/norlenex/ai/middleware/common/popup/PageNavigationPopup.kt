/*
 * Base for popups that navigate instead of drawing: type reports PAGE_NAVIGATION, ShowPopup
 * renders nothing, and subclasses supply onNavigate.
 */
package com.norlenex.ai.middleware.common.popup

import androidx.compose.runtime.Composable

abstract class PageNavigationPopup() : LocalPopupModel {
    override val type: PopupType = PopupType.PAGE_NAVIGATION

    @Composable
    override fun ShowPopup(onDismiss: () -> Unit) {
        // 页面跳转类不渲染任何内容
    }

    /** 执行页面跳转 */
    abstract fun onNavigate()
}
