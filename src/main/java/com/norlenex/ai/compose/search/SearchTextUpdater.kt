/*
 * A text callback that passes every value to the view model's updateSearchText.
 */
package com.norlenex.ai.compose.search

private class SearchTextUpdater(
    private val viewModel: SearchViewModel
) : (String) -> Unit {
    override fun invoke(text: String) {
        viewModel.updateSearchText(text)
    }
}
