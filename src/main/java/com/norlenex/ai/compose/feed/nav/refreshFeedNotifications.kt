/*
 * Asks the view model to refresh notifications and does nothing else.
 */
package com.norlenex.ai.compose.feed.nav

import com.norlenex.ai.compose.feed.FeedViewModel

internal fun refreshFeedNotifications(viewModel: FeedViewModel) {
    viewModel.refreshNotifications()
}
