/*
 * Wraps the given view model's applyFilters as a bound, parameterless callback.
 */
package com.norlenex.ai.compose.discover

import com.norlenex.ai.compose.discover.data.DiscoverViewModel

internal fun applyFiltersReference(viewModel: DiscoverViewModel): () -> Unit = viewModel::applyFilters
