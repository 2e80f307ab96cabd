/*
 * Keeps the feed's in-memory state (posts, paging cursor, notifications, badges, per-post comments
 * and pending reply statuses) in StateFlows that the UI observes, and changes it in response to
 * calls. Posts are fetched page by page from the data source. Each page has media unlock prices
 * filled in from the pricing gateway and posts the user has hidden locally removed. Likes,
 * comments, reports and deletions update the flows at once and are rolled back when the network
 * call fails. Writes to the per-post comment lists run inside one shared mutex. The feed stage is
 * cached in storage, and a one-time unlock hint is tracked per user.
 */
package com.norlenex.ai.compose.feed.data.repo

import com.norlenex.ai.compose.feed.data.model.Comment
import com.norlenex.ai.compose.feed.data.model.CommentRole
import com.norlenex.ai.compose.feed.data.model.FeedAuthor
import com.norlenex.ai.compose.feed.data.model.FeedNotification
import com.norlenex.ai.compose.feed.data.model.FeedPost
import com.norlenex.ai.compose.feed.data.model.FeedStage
import com.norlenex.ai.compose.feed.data.model.MediaItem
import com.norlenex.ai.compose.feed.data.model.MediaScale
import com.norlenex.ai.compose.feed.data.model.MediaType
import com.norlenex.ai.compose.feed.data.model.PendingReplyStatus
import com.norlenex.ai.compose.feed.data.pricing.FeedPricingGateway
import com.norlenex.ai.compose.feed.data.source.CommentSubmitResult
import com.norlenex.ai.compose.feed.data.source.FeedDataSource
import com.norlenex.ai.compose.feed.data.source.UnlockResult
import com.norlenex.ai.compose.feed.data.storage.FeedStorage
import com.norlenex.ai.compose.feed.data.storage.FeedUnlockHintState
import com.norlenex.ai.user.export.UserGateway
import kotlin.time.Clock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.withLock

/**
 * The user gateway supplies the current user for local comments and hint keys, the data source
 * does every network call, the pricing gateway supplies unlock prices, and storage persists the
 * feed stage and hint state.
 */
class FeedRepositoryImpl(
    private val userGateway: UserGateway,
    private val dataSource: FeedDataSource,
    private val pricingGateway: FeedPricingGateway,
    private val storage: FeedStorage,
) : FeedRepository {

    override val posts: kotlinx.coroutines.flow.Flow<List<FeedPost>>
        get() = _posts.asStateFlow()
    /**
     * The single post list that every mutation rewrites; posts exposes it read-only and starts
     * empty until a refresh.
     */
    private val _posts = MutableStateFlow<List<FeedPost>>(emptyList())

    override val notifications: kotlinx.coroutines.flow.Flow<List<FeedNotification>>
        get() = _notifications.asStateFlow()
    private val _notifications = MutableStateFlow<List<FeedNotification>>(emptyList())

    override val hasMore: kotlinx.coroutines.flow.Flow<Boolean>
        get() = _hasMore.asStateFlow()
    private val _hasMore = MutableStateFlow(false)

    override val tabBadge: kotlinx.coroutines.flow.Flow<Boolean>
        get() = _tabBadge.asStateFlow()
    private val _tabBadge = MutableStateFlow(false)

    override val notificationBadge: kotlinx.coroutines.flow.Flow<Boolean>
        get() = _notificationBadge.asStateFlow()
    private val _notificationBadge = MutableStateFlow(false)

    /**
     * Cursor for the next list page. While it is null, loadNextPage does nothing. It is set by
     * refresh and loadNextPage, and by refreshMerge only when the list was empty.
     */
    private var nextAnchorId: String? = null
    /**
     * Posts and bots hidden on this device, kept so incoming pages and upserts filter them out and
     * hidden posts do not reappear after a refresh. Reported ids are added before the network call
     * and removed on failure; the other two sets are added to only after success.
     */
    private val hiddenReportedPostIds = MutableStateFlow<Set<String>>(emptySet())
    private val hiddenNotInterestedPostIds = MutableStateFlow<Set<String>>(emptySet())
    private val hiddenBotIds = MutableStateFlow<Set<String>>(emptySet())

    /**
     * Guards the per-post comment maps and their flows so local inserts, server replies and page
     * merges do not interleave.
     */
    private val mutex = kotlinx.coroutines.sync.Mutex()
    /**
     * One flow per post, created on first use and never replaced, so observers stay attached
     * across refresh.
     */
    private val commentsByPost = mutableMapOf<String, MutableStateFlow<List<Comment>>>()
    /**
     * Maps a local comment id to its status while its submit call is in flight; the entry is
     * removed when the call ends, whether it succeeds or fails.
     */
    private val pendingByPost = mutableMapOf<String, MutableStateFlow<Map<String, PendingReplyStatus>>>()
    private val commentsHasMoreByPost = mutableMapOf<String, MutableStateFlow<Boolean>>()
    /**
     * Comment page cursor per post. With no entry, loadMoreComments returns success without
     * fetching.
     */
    private val commentsNextAnchorByPost = mutableMapOf<String, String?>()
    /**
     * A full comment load is skipped only when this post was loaded with the same normalized
     * commentId, recorded in the map below.
     */
    private val commentsLoadedPosts = mutableSetOf<String>()
    private val commentsLoadedCommentIdByPost = mutableMapOf<String, String?>()
    /**
     * Posts for which a preview was requested, so repeated list scrolls do not refetch. A post is
     * removed from this set when its preview fetch fails.
     */
    private val commentPreviewRequestedPosts = mutableSetOf<String>()

    override val feedStage: kotlinx.coroutines.flow.Flow<FeedStage>
        get() = _feedStage.asStateFlow()
    /**
     * Starts LOCKED until a cached or network stage arrives.
     */
    private val _feedStage = MutableStateFlow(FeedStage.LOCKED)
    /**
     * Hint state belongs to unlockHintUserId; a different user id makes ensureUnlockHintLoaded
     * reload it.
     */
    private var unlockHintState = FeedUnlockHintState.NONE
    private var unlockHintUserId: String? = null
    /**
     * The cache is read only once. feedStageFromNetwork stops a late cache read from overwriting a
     * stage that already came from the network.
     */
    private var feedStageCacheLoaded = false
    private var feedStageFromNetwork = false

    override val firstUnlockHintPending: kotlinx.coroutines.flow.Flow<Boolean>
        get() = _firstUnlockHintPending.asStateFlow()
    private val _firstUnlockHintPending = MutableStateFlow(false)

    /**
     * getOrPut returns the same instance to observers and writers, so an observer that subscribes
     * before any load still sees later updates.
     */
    private fun commentsFlow(postId: String): MutableStateFlow<List<Comment>> =
        commentsByPost.getOrPut(postId) { MutableStateFlow(emptyList()) }

    private fun pendingFlow(postId: String): MutableStateFlow<Map<String, PendingReplyStatus>> =
        pendingByPost.getOrPut(postId) { MutableStateFlow(emptyMap()) }

    private fun commentsHasMoreFlow(postId: String): MutableStateFlow<Boolean> =
        commentsHasMoreByPost.getOrPut(postId) { MutableStateFlow(false) }

    override fun observeComments(postId: String): kotlinx.coroutines.flow.Flow<List<Comment>> =
        commentsFlow(postId).asStateFlow()

    override fun observeCommentsHasMore(postId: String): kotlinx.coroutines.flow.Flow<Boolean> =
        commentsHasMoreFlow(postId).asStateFlow()

    override fun observePendingReplyStatus(postId: String): kotlinx.coroutines.flow.Flow<Map<String, PendingReplyStatus>> =
        pendingFlow(postId).asStateFlow()

    /**
     * Pricing is refreshed first so enrichPricing uses fresh config. The post list and paging
     * cursor are then replaced wholesale rather than merged.
     */
    override suspend fun refresh() {
        pricingGateway.refresh()
        val page = dataSource.fetchFeedList(anchorId = null)
        _posts.value = enrichPricing(page.posts.withoutHidden())
        nextAnchorId = page.nextAnchorId
        _hasMore.value = page.hasMore
        // Every cached comment state is reset; existing flows are kept so current observers
        // keep receiving updates for each post.
        mutex.withLock {
            commentsByPost.values.forEach { it.value = emptyList() }
            pendingByPost.values.forEach { it.value = emptyMap() }
            commentsHasMoreByPost.values.forEach { it.value = false }
            commentsNextAnchorByPost.clear()
            commentsLoadedPosts.clear()
            commentsLoadedCommentIdByPost.clear()
            commentPreviewRequestedPosts.clear()
        }
        // The fresh first page counts as seen, so the tab badge is cleared.
        _tabBadge.value = false
    }

    /**
     * Pull-to-refresh: merges the first list page into the current posts. New posts are added,
     * existing ones are replaced by their fresh copies. Paging state is only taken from the
     * page when the list was empty before.
     */
    override suspend fun refreshMerge() {
        val page = dataSource.fetchFeedList(anchorId = null)
        val incoming = enrichPricing(page.posts.withoutHidden())
        // Checked before the update, because afterwards the list is never empty when the page had
        // posts.
        val wasEmpty = _posts.value.isEmpty()
        _posts.update { existing ->
            val existingIds = existing.mapTo(mutableSetOf()) { it.postId }
            val incomingById = incoming.associateBy { it.postId }
            val newPosts = incoming.filter { it.postId !in existingIds }
            // Example: existing [A(t3), B(t1)] and incoming [C(t2), A'(t3)] give newPosts [C] and
            // updated [A', B], which sort by publishedAt to [A', C, B]. Existing posts absent from
            // the page are kept.
            val updatedExisting = existing.map { old -> incomingById[old.postId] ?: old }
            (newPosts + updatedExisting).sortedByDescending { it.publishedAt }
        }
        // When posts were already shown, the older cursor is kept so loadNextPage continues past
        // the pages already loaded.
        if (wasEmpty) {
            nextAnchorId = page.nextAnchorId
            _hasMore.value = page.hasMore
        }
        _tabBadge.value = false
    }

    override suspend fun loadNextPage() {
        val anchor = nextAnchorId ?: return
        val page = dataSource.fetchFeedList(anchorId = anchor)
        val nextPosts = enrichPricing(page.posts.withoutHidden())
        _posts.update { existing ->
            val ids = existing.mapTo(mutableSetOf()) { it.postId }
            // ids.add returns false for an id already seen, so this drops posts already listed and
            // also repeats within the page. Example: existing {A}, page [A, B, B] gives [B].
            val uniques = nextPosts.filter { ids.add(it.postId) }
            existing + uniques
        }
        nextAnchorId = page.nextAnchorId
        _hasMore.value = page.hasMore
    }

    override suspend fun getPostDetail(postId: String): FeedPost? {
        // Reported or not-interested ids return null without a lookup. A post by a hidden bot is
        // caught by isLocallyHidden after a fetch.
        if (postId in hiddenReportedPostIds.value || postId in hiddenNotInterestedPostIds.value) {
            return null
        }
        // A cached post is returned without a network call.
        _posts.value.find { it.postId == postId }?.let { return it }
        // A failed fetch and a response without a post both yield null.
        val detail = runCatching { dataSource.fetchFeedDetail(postId).post?.let { enrichPricing(it) } }
            .getOrNull()
            ?: return null
        if (detail.isLocallyHidden()) return null
        // Makes the fetched post visible in posts; a new one is appended at the end.
        upsertPost(detail)
        return detail
    }

    override suspend fun ensureCommentsLoaded(postId: String, commentId: String?): Result<Unit> {
        // A blank commentId is treated as null, so "" and null share one cache entry.
        val normalizedCommentId = commentId?.takeIf { it.isNotBlank() }
        if (postId in commentsLoadedPosts && commentsLoadedCommentIdByPost[postId] == normalizedCommentId) {
            return Result.success(Unit)
        }
        return runCatching {
            val detail = dataSource.fetchFeedDetail(postId, commentId = normalizedCommentId)
            val post = detail.post?.let { enrichPricing(it) }
            mutex.withLock {
                val existingComments = commentsFlow(postId)
                // Merging happens only when a specific comment is targeted and comments are
                // already shown. Otherwise the fetched list replaces the current one.
                val shouldMergeReplyAnchorComments =
                    normalizedCommentId != null && existingComments.value.isNotEmpty()
                existingComments.update { current ->
                    mergeDetailComments(
                        current = current,
                        incoming = detail.comments,
                        shouldMergeReplyAnchorComments = shouldMergeReplyAnchorComments,
                    )
                }
                // An anchor-targeted response does not replace the paging state, so existing
                // pagination continues from where it was.
                if (!shouldMergeReplyAnchorComments) {
                    commentsNextAnchorByPost[postId] = detail.nextAnchorId
                    commentsHasMoreFlow(postId).value = detail.hasMore
                }
                commentsLoadedPosts += postId
                commentsLoadedCommentIdByPost[postId] = normalizedCommentId
                post?.let { upsertPost(it) }
            }
            Unit
        }
    }

    /**
     * Replaces matching comments in place and appends new ones. Example: current [a, b] with
     * incoming [b', c] gives [a, b', c]. When merging is off, incoming is returned as is.
     */
    private fun mergeDetailComments(
        current: List<Comment>,
        incoming: List<Comment>,
        shouldMergeReplyAnchorComments: Boolean,
    ): List<Comment> {
        if (!shouldMergeReplyAnchorComments) return incoming
        val incomingById = incoming.associateBy { it.commentId }
        val merged = current.map { existing -> incomingById[existing.commentId] ?: existing }
        val mergedIds = merged.mapTo(mutableSetOf()) { it.commentId }
        return merged + incoming.filter { it.commentId !in mergedIds }
    }

    override suspend fun ensureCommentPreviewLoaded(postId: String): Result<Unit> {
        // Fast path without the lock; the check is repeated under the lock below.
        if (postId in commentsLoadedPosts) return Result.success(Unit)
        val shouldLoad = mutex.withLock {
            if (postId in commentsLoadedPosts || postId in commentPreviewRequestedPosts) return@withLock false
            // Comments already present, for example from a submit, are treated as enough; the post
            // is marked requested and no fetch is made.
            if (commentsFlow(postId).value.isNotEmpty()) {
                commentPreviewRequestedPosts += postId
                return@withLock false
            }
            // Marked before the fetch so concurrent calls for the same post see the flag and skip.
            commentPreviewRequestedPosts += postId
            true
        }
        if (!shouldLoad) return Result.success(Unit)
        return runCatching {
            val detail = dataSource.fetchFeedDetail(
                postId = postId,
                limit = FEED_LIST_COMMENT_PREVIEW_LIMIT,
            )
            mutex.withLock {
                // A full load that finished during the fetch takes precedence, and the preview is
                // discarded.
                if (postId !in commentsLoadedPosts) {
                    // Trimmed to the limit in case the response holds more comments than were
                    // asked for.
                    val preview = detail.comments.take(FEED_LIST_COMMENT_PREVIEW_LIMIT)
                    val previewIds = preview.mapTo(mutableSetOf()) { it.commentId }
                    // Comments added while the preview was in flight are kept after it.
                    commentsFlow(postId).update { current ->
                        preview + current.filter { it.commentId !in previewIds }
                    }
                }
            }
            Unit
        }.onFailure {
            // Clearing the flag lets a later call retry the preview.
            mutex.withLock { commentPreviewRequestedPosts -= postId }
        }
    }

    override suspend fun loadMoreComments(postId: String): Result<Unit> {
        // Both a cursor and hasMore are needed; if either is missing, the call returns success
        // without fetching.
        val anchor = commentsNextAnchorByPost[postId] ?: return Result.success(Unit)
        val hasMore = commentsHasMoreFlow(postId).value
        if (!hasMore) return Result.success(Unit)
        return runCatching {
            val detail = dataSource.fetchFeedDetail(postId = postId, anchorId = anchor)
            mutex.withLock {
                val comments = commentsFlow(postId)
                // Server comments already listed are skipped, and the rest are appended at the
                // end.
                val existingIds = comments.value.mapTo(mutableSetOf()) { it.commentId }
                val newComments = detail.comments.filter { it.commentId !in existingIds }
                comments.update { it + newComments }
                commentsNextAnchorByPost[postId] = detail.nextAnchorId
                commentsHasMoreFlow(postId).value = detail.hasMore
            }
            Unit
        }
    }

    override suspend fun submitComment(postId: String, text: String, replyCommentId: String?): Result<Comment> {
        // Whitespace-only text fails here, before any state changes.
        val normalizedText = text.trim()
        if (normalizedText.isEmpty()) {
            return Result.failure(IllegalArgumentException("Comment text is empty"))
        }
        // A failed user lookup does not stop the submit. Author fields then fall back to empty
        // strings, and a blank nickname falls back to userName.
        val user = runCatching { userGateway.getUserInfo() }.getOrNull()
        // The local id lets the server reply replace this exact entry; deleteComment skips the
        // server for ids with this prefix.
        val localCommentId = generateLocalCommentId()
        val localComment = Comment(
            commentId = localCommentId,
            postId = postId,
            author = FeedAuthor(
                charId = user?.id.orEmpty(),
                name = user?.nickname?.takeIf { it.isNotBlank() } ?: user?.userName.orEmpty(),
                avatarUrl = user?.avatar.orEmpty(),
            ),
            publishedAt = Clock.System.now(),
            text = normalizedText,
            role = CommentRole.USER,
            parentCommentId = replyCommentId,
        )

        // Optimistic local insert
        mutex.withLock {
            // The comment, the post's count and a WAITING status are added together, so the UI
            // shows the comment at once.
            commentsFlow(postId).update { it + localComment }
            _posts.update { list ->
                list.map { post ->
                    if (post.postId == postId) post.copy(commentCount = post.commentCount + 1) else post
                }
            }
            pendingFlow(postId).update { it + (localCommentId to PendingReplyStatus.WAITING) }
        }

        return runCatching { dataSource.submitComment(postId, normalizedText, replyCommentId) }
            .onSuccess { result ->
                mutex.withLock {
                    // If the server returns no user comment, the local copy stays in the list. An
                    // AI reply, when present, is appended after it.
                    commentsFlow(postId).update { list ->
                        // Replace local user comment with real one
                        val replaced = result.userComment?.let { real ->
                            list.map { if (it.commentId == localCommentId) real else it }
                        } ?: list
                        replaced + listOfNotNull(result.aiComment)
                    }
                    pendingFlow(postId).update { it - localCommentId }
                }
            }
            .onFailure {
                mutex.withLock {
                    // Rollback removes the local comment and undoes the count bump; the count is
                    // clamped at zero.
                    commentsFlow(postId).update { list -> list.filterNot { it.commentId == localCommentId } }
                    _posts.update { list ->
                        list.map { post ->
                            if (post.postId == postId) {
                                post.copy(commentCount = (post.commentCount - 1).coerceAtLeast(0))
                            } else {
                                post
                            }
                        }
                    }
                    pendingFlow(postId).update { it - localCommentId }
                }
            }
            .map { realResultComment(it, localComment) }
    }

    /**
     * Used as the returned comment: the server's copy when present, otherwise the local one.
     */
    private fun realResultComment(result: CommentSubmitResult, fallback: Comment): Comment =
        result.userComment ?: fallback

    override suspend fun deleteComment(postId: String, commentId: String): Result<Unit> {
        // A snapshot of the list taken under the lock, used to restore it if the server delete
        // fails.
        var existing: List<Comment>? = null
        mutex.withLock {
            existing = commentsFlow(postId).value
            commentsFlow(postId).update { list -> list.filterNot { it.commentId == commentId } }
            pendingFlow(postId).update { it - commentId }
            _posts.update { list ->
                list.map { post ->
                    if (post.postId == postId) {
                        post.copy(commentCount = (post.commentCount - 1).coerceAtLeast(0))
                    } else {
                        post
                    }
                }
            }
        }
        // A local comment never reached the server, so only the local removal is needed and the
        // count decrement stands.
        if (commentId.startsWith(LOCAL_COMMENT_ID_PREFIX)) return Result.success(Unit)
        return runCatching<Unit> { dataSource.deleteComment(commentId) }
            .onFailure {
                mutex.withLock {
                    // Restores the whole list as it was before the removal, then adds back the
                    // count.
                    existing?.let { commentsFlow(postId).value = it }
                    _posts.update { list ->
                        list.map { post ->
                            if (post.postId == postId) {
                                post.copy(commentCount = post.commentCount + 1)
                            } else {
                                post
                            }
                        }
                    }
                }
            }
    }

    override suspend fun toggleLike(postId: String, like: Boolean): Result<Unit> {
        // Stays null when the post is not in the list; then a failure has nothing to restore.
        var previous: Boolean? = null
        _posts.update { list ->
            list.map { post ->
                if (post.postId == postId) {
                    previous = post.likedByMe
                    post.withLikeState(like)
                } else {
                    post
                }
            }
        }
        // On success the server's liked value is applied, and it may differ from the one
        // requested.
        return runCatching { dataSource.toggleLike(postId, like) }
            .fold(
                onSuccess = { serverLiked ->
                    _posts.update { list ->
                        list.map { post ->
                            if (post.postId == postId) post.withLikeState(serverLiked) else post
                        }
                    }
                    Result.success(Unit)
                },
                onFailure = { error ->
                    previous?.let { wasLiked ->
                        _posts.update { list ->
                            list.map { post ->
                                if (post.postId == postId) post.withLikeState(wasLiked) else post
                            }
                        }
                    }
                    Result.failure(error)
                },
            )
    }

    /**
     * The post list changes only when the call succeeds and the result reports success. A thrown
     * error is returned as failure with no state change.
     */
    override suspend fun unlockMedia(postId: String, resourceId: String): Result<UnlockResult> {
        return runCatching { dataSource.unlockMedia(resourceId) }.onSuccess { result ->
            if (result.success) {
                _posts.update { list ->
                    list.map { post ->
                        if (post.postId != postId) return@map post
                        post.copy(
                            media = post.media.map { media ->
                                if (media.resourceId == resourceId) {
                                    media.copy(
                                        unlocked = true,
                                        url = result.resourceUrl.ifEmpty { media.url },
                                    )
                                } else {
                                    media
                                }
                            },
                        )
                    }
                }
            }
        }
    }

    override suspend fun submitReport(postId: String, reportTags: List<String>, otherReason: String?): Result<Unit> {
        // The id is hidden first, so a refresh during the call filters the post out. The original
        // index is kept so the post can be restored.
        hiddenReportedPostIds.update { it + postId }
        var removed: Pair<Int, FeedPost>? = null
        _posts.update { list ->
            val index = list.indexOfFirst { it.postId == postId }
            if (index >= 0) {
                removed = index to list[index]
                list.toMutableList().apply { removeAt(index) }
            } else {
                list
            }
        }
        return runCatching<Unit> { dataSource.submitReport(postId, reportTags, otherReason) }.onFailure {
            hiddenReportedPostIds.update { it - postId }
            removed?.let { (index, post) ->
                _posts.update { list ->
                    if (list.any { it.postId == postId }) {
                        list
                    } else {
                        list.toMutableList().apply {
                            // The index is clamped in case the list shrank. Example: a post
                            // removed at index 5, with the list now of size 3, is reinserted at
                            // index 3, the end.
                            add(index.coerceIn(0, size), post)
                        }
                    }
                }
            }
        }
    }

    /**
     * Nothing is hidden until the server accepts. hideWholeBot removes every post whose author
     * charId matches botId.
     */
    override suspend fun submitNotInterested(postId: String, botId: String, hideWholeBot: Boolean): Result<Unit> {
        return runCatching<Unit> { dataSource.submitNotInterested(postId, botId, hideWholeBot) }.onSuccess {
            if (hideWholeBot) {
                hiddenBotIds.update { it + botId }
                _posts.update { list ->
                    list.filterNot { it.author.charId == botId }
                }
            } else {
                hiddenNotInterestedPostIds.update { it + postId }
                _posts.update { list ->
                    list.filterNot { it.postId == postId }
                }
            }
        }
    }

    /**
     * Only the first notification page is loaded. The badge shows whether any notification in it
     * is unread.
     */
    override suspend fun refreshNotifications() {
        val page = dataSource.fetchNotifications(anchorId = null)
        _notifications.value = page.notifications
        _notificationBadge.value = page.notifications.any { !it.read }
    }

    /**
     * The local read flag is set only after the server call returns, since a throw skips the rest
     * of the block. The badge is then recomputed from the list.
     */
    override suspend fun markNotificationRead(notificationId: String): Result<Unit> = runCatching {
        dataSource.markNotificationsRead(listOf(notificationId))
        _notifications.update { list ->
            list.map { if (it.notificationId == notificationId) it.copy(read = true) else it }
        }
        _notificationBadge.value = _notifications.value.any { !it.read }
    }

    override suspend fun refreshTabBadge() {
        // A failed badge call keeps the previous value.
        runCatching { dataSource.getTabBadge() }.onSuccess { _tabBadge.value = it }
    }

    override fun clearTabBadge() {
        _tabBadge.value = false
    }

    override suspend fun refreshNotificationBadge() {
        runCatching { dataSource.getNotificationBadge() }.onSuccess { _notificationBadge.value = it }
    }

    /**
     * Order: the cached stage once, then the user's hint state, then the network stage, so the
     * hint check compares against the best-known previous stage.
     */
    override suspend fun refreshFeedStage() {
        if (!feedStageCacheLoaded) {
            feedStageCacheLoaded = true
            // The cached value applies only if no network stage has arrived yet.
            runCatching { storage.getFeedStage() }.getOrNull()?.let { cached ->
                if (!feedStageFromNetwork) _feedStage.value = cached
            }
        }
        val userId = runCatching { userGateway.getUserId() }.getOrNull()
        if (userId != null) {
            ensureUnlockHintLoaded(userId)
        }
        // On network failure the cached stage stays, and no hint change happens.
        val stage = runCatching { dataSource.getFeedStage() }.getOrNull() ?: return
        // Captured before overwriting, to detect a LOCKED to unlocked transition.
        val previousStage = _feedStage.value
        feedStageFromNetwork = true
        _feedStage.value = stage
        runCatching { storage.setFeedStage(stage) }
        // The hint becomes PENDING only from NONE, so a pending or consumed hint is never reset.
        // If the cached stage was already unlocked, no hint is raised.
        if (userId != null && previousStage == FeedStage.LOCKED && stage != FeedStage.LOCKED) {
            if (unlockHintState == FeedUnlockHintState.NONE) {
                unlockHintState = FeedUnlockHintState.PENDING
                _firstUnlockHintPending.value = true
                runCatching { storage.setUnlockHintState(userId, FeedUnlockHintState.PENDING) }
            }
        }
    }

    // Loads the stored unlock hint state once per user.
    private suspend fun ensureUnlockHintLoaded(userId: String) {
        // The same user returns at once; a different user id reloads the state from storage.
        if (unlockHintUserId == userId) return
        unlockHintUserId = userId
        // A failed read counts as NONE.
        unlockHintState = runCatching { storage.getUnlockHintState(userId) }
            .getOrDefault(FeedUnlockHintState.NONE)
        _firstUnlockHintPending.value = unlockHintState == FeedUnlockHintState.PENDING
    }

    override suspend fun consumeFirstUnlockHint() {
        // Without a user id, nothing is consumed.
        val userId = runCatching { userGateway.getUserId() }.getOrNull() ?: return
        ensureUnlockHintLoaded(userId)
        // Repeated calls are no-ops once consumed.
        if (unlockHintState == FeedUnlockHintState.CONSUMED) return
        unlockHintState = FeedUnlockHintState.CONSUMED
        _firstUnlockHintPending.value = false
        // A storage failure is ignored; the in-memory state stays CONSUMED.
        runCatching { storage.setUnlockHintState(userId, FeedUnlockHintState.CONSUMED) }
    }

    /**
     * Prefix plus current epoch milliseconds, for example "local-" followed by the millisecond
     * count.
     */
    private fun generateLocalCommentId(): String =
        "$LOCAL_COMMENT_ID_PREFIX${Clock.System.now().toEpochMilliseconds()}"

    private suspend fun enrichPricing(post: FeedPost): FeedPost {
        // Posts without media skip loading pricing config.
        if (post.media.isEmpty()) return post
        pricingGateway.ensureLoaded()
        val enrichedMedia = post.media.map { media ->
            val item = pricingGateway.itemOf(media.type, media.scale)
            if (item == null) {
                return@map media.copy(unlockPrice = media.resolveUnlockPrice(null))
            }
            media.copy(
                unlockPrice = media.resolveUnlockPrice(item.price),
                unlockIconUrl = item.iconUrl.ifBlank { null },
            )
        }
        return post.copy(media = enrichedMedia)
    }

    private suspend fun enrichPricing(posts: List<FeedPost>): List<FeedPost> = posts.map { enrichPricing(it) }

    /**
     * Precedence: the item's own price, then the config price, then 199 for a locked green-scale
     * video, else null. Example: a locked green video with no prices gives 199; the same video
     * unlocked gives null.
     */
    private fun MediaItem.resolveUnlockPrice(configPrice: Int?): Int? = unlockPrice
        ?: configPrice
        ?: if (!unlocked && type == MediaType.VIDEO && scale == MediaScale.GREEN) {
            DEFAULT_GREEN_VIDEO_UNLOCK_PRICE
        } else {
            null
        }

    /**
     * Replaces a listed post at its index, keeping its position, and appends a new one at the end.
     * Hidden posts leave the list unchanged.
     */
    private fun upsertPost(post: FeedPost) {
        _posts.update { list ->
            if (post.isLocallyHidden()) {
                list
            } else {
                val index = list.indexOfFirst { it.postId == post.postId }
                if (index >= 0) {
                    list.toMutableList().apply { set(index, post) }
                } else {
                    list + post
                }
            }
        }
    }

    /**
     * Returns the same instance when unchanged. Only likedByMe is changed here.
     */
    private fun FeedPost.withLikeState(liked: Boolean): FeedPost {
        if (likedByMe == liked) return this
        return copy(likedByMe = liked)
    }

    private fun FeedPost.isLocallyHidden(): Boolean =
        postId in hiddenReportedPostIds.value ||
            postId in hiddenNotInterestedPostIds.value ||
            author.charId in hiddenBotIds.value

    /**
     * When nothing is hidden, the same list is returned without filtering.
     */
    private fun List<FeedPost>.withoutHidden(): List<FeedPost> {
        val hiddenPostIds = hiddenReportedPostIds.value + hiddenNotInterestedPostIds.value
        val hiddenBots = hiddenBotIds.value
        if (hiddenPostIds.isEmpty() && hiddenBots.isEmpty()) return this
        return filter { it.postId !in hiddenPostIds && it.author.charId !in hiddenBots }
    }

    private companion object {
        /**
         * Fallback unlock price used only by resolveUnlockPrice for locked green-scale videos.
         */
        const val DEFAULT_GREEN_VIDEO_UNLOCK_PRICE = 199
        /**
         * Marks comment ids created locally before the server assigns one.
         */
        const val LOCAL_COMMENT_ID_PREFIX = "local-"
        /**
         * Sent as the fetch limit and also used to trim the preview.
         */
        const val FEED_LIST_COMMENT_PREVIEW_LIMIT = 3
    }
}
