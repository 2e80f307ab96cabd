/*
 * Supplies paging sources for custom stories, building a StoryPagingSource with the view model's
 * botId and the CUSTOM story type.
 */
package com.norlenex.ai.compose.chat.data

class CustomStoriesFactory(private val viewModel: ChatDetailVM) :
    () -> androidx.paging.PagingSource<kotlin.Int, com.norlenex.ai.compose.chat.data.model.StoryItem> {
    /**
     * Returns a new source on each call, as Paging needs after invalidating the previous one.
     */
    override operator fun invoke(): androidx.paging.PagingSource<kotlin.Int, com.norlenex.ai.compose.chat.data.model.StoryItem> =
        com.norlenex.ai.compose.chat.data.source.StoryPagingSource(
            viewModel.botId,
            com.norlenex.ai.network.model.story.StoryType.CUSTOM
        )
}
