/*
 * Declares the backend calls behind the feed, which return plain values rather than Result.
 * Fetches page by anchorId and limit, which default to null and 20, and each page returns a
 * nextAnchorId for the next request.
 */
package com.norlenex.ai.compose.feed.data.source

import com.norlenex.ai.compose.feed.data.model.FeedStage

interface FeedDataSource {
    suspend fun fetchFeedList(anchorId: String? = null, limit: Int = 20): FeedListPage
    suspend fun fetchFeedDetail(postId: String, commentId: String? = null, anchorId: String? = null, limit: Int = 20): FeedDetailPage
    suspend fun toggleLike(postId: String, like: Boolean): Boolean
    suspend fun submitComment(postId: String, content: String, replyCommentId: String? = null): CommentSubmitResult
    suspend fun deleteComment(commentId: String)
    suspend fun unlockMedia(resourceId: String): UnlockResult
    suspend fun getTabBadge(): Boolean
    suspend fun fetchNotifications(anchorId: String? = null, limit: Int = 20): NotificationPage
    /**
     * Takes a nullable list of ids, whereas the repository marks a single id.
     */
    suspend fun markNotificationsRead(notificationIds: List<String>?)
    suspend fun getNotificationBadge(): Boolean
    suspend fun submitReport(postId: String, tags: List<String>, remark: String?)
    suspend fun submitNotInterested(postId: String, botId: String, hideWholeBot: Boolean)
    /**
     * The stage may be null here, but the repository's feedStage flow is not nullable.
     */
    suspend fun getFeedStage(): FeedStage?
}
