/*
 * Four colour-named scale values that a media item can carry.
 */
package com.norlenex.ai.compose.feed.data.model

enum class MediaScale {
    GREEN,
    BLUE,
    ORANGE,
    PURPLE
}
