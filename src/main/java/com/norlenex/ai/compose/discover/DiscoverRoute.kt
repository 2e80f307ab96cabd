package com.norlenex.ai.compose.discover

/**
 * The route for discover screens.
 */
internal sealed interface DiscoverRoute {
    /**
     * The main discover screen.
     */
    data object Main : DiscoverRoute

    /**
     * The filter guide screen.
     */
    data object FilterGuide : DiscoverRoute
}
