/*
 * Observes nested scroll without taking part in it. Before the child list scrolls, a downward drag
 * of more than 5 pixels fires the expand callback, and the list still receives the whole scroll.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

/**
 * 半背景列表区域的固定 nested scroll 连接。
 * 实现 [NestedScrollConnection] 接口，处理半背景跟随逻辑。
 * @param onExpandHalfBackground 用户向下拖拽时触发半背景展开的回调。
 */
class HalfBackgroundScrollConnection(
    private val onExpandHalfBackground: () -> Unit,
) : NestedScrollConnection {
    /**
     * 在滚动消费前拦截滚动事件。当顶部列表向下拖动时（available.y >5f），
     * 触发半背景展开；始终返回零偏移，不消费任何滚动。
     */
    override fun onPreScroll(
        available: Offset,
        source: NestedScrollSource,
    ): Offset {
        // The check runs on every pre-scroll event, so one long drag can call the callback many
        // times.
        if (available.y > 5f) onExpandHalfBackground()
        return Offset.Zero
    }
}
