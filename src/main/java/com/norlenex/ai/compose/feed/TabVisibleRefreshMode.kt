/*
 * The two strategies for refreshing the feed when its tab becomes visible.
 */
package com.norlenex.ai.compose.feed

enum class TabVisibleRefreshMode {
    FULL,
    MERGE,
}
