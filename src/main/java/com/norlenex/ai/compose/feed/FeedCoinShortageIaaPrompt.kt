/*
 * Holds a post id and a resource id as one immutable value.
 */
package com.norlenex.ai.compose.feed

data class FeedCoinShortageIaaPrompt(val postId: String, val resourceId: String)
