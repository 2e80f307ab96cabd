/*
 * Binds one search result and its index to an exposure callback, packaged as a suspend block that
 * ignores its coroutine scope.
 */
package com.norlenex.ai.compose.search

import com.norlenex.ai.network.model.search.SearchResultModel
import kotlinx.coroutines.CoroutineScope

private class ExposureAction(
    private val onResultExposure: (SearchResultModel, Int) -> Unit,
    private val result: SearchResultModel,
    private val index: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        onResultExposure(result, index)
    }
}
