/*
 * Converts network feed objects (cards, resources, comments, notifications) into the app's feed
 * models, filling gaps with defaults instead of failing. Missing ids and names become empty
 * strings, and null timestamps become the epoch; other timestamps are read as epoch seconds.
 * Unrecognised type strings fall back to a fixed default. toFeedPost maps the bot to an author,
 * then filters, orders and maps the resources. toComment chooses which nested author data to use
 * based on the parsed role.
 */
package com.norlenex.ai.compose.feed.data.mapper

import com.norlenex.ai.compose.feed.data.model.Comment
import com.norlenex.ai.compose.feed.data.model.CommentRole
import com.norlenex.ai.compose.feed.data.model.FeedAuthor
import com.norlenex.ai.compose.feed.data.model.FeedNotification
import com.norlenex.ai.compose.feed.data.model.FeedPost
import com.norlenex.ai.compose.feed.data.model.MediaItem
import com.norlenex.ai.compose.feed.data.model.MediaScale
import com.norlenex.ai.compose.feed.data.model.MediaType
import com.norlenex.ai.compose.feed.data.model.PostType
import com.norlenex.ai.network.model.feed.FeedBotInfoVO
import com.norlenex.ai.network.model.feed.FeedCardVO
import com.norlenex.ai.network.model.feed.FeedCommentVO
import com.norlenex.ai.network.model.feed.FeedNotificationVO
import com.norlenex.ai.network.model.feed.FeedResourceVO
import kotlin.time.Instant

// ------------------ FeedCardVO -> FeedPost ------------------

@Suppress("unused")
fun FeedBotInfoVO?.toFeedAuthor(): FeedAuthor = FeedAuthor(
    charId = this?.botId.idOrEmpty(),
    name = this?.name.orEmpty(),
    avatarUrl = this?.avatar.orEmpty(),
)

/**
 * Matching ignores case. Null, "image" and any unrecognised value all give IMAGE, so only "video"
 * in any case yields VIDEO.
 */
private fun String?.toMediaType(): MediaType = when (this?.lowercase()) {
    "video" -> MediaType.VIDEO
    "image" -> MediaType.IMAGE
    else -> MediaType.IMAGE
}

/**
 * Matching ignores case. Anything other than orange, purple or blue, null included, becomes GREEN.
 */
private fun String?.toMediaScale(): MediaScale = when (this?.lowercase()) {
    "orange" -> MediaScale.ORANGE
    "purple" -> MediaScale.PURPLE
    "blue" -> MediaScale.BLUE
    else -> MediaScale.GREEN
}

/**
 * Missing original dimensions become 0 rather than null, and unlocked is simply the negation of
 * isLocked.
 */
@Suppress("unused")
fun FeedResourceVO.toMediaItem(): MediaItem = MediaItem(
    resourceId = this.resourceId.idOrEmpty(),
    type = this.resourceType.toMediaType(),
    url = this.resourceUrl,
    thumbnailUrl = this.coverUrl,
    originalWidth = this.originalWidth ?: 0,
    originalHeight = this.originalHeight ?: 0,
    scale = this.scale.toMediaScale(),
    unlocked = !this.isLocked,
    unlockPrice = this.unlockPrice,
    sortOrder = this.sortOrder,
)

/**
 * Only "relation" in any case gives RELATION. Every other value, null included, maps to PUBLIC.
 */
private fun String?.toPostType(): PostType = when (this?.lowercase()) {
    "relation" -> PostType.RELATION
    else -> PostType.PUBLIC
}

/**
 * Resources with an empty URL are dropped before sorting by sortOrder. For example, resources with
 * orders 3 and 1, where the order-1 one has an empty URL, produce a single media item.
 */
fun FeedCardVO.toFeedPost(): FeedPost = FeedPost(
    postId = feedId.idOrEmpty(),
    type = type.toPostType(),
    author = bot.toFeedAuthor(),
    publishedAt = createdAt.toInstantOrEpoch(),
    text = textContent,
    media = resources.asSequence()
        .filter { it.resourceUrl.isNotEmpty() }
        .sortedBy { it.sortOrder }
        .map { it.toMediaItem() }
        .toList(),
    commentCount = commentCount,
    likedByMe = isLikedByMe,
    dialogueId = dialogueId,
    null,
    null,
)

// ------------------ FeedCommentVO -> Comment ------------------

@Suppress("unused")
fun String?.toCommentRole(): CommentRole = when (this?.lowercase()) {
    "user" -> CommentRole.USER
    "ai" -> CommentRole.AI
    else -> CommentRole.UNKNOWN
}

fun FeedCommentVO.toComment(): Comment {
    // The initializer reads the VO's role property, because the new local is not yet in scope
    // there.
    val role = role.toCommentRole()
    // Pick the nested info that actually matches the role
    val resolvedAuthor: FeedAuthor = when (role) {
        // Only AI comments take their author from botInfo. USER and UNKNOWN comments both fall
        // through to userInfo.
        CommentRole.AI -> botInfo.toFeedAuthor()
        else -> {
            // Use userInfo if present
            val ui = userInfo
            // A missing userInfo still yields an author, with all three fields empty.
            FeedAuthor(
                charId = ui?.userId.idOrEmpty(),
                name = ui?.nickname.orEmpty(),
                avatarUrl = ui?.avatar.orEmpty(),
            )
        }
    }

    // questionId becomes parentCommentId, so a null value leaves the comment with no parent.
    return Comment(
        commentId = commentId.idOrEmpty(),
        postId = feedId.idOrEmpty(),
        author = resolvedAuthor,
        publishedAt = createdAt.toInstantOrEpoch(),
        text = content,
        role = role,
        parentCommentId = questionId, // nullable
    )
}

// ------------------ Notification VO -> FeedNotification ------------------

@Suppress("unused")
fun FeedNotificationVO.toFeedNotification(): FeedNotification = FeedNotification(
    notificationId = notificationId.idOrEmpty(),
    postId = feedId.idOrEmpty(),
    commentId = commentId.idOrEmpty(),
    author = bot.toFeedAuthor(),
    replyExcerpt = preview,
    createdAt = createdAt.toInstantOrEpoch(),
    read = read,
)

// ---------- Helpers ----------
/** Epoch seconds to an Instant; null becomes the epoch. */
private fun Long?.toInstantOrEpoch(): Instant =
    this?.let { Instant.fromEpochSeconds(it) } ?: Instant.fromEpochMilliseconds(0L)

/** Defensive id normalization */
private fun String?.idOrEmpty(): String = this ?: ""
