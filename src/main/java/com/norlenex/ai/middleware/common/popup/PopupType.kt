package com.norlenex.ai.middleware.common.popup

/**
 * 弹窗类型
 */
enum class PopupType {
    /**
     * 普通弹窗
     */
    DIALOG,
    
    /**
     * 页面跳转弹窗
     */
    PAGE_NAVIGATION
}
