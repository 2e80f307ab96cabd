/*
 * Streams custom stories as paging data, twenty per load with no placeholders.
 */
package com.norlenex.ai.compose.chat.data

import androidx.paging.Pager
import androidx.paging.PagingConfig
import com.norlenex.ai.export.EmitTrigger
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

// Each trigger starts a fresh pager over the custom stories.
suspend fun FlowCollector<Any?>.emitCustomStories(vm: ChatDetailVM, trigger: EmitTrigger) {
    emitAll(
        Pager(PagingConfig(pageSize = 20, enablePlaceholders = false, initialLoadSize = 20)) {
            // Pager calls this lambda whenever it needs a new paging source, such as after
            // invalidation.
            CustomStoriesFactory(vm)()
        }.flow
    )
}
