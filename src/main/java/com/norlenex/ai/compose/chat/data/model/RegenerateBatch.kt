/*
 * Splits a flat list of candidate replies into batches that share a regenerate session, and each
 * batch keeps every member's original list position. groupIntoBatches walks the list once and
 * collects consecutive Results with the same non-null session id in a pending buffer. A
 * WaitingResponse, a Result without a session id, or a new session id flushes that buffer first;
 * the first two then become one-item batches. RegenerateBatch answers questions about one batch
 * and maps inner positions back to flat indices.
 */
package com.norlenex.ai.compose.chat.data.model

/**
 * 一组属于同一个 [sessionId] 的候选。
 *
 * [flatIndices] 保留 batch 内每条元素在原列表中的下标。
 */
data class RegenerateBatch(
    val sessionId: String?,
    val items: List<RegenerateText>,
    val flatIndices: List<Int>,
) {
    val size: Int get() = items.size

    /**
     * 「多选」语境的批：必须同时满足两件事
     * 1. 是 regenerate batch（[sessionId] 非空）—— 普通消息 [sessionId] 为 null，不参与多选；
     * 2. 并发 ≥ 2 条 —— 单候选场景无需选择。
     */
    fun isMultiCandidate(): Boolean = sessionId != null && size > 1

    /** 任一候选处于等待响应/生成中时为 true。 */
    val isAnyGenerating: Boolean get() = items.any { it.isWaitingResponse }

    /** 批的标识：有 sessionId 时用 sessionId，否则回退到首元素下标。 */
    fun batchKey(): String = sessionId ?: "single-${flatIndices.firstOrNull() ?: 0}"

    /**
     * Inner order follows sessionBatchIndex, so flatIndices need not ascend. For [A(s1, index 1),
     * B(s1, index 0)] the batch holds [B, A], and flatIndexOf(0) is 1. An innerIndex outside 0
     * until size throws.
     */
    fun flatIndexOf(innerIndex: Int): Int = flatIndices[innerIndex]

    fun containsFlat(flatIndex: Int): Boolean = flatIndex in flatIndices
}

/**
 * 把 List<RegenerateText> 按"连续的相同 [RegenerateText.Result.regenerateSessionId]"分组。
 * 不带 sessionId 的元素（普通消息）各自成组。
 * 同 sessionId 但被普通消息隔开时会被切成独立组。
 */
fun List<RegenerateText>.groupIntoBatches(): List<RegenerateBatch> {
    if (isEmpty()) return emptyList()
    val result = mutableListOf<RegenerateBatch>()
    var pendingSessionId: String? = null
    var pendingItems: MutableList<Pair<Int, RegenerateText>> = mutableListOf()

    // Emits the pending session group, if there is one, as a single batch and clears the buffer.
    // It is called before any item that cannot join the group and once at the end.
    fun flush() {
        if (pendingItems.isNotEmpty()) {
            // batch 内排序：先按 sessionBatchIndex（null 按 0 处理），再按 flatIndex 兜底。
            val sorted = pendingItems.sortedWith(
                compareBy(
                    { (it.second as? RegenerateText.Result)?.sessionBatchIndex ?: 0 },
                    { it.first },
                )
            )
            result.add(
                RegenerateBatch(
                    sessionId = pendingSessionId,
                    items = sorted.map { it.second },
                    flatIndices = sorted.map { it.first },
                )
            )
        }
        // The reset runs even when nothing was pending, so the caller can set pendingSessionId
        // right after flushing.
        pendingItems = mutableListOf()
        pendingSessionId = null
    }

    forEachIndexed { flatIndex, item ->
        when (item) {
            // 占位（WaitingResponse）始终独立成组，不参与"多选"集合。
            is RegenerateText.WaitingResponse -> {
                // A placeholder ends the running session, so same-session results on either side
                // of it land in separate batches.
                flush()
                result.add(
                    RegenerateBatch(
                        sessionId = null,
                        items = listOf(item),
                        flatIndices = listOf(flatIndex),
                    )
                )
            }
            is RegenerateText.Result -> {
                val sid = (item as RegenerateText.Result).regenerateSessionId
                when {
                    // 无 sessionId 的 Result：普通消息，独立一组
                    sid == null -> {
                        flush()
                        result.add(
                            RegenerateBatch(
                                sessionId = null,
                                items = listOf(item),
                                flatIndices = listOf(flatIndex),
                            )
                        )
                    }
                    // 同 session 累积
                    pendingSessionId == sid -> pendingItems.add(flatIndex to item)
                    // 其它：开新组
                    else -> {
                        flush()
                        pendingSessionId = sid
                        pendingItems.add(flatIndex to item)
                    }
                }
            }
        }
    }
    // Emits the trailing session group, which no later item would otherwise flush.
    flush()
    return result
}
