/*
 * The kinds of media content: text, image or video.
 */
package com.norlenex.ai.compose.feed.data.model

enum class MediaType {
    TEXT,
    IMAGE,
    VIDEO
}
