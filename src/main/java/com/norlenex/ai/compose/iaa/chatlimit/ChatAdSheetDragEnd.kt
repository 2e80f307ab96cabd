/*
 * Adapts a finish callback into a drag-stopped handler that ignores release velocity.
 */
package com.norlenex.ai.compose.iaa.chatlimit

import kotlinx.coroutines.CoroutineScope

/** 拖拽停止时结束拖拽，与松手速度无关。 */
class ChatAdSheetDragEnd(
    private val finishDrag: () -> Unit,
) {
    val onDragStopped: suspend CoroutineScope.(Float) -> Unit = { finishDrag() }
}
