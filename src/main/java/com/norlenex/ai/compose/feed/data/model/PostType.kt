/*
 * Tells public posts apart from relation posts.
 */
package com.norlenex.ai.compose.feed.data.model

enum class PostType {
    PUBLIC,
    RELATION
}
