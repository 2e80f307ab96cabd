/*
 * On every snapshot change, builds a PrependSnapshot from the list data and the layout, then
 * passes it to PrependAnchorCollector. The collector reads and replaces the previous snapshot
 * through the shared Ref holder.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import kotlin.jvm.internal.Ref

/**
 * Prepend으로 History가 앞쪽에 붙은 케이스에서만
 * "사용자가 보던 메시지"가 화면 위치를 유지하도록 anchor 기준으로 보정한다.
 */
internal suspend fun updatePrependAnchor(
    scrollState: LazyListState,
    chatHistoryListState: State<List<ItemChatHistoryModel>>,
) {
    // Starts as null, so the first emission is never treated as a prepend.
    val prev = Ref.ObjectRef<PrependSnapshot?>()

    snapshotFlow {
        val layoutInfo = scrollState.layoutInfo
        // The anchor is the first visible item that is neither spacer. When no such item is
        // visible, anchorKey is null and the offset falls back to 0, and the collector then
        // ignores the change.
        val anchor = layoutInfo.visibleItemsInfo.firstOrNull { it.key != "topSpacer" && it.key != "bottomSpacer" }
        PrependSnapshot(
            dataFirstKey = chatHistoryListState.value.firstOrNull()?.contentKey,
            firstVisibleKey = layoutInfo.visibleItemsInfo.firstOrNull()?.key,
            anchorKey = anchor?.key,
            anchorOffset = anchor?.offset ?: 0,
        )
    }.collect(PrependAnchorCollector(prev, scrollState, chatHistoryListState))
}
