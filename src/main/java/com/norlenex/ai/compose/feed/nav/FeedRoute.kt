/*
 * Lists the destinations the feed screen navigates between, each carrying the post and comment ids
 * it needs as data-type values.
 */
package com.norlenex.ai.compose.feed.nav

/**
 * Being sealed, a when over routes can be exhaustive, and routes holding equal ids compare equal.
 */
sealed interface FeedRoute {
    data object List : FeedRoute
    data class Detail(val postId: String, val commentId: String? = null) : FeedRoute
    data class LargeVideoPreview(val postId: String) : FeedRoute
    data class LargeImagePreview(val postId: String) : FeedRoute
    data class CommentSheet(val postId: String, val replyCommentId: String? = null) : FeedRoute
    data class Report(val postId: String) : FeedRoute
    data class DeleteComment(val postId: String, val commentId: String) : FeedRoute
    data class CoinShortageIaaUnlock(val postId: String, val resourceId: String) : FeedRoute
    data object Notification : FeedRoute
}
