/*
 * Lets a sheet's drag offset take part in nested scrolling, for user input only. While the offset
 * is above zero, pre-scroll moves it and consumes that delta; downward scroll left over after the
 * inner content grows it; and a fling calls finishDrag and consumes all velocity.
 */
package com.norlenex.ai.compose.iaa.chatlimit

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

class ChatAdSheetScrollConnection(
    private val dragOffset: MutableFloatState,
    private val finishDrag: () -> Unit,
) : NestedScrollConnection {

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        // 非用户输入或偏移已归零时不介入滚动
        if (source != NestedScrollSource.UserInput || dragOffset.floatValue <= 0f) {
            return Offset.Zero // 传递
        }
        // 手指跟手拖拽阶段：手指向上推（available.y < 0）→ offset 减小；向下拉（available.y > 0）→ 增大并消费
        val before = dragOffset.floatValue
        // Clamping at zero: offset 30 with an upward push of 50 consumes only -30, so -20 reaches
        // the inner content.
        dragOffset.floatValue = (before + available.y).coerceAtLeast(0f)
        // 提前消费本次滚动
        return Offset(0f, dragOffset.floatValue - before)
    }

    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
        if (source != NestedScrollSource.UserInput || available.y <= 0f) {
            return Offset.Zero // 传递
        }
        // 内部滚动区域内已消费完，仍有剩余向下 → 继续拖拽关闭
        dragOffset.floatValue = dragOffset.floatValue + available.y
        return Offset(0f, available.y)
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        // 只要偏移未归零，就结束拖拽
        if (dragOffset.floatValue <= 0f) return Velocity.Zero
        // Returning all velocity stops the inner content from flinging once the drag ends.
        finishDrag()
        // 提前消费本次惯性滚动
        return available
    }
}
