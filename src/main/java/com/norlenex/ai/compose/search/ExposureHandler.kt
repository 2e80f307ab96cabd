/*
 * Adapts the view model into a (result, index) callback that forwards every call to its onExposure
 * method.
 */
package com.norlenex.ai.compose.search

import com.norlenex.ai.network.model.search.SearchResultModel

private class ExposureHandler(
    private val viewModel: SearchViewModel
) : (SearchResultModel, Int) -> Unit {
    override fun invoke(result: SearchResultModel, index: Int) {
        viewModel.onExposure(result, index)
    }
}
