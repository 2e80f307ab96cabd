/*
 * Builds a fresh featured-story paging source on each invoke, reading the view model's bot id at
 * that moment rather than at construction.
 */
package com.norlenex.ai.compose.chat.data

import androidx.paging.PagingSource
import com.norlenex.ai.compose.chat.data.model.StoryItem
import com.norlenex.ai.compose.chat.data.source.StoryPagingSource
import com.norlenex.ai.network.model.story.StoryType

internal class FeaturedStoriesPagingSourceFactory(
    private val vm: ChatDetailVM
) : () -> PagingSource<Int, StoryItem> {
    override fun invoke(): PagingSource<Int, StoryItem> {
        return StoryPagingSource(vm.botId, StoryType.FEATURED)
    }
}
