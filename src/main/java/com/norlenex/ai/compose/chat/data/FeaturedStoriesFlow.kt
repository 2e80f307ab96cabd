/*
 * Turns a trigger into a fresh stream of story pages: a Pager with 20-item pages and no
 * placeholders is built around the view model, and its flow is forwarded to the collector.
 */
package com.norlenex.ai.compose.chat.data

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import com.norlenex.ai.compose.chat.data.model.StoryItem
import com.norlenex.ai.export.EmitTrigger

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * trigger 流的 flatMapLatest 变换：每次收到 trigger 都新建一个 Pager，
 * 并发射其分页数据流。
 */
suspend fun FlowCollector<@JvmSuppressWildcards PagingData<@JvmSuppressWildcards StoryItem>>.emitFeaturedStories(
    trigger: EmitTrigger,
    vm: ChatDetailVM,
) {
    // The lambda builds a new factory object each time the Pager asks for a source.
    val pager = Pager(
        config = PagingConfig(pageSize = 20, enablePlaceholders = false, initialLoadSize = 20),
        pagingSourceFactory = {
            FeaturedStoriesPagingSourceFactory(vm)()
        },
    )
    // Suspends while the pager's flow is being collected.
    emitAll(pager.flow)
}
