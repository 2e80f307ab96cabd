/*
 * Declares the feed contract: Flows and per-post observe functions that callers collect for posts,
 * comments, notifications, badges and paging state, and suspend calls that fetch or change that
 * data. User actions return a Result, so a failure arrives as a value; the refresh and paging
 * calls return Unit.
 */
package com.norlenex.ai.compose.feed.data.repo

import com.norlenex.ai.compose.feed.data.model.Comment
import com.norlenex.ai.compose.feed.data.model.FeedNotification
import com.norlenex.ai.compose.feed.data.model.FeedPost
import com.norlenex.ai.compose.feed.data.model.FeedStage
import com.norlenex.ai.compose.feed.data.model.PendingReplyStatus
import com.norlenex.ai.compose.feed.data.source.UnlockResult
import kotlinx.coroutines.flow.Flow

interface FeedRepository {
    val posts: Flow<List<FeedPost>>
    val notifications: Flow<List<FeedNotification>>
    val notificationBadge: Flow<Boolean>
    val tabBadge: Flow<Boolean>
    val feedStage: Flow<FeedStage>
    val hasMore: Flow<Boolean>
    val firstUnlockHintPending: Flow<Boolean>

    suspend fun refresh()
    suspend fun refreshMerge()
    suspend fun loadNextPage()

    suspend fun getPostDetail(postId: String): FeedPost?
    fun observeComments(postId: String): Flow<List<Comment>>
    fun observeCommentsHasMore(postId: String): Flow<Boolean>
    fun observePendingReplyStatus(postId: String): Flow<Map<String, PendingReplyStatus>>
    suspend fun ensureCommentsLoaded(postId: String, commentId: String? = null): Result<Unit>
    suspend fun ensureCommentPreviewLoaded(postId: String): Result<Unit>
    suspend fun loadMoreComments(postId: String): Result<Unit>

    suspend fun toggleLike(postId: String, like: Boolean): Result<Unit>
    /**
     * Returns one Comment, while FeedDataSource.submitComment yields a CommentSubmitResult holding
     * both the user and AI comments, either of which may be null.
     */
    suspend fun submitComment(postId: String, text: String, replyCommentId: String? = null): Result<Comment>
    suspend fun deleteComment(postId: String, commentId: String): Result<Unit>
    /**
     * The wrapped UnlockResult has its own success flag, so a successful Result can still hold a
     * failed unlock.
     */
    suspend fun unlockMedia(postId: String, resourceId: String): Result<UnlockResult>
    suspend fun submitReport(postId: String, reportTags: List<String>, otherReason: String?): Result<Unit>
    suspend fun submitNotInterested(postId: String, botId: String, hideWholeBot: Boolean): Result<Unit>
    suspend fun consumeFirstUnlockHint()

    suspend fun refreshNotifications()
    suspend fun refreshNotificationBadge()
    suspend fun markNotificationRead(notificationId: String): Result<Unit>

    suspend fun refreshTabBadge()
    /**
     * It is not suspend, unlike the other badge calls, so it can run outside a coroutine.
     */
    fun clearTabBadge()
    suspend fun refreshFeedStage()
}
