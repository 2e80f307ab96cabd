/*
 * Callback forwarding each String argument to the given view model's toggleCategory.
 */
package com.norlenex.ai.compose.discover

import com.norlenex.ai.compose.discover.data.DiscoverViewModel

internal fun toggleCategoryReference(viewModel: DiscoverViewModel): (String) -> Unit = viewModel::toggleCategory
