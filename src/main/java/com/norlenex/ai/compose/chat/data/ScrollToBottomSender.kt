/*
 * Queues a scroll-to-bottom event on the view model's channel, suspending until the channel
 * accepts it.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.compose.chat.ScrollToBottomEvent

/**
 * 文件说明：把滚动到底部事件发送到 ChatDetailVM 的 `_scrollToBottomEvent` 通道。
 */
suspend fun ChatDetailVM.sendScrollToBottom(msg: ScrollToBottomEvent) {
    _scrollToBottomEvent.send(msg)
}
