// Stand-in for ByteDance/VolcEngine AppLog DevTools (com.bytedance.applog.devtools, not served):
// there is no floating debug button to show or hide.
package com.bytedance.applog.devtools

object AppLogDevTools {
    @JvmStatic
    fun setFloatingButtonVisible(visible: Boolean) {
    }
}
