/*
 * Returns resetFilters bound to the given view model as a no-argument callback.
 */
package com.norlenex.ai.compose.discover

import com.norlenex.ai.compose.discover.data.DiscoverViewModel

internal fun resetFiltersReference(viewModel: DiscoverViewModel): () -> Unit = viewModel::resetFilters
