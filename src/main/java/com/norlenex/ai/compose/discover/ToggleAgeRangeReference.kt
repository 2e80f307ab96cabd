/*
 * Binds toggleAgeRange to the given view model; the callback forwards each AgeRangeFilter argument
 * to it.
 */
package com.norlenex.ai.compose.discover

import com.norlenex.ai.compose.discover.data.DiscoverViewModel
import com.norlenex.ai.compose.discover.data.model.AgeRangeFilter

internal fun toggleAgeRangeReference(viewModel: DiscoverViewModel): (AgeRangeFilter) -> Unit = viewModel::toggleAgeRange
