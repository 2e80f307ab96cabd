/*
 * Compares each layout snapshot with the one before it. It acts only when the first data key
 * changed while the top spacer was the first visible item. In that case it scrolls so that the
 * item anchored in the earlier snapshot returns to the same offset.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class PrependAnchorCollector(
    private val prev: Ref.ObjectRef<PrependSnapshot?>,
    private val scrollState: LazyListState,
    private val chatHistoryListState: State<List<ItemChatHistoryModel>>,
) : FlowCollector<PrependSnapshot> {
    override suspend fun emit(cur: PrependSnapshot) {
        val p = prev.element
        prev.element = cur

        // The first snapshot only seeds prev and never triggers a scroll.
        if (p == null) return

        val prepended =
            p.dataFirstKey != null &&
                cur.dataFirstKey != p.dataFirstKey &&
                p.firstVisibleKey == "topSpacer" &&
                p.anchorKey != null

        if (!prepended) return

        val anchorIdx = chatHistoryListState.value
            .indexOfFirst { it.contentKey == p.anchorKey }
        // Index 0 is skipped, so an anchor that is still the first data item, or is no longer in
        // the list, causes no scroll.
        if (anchorIdx > 0) {
            // +1 skips the leading top spacer item
            scrollState.scrollToItem(anchorIdx + 1, -p.anchorOffset)
        }
    }
}
