/*
 * Implements the feed data source over the network API. Each method sends query arguments or a
 * request object to ApiService, unwraps the response with an assert-no-errors extension, and maps
 * wire models into the feed layer's page and result types. Paged calls (feed list, post detail
 * comments, notifications) take an anchor id and limit, and return the next anchor plus a hasMore
 * flag for the caller's next request. Delete, report and mark-read turn a false success flag into
 * an IllegalStateException, while unlock returns its flag instead. No state is held beyond the
 * injected API, which defaults to the shared ApiService instance.
 */
package com.norlenex.ai.compose.feed.data.source

import com.norlenex.ai.compose.feed.data.mapper.toComment
import com.norlenex.ai.compose.feed.data.mapper.toFeedNotification
import com.norlenex.ai.compose.feed.data.mapper.toFeedPost
import com.norlenex.ai.compose.feed.data.model.FeedStage
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.feed.FeedCommentRequest
import com.norlenex.ai.network.model.feed.FeedLikeRequest
import com.norlenex.ai.network.model.feed.FeedNotInterestedRequest
import com.norlenex.ai.network.model.feed.FeedNotificationReadRequest
import com.norlenex.ai.network.model.feed.FeedReportRequest
import com.norlenex.ai.network.model.feed.FeedUnlockRequest

class RemoteFeedDataSource(
    private val api: ApiService = ApiService.getInstance()
) : FeedDataSource {

    companion object {
        /**
         * Action strings for FeedLikeRequest; toggleLike sends ACTION_LIKE when its flag is true
         * and ACTION_UNLIKE when it is false.
         */
        private const val ACTION_LIKE = "like"
        private const val ACTION_UNLIKE = "unlike"
    }

    override suspend fun fetchFeedList(anchorId: String?, limit: Int): FeedListPage {
        val page = api.getFeedList(anchorId, limit).getDataAssertNoErrorsNotNull()
        return FeedListPage(page.list.map { it.toFeedPost() }, page.nextAnchorId, page.hasMore)
    }

    override suspend fun fetchFeedDetail(
        postId: String,
        commentId: String?,
        anchorId: String?,
        limit: Int
    ): FeedDetailPage {
        val detail = api.getFeedDetail(postId, commentId, anchorId, limit).getDataAssertNoErrorsNotNull()
        // The post is nullable because detail.feed may be absent, yet the comment page is still
        // mapped and returned with its paging fields.
        return FeedDetailPage(
            post = detail.feed?.toFeedPost(),
            comments = detail.comments.map { it.toComment() },
            nextAnchorId = detail.nextAnchorId,
            hasMore = detail.hasMore
        )
    }

    /**
     * Returns the server's isLikedByMe value rather than echoing the requested flag, so the caller
     * can align with the server's state.
     */
    override suspend fun toggleLike(postId: String, like: Boolean): Boolean =
        api.postFeedLike(
            FeedLikeRequest(feedId = postId, action = if (like) ACTION_LIKE else ACTION_UNLIKE)
        ).getDataAssertNoErrorsNotNull().isLikedByMe

    override suspend fun submitComment(
        postId: String,
        content: String,
        replyCommentId: String?
    ): CommentSubmitResult {
        val result = api.postFeedComment(
            FeedCommentRequest(feedId = postId, content = content, replyCommentId = replyCommentId)
        ).getDataAssertNoErrorsNotNull()
        // Either comment may be missing from the response and then maps to null; aiReplyTriggered
        // passes through unchanged.
        return CommentSubmitResult(
            userComment = result.userComment?.toComment(),
            aiComment = result.aiComment?.toComment(),
            aiReplyTriggered = result.aiReplyTriggered
        )
    }

    override suspend fun deleteComment(commentId: String) {
        val result = api.deleteFeedComment(commentId).getDataAssertNoErrorsNotNull()
        // A response with no errors can still report success = false, and check then throws
        // IllegalStateException with this message.
        check(result.success) { "Feed comment delete failed" }
    }

    override suspend fun unlockMedia(resourceId: String): UnlockResult {
        val result = api.postFeedUnlock(FeedUnlockRequest(resourceId = resourceId))
            .getDataAssertNoErrorsNotNull()
        // Unlike delete and report, a false success is not thrown here but returned along with the
        // coin figures for the caller to handle.
        return UnlockResult(
            success = result.success,
            resourceUrl = result.resourceUrl,
            coinsConsumed = result.coinsConsumed,
            remainingCoins = result.remainingCoins
        )
    }

    override suspend fun submitReport(postId: String, tags: List<String>, remark: String?) {
        val result = api.postFeedReport(
            FeedReportRequest(feedId = postId, tags = tags, remark = remark)
        ).getDataAssertNoErrorsNotNull()
        check(result.success) { "Feed report failed" }
    }

    override suspend fun submitNotInterested(postId: String, botId: String, hideWholeBot: Boolean) {
        // Uses getDataAssertNoErrors, not the NotNull variant, so a reply without a data body is
        // accepted. hideWholeBot = true sends type "BOT", and false sends "ONLY_FEED".
        api.postFeedNotInterested(
            FeedNotInterestedRequest(
                feedId = postId,
                botId = botId,
                type = if (hideWholeBot) "BOT" else "ONLY_FEED"
            )
        ).getDataAssertNoErrors()
    }

    override suspend fun fetchNotifications(anchorId: String?, limit: Int): NotificationPage {
        val page = api.getFeedNotificationList(anchorId, limit).getDataAssertNoErrorsNotNull()
        return NotificationPage(page.list.map { it.toFeedNotification() }, page.nextAnchorId, page.hasMore)
    }

    override suspend fun markNotificationsRead(notificationIds: List<String>?) {
        // The id list, even when null, goes into the request unchanged. A false success flag in
        // the reply throws.
        val result = api.postFeedNotificationRead(
            FeedNotificationReadRequest(notificationIds)
        ).getDataAssertNoErrorsNotNull()
        check(result.success) { "Feed notification read failed" }
    }

    override suspend fun getTabBadge(): Boolean =
        api.getFeedTabBadge().getDataAssertNoErrorsNotNull().hasUnread

    override suspend fun getNotificationBadge(): Boolean =
        api.getFeedNotificationBadge().getDataAssertNoErrorsNotNull().hasUnread

    /**
     * The wire stage value is converted by FeedStage.fromWire, and its nullable result is returned
     * as is.
     */
    override suspend fun getFeedStage(): FeedStage? =
        FeedStage.fromWire(api.getFeedStage().getDataAssertNoErrorsNotNull().feedStage)
}
