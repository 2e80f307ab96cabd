/*
 * Supplies six inputs for Compose previews of paging screens: loading, empty and error refresh
 * states, first with no items and then with the same three sample strings. Each value is a
 * `PagingData` built with fixed source load states. Prepend and append always report that the end
 * of pagination was reached, so only the refresh state and the data differ between cases. The
 * sequence is lazy and yields its values in the order written, which is the order previews receive
 * them.
 */
package com.norlenex.ai.middleware.common.paging

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import androidx.paging.LoadState
import androidx.paging.LoadStates
import androidx.paging.PagingData
import kotlin.sequences.Sequence
import kotlin.sequences.sequence

/**
 * [PreviewParameterProvider] for [PagingData] with loading, empty, loaded and
 * error states, each with and without sample data
 */
internal class PagingDataAppearance : PreviewParameterProvider<PagingData<String>> {
    /**
     * The empty and loaded cases both use a `NotLoading` refresh with `endOfPaginationReached`
     * false. They differ only in whether the data list is empty. The two error cases wrap a plain
     * `Exception` with a fixed message, so previews can show an error both with and without items
     * already present.
     */
    override val values: Sequence<PagingData<String>> = sequence {
        // emulate loading state
        yield(
            PagingData.from(
                data = emptyList<String>(),
                sourceLoadStates = LoadStates(
                    refresh = LoadState.Loading,
                    prepend = LoadState.NotLoading(endOfPaginationReached = true),
                    append = LoadState.NotLoading(endOfPaginationReached = true),
                )
            )
        )
        // emulate empty list
        yield(
            PagingData.from(
                data = emptyList<String>(),
                sourceLoadStates = LoadStates(
                    refresh = LoadState.NotLoading(endOfPaginationReached = false),
                    prepend = LoadState.NotLoading(endOfPaginationReached = true),
                    append = LoadState.NotLoading(endOfPaginationReached = true)
                )
            )
        )
        // emulate error state
        yield(
            PagingData.from(
                data = emptyList<String>(),
                sourceLoadStates = LoadStates(
                    refresh = LoadState.Error(Exception("some error")),
                    prepend = LoadState.NotLoading(endOfPaginationReached = true),
                    append = LoadState.NotLoading(endOfPaginationReached = true)
                )
            )
        )
        // emulate loading state with data
        yield(
            PagingData.from(
                data = listOf("aaa", "bbb", "ccc"),
                sourceLoadStates = LoadStates(
                    refresh = LoadState.Loading,
                    prepend = LoadState.NotLoading(endOfPaginationReached = true),
                    append = LoadState.NotLoading(endOfPaginationReached = true)
                )
            )
        )
        // emulate loaded list
        yield(
            PagingData.from(
                data = listOf("aaa", "bbb", "ccc"),
                sourceLoadStates = LoadStates(
                    refresh = LoadState.NotLoading(endOfPaginationReached = false),
                    prepend = LoadState.NotLoading(endOfPaginationReached = true),
                    append = LoadState.NotLoading(endOfPaginationReached = true)
                )
            )
        )
        // emulate error state with data
        yield(
            PagingData.from(
                data = listOf("aaa", "bbb", "ccc"),
                sourceLoadStates = LoadStates(
                    refresh = LoadState.Error(Exception("some error")),
                    prepend = LoadState.NotLoading(endOfPaginationReached = true),
                    append = LoadState.NotLoading(endOfPaginationReached = true)
                )
            )
        )
    }
}
