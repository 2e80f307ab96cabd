/*
 * Turns callbacks into a PageNavigationPopup: onNavigate runs the given callback, and shouldShow
 * returns true when skipCheck is set or no check callback is given, and otherwise returns that
 * callback's result.
 */
package com.norlenex.ai.middleware.common.popup

/**
 * 简单的页面跳转弹窗实现
 */
class SimplePageNavigationPopup(
    private val popupId: String,
    private val popupPriority: Int = 0,
    private val skipCheck: Boolean = false,
    private val onNavigateCallback: () -> Unit,
    private val shouldShowCallback: (suspend () -> Boolean)? = null
) : PageNavigationPopup() {
    
    override val id: String = popupId
    
    override val priority: Int = popupPriority
    
    override suspend fun shouldShow(): Boolean {
        return if (skipCheck) {
            true
        } else {
            shouldShowCallback?.invoke() ?: true
        }
    }
    
    override fun onNavigate() {
        onNavigateCallback()
    }
}
