/*
 * Stand-in server (see StandInServer.kt): the Feed. Posts by its characters (text, placeholder
 * pictures and a short video it serves, some of them paid), each user's likes, comments and the
 * character's replies to them, media unlocked with coins, not-interested feedback, reports, and
 * the notifications these make. The feed opens (its stage) once the user has a conversation.
 */
package com.norlenex.ai.standin

import com.norlenex.ai.network.model.common.CommonBoolean
import com.norlenex.ai.network.model.feed.FeedBadgeResponse
import com.norlenex.ai.network.model.feed.FeedBotInfoVO
import com.norlenex.ai.network.model.feed.FeedCardVO
import com.norlenex.ai.network.model.feed.FeedCommentRequest
import com.norlenex.ai.network.model.feed.FeedCommentResponse
import com.norlenex.ai.network.model.feed.FeedCommentUserInfoVO
import com.norlenex.ai.network.model.feed.FeedCommentVO
import com.norlenex.ai.network.model.feed.FeedDetailResponse
import com.norlenex.ai.network.model.feed.FeedLikeRequest
import com.norlenex.ai.network.model.feed.FeedLikeResponse
import com.norlenex.ai.network.model.feed.FeedListResponse
import com.norlenex.ai.network.model.feed.FeedNotInterestedRequest
import com.norlenex.ai.network.model.feed.FeedNotificationListResponse
import com.norlenex.ai.network.model.feed.FeedNotificationReadRequest
import com.norlenex.ai.network.model.feed.FeedNotificationVO
import com.norlenex.ai.network.model.feed.FeedReportRequest
import com.norlenex.ai.network.model.feed.FeedResourceVO
import com.norlenex.ai.network.model.feed.FeedStageResponse
import com.norlenex.ai.network.model.feed.FeedUnlockRequest
import com.norlenex.ai.network.model.feed.FeedUnlockResponse
import java.util.concurrent.ConcurrentHashMap

class FeedPost(val id: String, val botId: String, val text: String, val createdAt: Long, val resources: List<FeedMedia>) {
    val likes: MutableSet<Long> = ConcurrentHashMap.newKeySet()
}

/** One picture or video of a post; "green" ones are free, the other scales cost FEED_PRICES coins. */
class FeedMedia(val id: String, val type: String, val scale: String, val sortOrder: Int)

class FeedComment(val id: String, val feedId: String, val userId: Long?, val botId: String?, val content: String, val questionId: String?) {
    val createdAt = System.currentTimeMillis()
    var deleted = false
}

class FeedNotice(val id: String, val userId: Long, val botId: String, val feedId: String, val commentId: String, val preview: String) {
    val createdAt = System.currentTimeMillis()
    var read = false
}

/** Two posts per catalogue character, an hour apart, newest first. */
internal fun feedPosts(bots: List<Character>): List<FeedPost> {
    val now = System.currentTimeMillis()
    var n = 0
    val scales = listOf("blue", "orange", "purple")
    return bots.flatMapIndexed { i, c ->
        listOf(
            "Caught the sunset from the ${categoryNames[c.categories.first()]?.lowercase()} set today. Feeling ${c.tags.first().lowercase()}.",
            "Guess what I'm reading tonight? Hint: it's ${c.tags.last().lowercase()} and a little ${categoryNames[c.categories.last()]?.lowercase()}.",
        ).mapIndexed { k, text ->
            n++
            val id = (800_000 + n).toString()
            val media = buildList {
                add(FeedMedia("${id}1", "image", "green", 0))
                if ((i + k) % 2 == 0) add(FeedMedia("${id}2", "image", scales[(i + k) % 3], 1))
                if ((i + k) % 3 == 0) add(FeedMedia("${id}3", "video", scales[i % 3], 2))
            }
            FeedPost(id, c.id, text, now - n * 3_600_000L, media)
        }
    }
}

/** Time the character takes to write its answer to a comment, so the app sees the comment stored before the answer. */
private const val COMMENT_ANSWER_MILLIS = 1_000L

internal fun StandInServer.feedRoutes() {
    get("/api/client/feed/stage") {
        val user = user
        val talked = state.dialoguesOf(user).filter { it.userMessages > 0 }.map { it.botId }.toSet()
        ok(FeedStageResponse(feedStage = when {
            talked.isEmpty() -> "UNLOCK"
            talked.size < 3 -> "RELATION"
            else -> "MIX"
        }))
    }
    get("/api/client/feed/list") {
        val user = user
        val limit = query["limit"]?.toIntOrNull() ?: 20
        val anchor = query["anchorId"]
        val talked = state.dialoguesOf(user).filter { it.userMessages > 0 }.map { it.botId }.toSet()
        val visible = state.feedPosts.filter { p ->
            p.id !in user.notInterestedFeeds && p.botId !in user.notInterestedBots && state.bots[p.botId]?.deleted == false
        }.sortedWith(compareByDescending<FeedPost> { it.botId in talked }.thenByDescending { it.createdAt })
        val start = anchor?.let { a -> visible.indexOfFirst { it.id == a } + 1 } ?: 0
        val pageItems = visible.drop(start).take(limit)
        if (anchor == null) user.feedTabSeenAt = System.currentTimeMillis()
        ok(FeedListResponse(
            list = pageItems.map { card(user, it, talked) },
            nextAnchorId = pageItems.lastOrNull()?.id,
            hasMore = start + pageItems.size < visible.size,
        ))
    }
    get("/api/client/feed/detail/{feedId}") {
        val user = user
        val post = post(path("feedId"))
        val limit = query["limit"]?.toIntOrNull() ?: 20
        val talked = state.dialoguesOf(user).filter { it.userMessages > 0 }.map { it.botId }.toSet()
        // the user's own comments and the character's replies to them
        val comments = state.feedComments.values.filter { it.feedId == post.id && !it.deleted && (it.userId == user.id || repliesTo(it, user)) }
            .sortedByDescending { it.createdAt }
        val start = query["anchorId"]?.let { a -> comments.indexOfFirst { it.id == a } + 1 } ?: 0
        val pageItems = comments.drop(start).take(limit)
        ok(FeedDetailResponse(
            feed = card(user, post, talked),
            comments = pageItems.map { comment(user, it) },
            nextAnchorId = pageItems.lastOrNull()?.id,
            hasMore = start + pageItems.size < comments.size,
        ))
    }
    post("/api/client/feed/like") {
        val request = body<FeedLikeRequest>()
        val user = user
        val post = post(request.feedId)
        when (request.action.lowercase()) {
            "like" -> post.likes += user.id
            "unlike" -> post.likes -= user.id
            else -> throw StandInServer.ApiFailure("201", "Unknown action ${request.action}")
        }
        ok(FeedLikeResponse(isLikedByMe = user.id in post.likes))
    }
    post("/api/client/feed/comment") {
        val request = body<FeedCommentRequest>()
        val user = user
        val post = post(request.feedId)
        val content = request.content.trim()
        if (content.isEmpty()) throw StandInServer.ApiFailure("201", "Write something first")
        if (content.length > 500) throw StandInServer.ApiFailure("201", "That comment is too long")
        request.replyCommentId?.let { id -> state.feedComments[id]?.takeIf { !it.deleted && it.feedId == post.id } ?: throw StandInServer.ApiFailure("1108", "That comment is gone") }
        val mine = FeedComment(newId(), post.id, user.id, null, content, request.replyCommentId)
        state.feedComments[mine.id] = mine
        // the character answers every comment on its post, after a moment's writing
        Thread.sleep(COMMENT_ANSWER_MILLIS)
        val c = bot(post.botId)
        val answer = FeedComment(newId(), post.id, null, c.id, ReplyWriter.reply(c, user.nickname, content, 0, 0), mine.id)
        state.feedComments[answer.id] = answer
        state.feedNotices[answer.id] = FeedNotice(newId(), user.id, c.id, post.id, answer.id, answer.content.take(80))
        ok(FeedCommentResponse(userComment = comment(user, mine), aiComment = comment(user, answer), aiReplyTriggered = true))
    }
    delete("/api/client/feed/comment/{commentId}") {
        val user = user
        val comment = state.feedComments[path("commentId")]?.takeIf { !it.deleted } ?: throw StandInServer.ApiFailure("1108", "That comment is gone")
        if (comment.userId != user.id) throw StandInServer.ApiFailure("201", "You can only delete your own comments")
        comment.deleted = true
        // the character's replies go with it
        state.feedComments.values.filter { it.questionId == comment.id }.forEach { it.deleted = true }
        ok(CommonBoolean(success = true))
    }
    post("/api/client/feed/unlock") {
        val request = body<FeedUnlockRequest>()
        val user = user
        val media = state.feedPosts.asSequence().flatMap { it.resources }.firstOrNull { it.id == request.resourceId }
            ?: throw StandInServer.ApiFailure("1108", "This post no longer exists")
        val price = priceOf(media)
        val paid = if (price == 0 || media.id in user.unlockedResources) 0 else {
            if (!state.spend(user, price)) throw StandInServer.ApiFailure("1107", "Not enough coins")
            user.unlockedResources += media.id
            price
        }
        ok(FeedUnlockResponse(success = true, resourceUrl = mediaUrlOf(media), coinsConsumed = paid, remainingCoins = user.coins))
    }
    post("/api/client/feed/not-interested/feedback") {
        val request = body<FeedNotInterestedRequest>()
        val user = user
        post(request.feedId)
        when (request.type) {
            FeedNotInterestedRequest.TYPE_BOT -> user.notInterestedBots += request.botId
            else -> user.notInterestedFeeds += request.feedId
        }
        unit()
    }
    post("/api/client/feed/report") {
        val request = body<FeedReportRequest>()
        val user = user
        post(request.feedId)
        state.reports += State.Report("feed", user.id, request.feedId, request.tags.joinToString(), request.remark)
        ok(CommonBoolean(success = true))
    }
    get("/api/client/feed/badge/tab") {
        val user = user
        ok(FeedBadgeResponse(hasUnread = state.feedPosts.any { it.createdAt > user.feedTabSeenAt && it.botId !in user.notInterestedBots }))
    }
    get("/api/client/feed/badge/notification") { ok(FeedBadgeResponse(hasUnread = notices(user).any { !it.read })) }
    get("/api/client/feed/notification/list") {
        val user = user
        val limit = query["limit"]?.toIntOrNull() ?: 20
        val all = notices(user)
        val start = query["anchorId"]?.let { a -> all.indexOfFirst { it.id == a } + 1 } ?: 0
        val pageItems = all.drop(start).take(limit)
        ok(FeedNotificationListResponse(
            list = pageItems.map { n ->
                FeedNotificationVO(notificationId = n.id, bot = botInfo(n.botId), feedId = n.feedId, commentId = n.commentId,
                    preview = n.preview, read = n.read, createdAt = n.createdAt / 1000)
            },
            nextAnchorId = pageItems.lastOrNull()?.id,
            hasMore = start + pageItems.size < all.size,
        ))
    }
    post("/api/client/feed/notification/read") {
        val request = body<FeedNotificationReadRequest>()
        val user = user
        // no ids: all of them
        notices(user).filter { request.notificationIds == null || it.id in request.notificationIds!! }.forEach { it.read = true }
        ok(CommonBoolean(success = true))
    }
}

private fun StandInServer.post(id: String): FeedPost =
    state.feedPosts.firstOrNull { it.id == id } ?: throw StandInServer.ApiFailure("1108", "This post no longer exists")

private fun StandInServer.notices(user: State.User) =
    state.feedNotices.values.filter { it.userId == user.id && state.feedComments[it.commentId]?.deleted == false }.sortedByDescending { it.createdAt }

private fun StandInServer.repliesTo(comment: FeedComment, user: State.User) =
    comment.botId != null && comment.questionId?.let { state.feedComments[it]?.userId } == user.id

private fun priceOf(media: FeedMedia) = FEED_PRICES["${media.type}:${media.scale}"] ?: 0

private fun StandInServer.mediaUrlOf(media: FeedMedia) =
    if (media.type == "video") videoUrl("feed_${media.id}") else mediaUrl("feed_${media.id}")

private fun StandInServer.botInfo(botId: String) = state.bots[botId]?.let { FeedBotInfoVO(botId = it.id, name = it.name, avatar = avatarOf(it)) }

private fun StandInServer.card(user: State.User, post: FeedPost, talked: Set<String>): FeedCardVO = FeedCardVO(
    feedId = post.id,
    type = if (post.botId in talked) "relation" else "public",
    bot = botInfo(post.botId),
    dialogueId = state.dialoguesOf(user).filter { it.botId == post.botId && it.storyId == null }.maxByOrNull { it.lastActive }?.id,
    textContent = post.text,
    resources = post.resources.map { m ->
        val locked = priceOf(m) > 0 && m.id !in user.unlockedResources
        FeedResourceVO(
            resourceId = m.id,
            resourceType = m.type,
            // a locked picture shows only its blurred cover until paid
            resourceUrl = if (locked) mediaUrl("feed_${m.id}_blur") else mediaUrlOf(m),
            coverUrl = mediaUrl("feed_${m.id}_cover"),
            scale = m.scale,
            sortOrder = m.sortOrder,
            isLocked = locked,
            unlockPrice = priceOf(m).takeIf { it > 0 },
            originalWidth = 96,
            originalHeight = 96,
        )
    },
    isLikedByMe = user.id in post.likes,
    commentCount = state.feedComments.values.count { it.feedId == post.id && !it.deleted && (it.userId == user.id || repliesTo(it, user)) },
    createdAt = post.createdAt / 1000,
    forYou = post.botId !in talked,
)

private fun StandInServer.comment(user: State.User, c: FeedComment) = FeedCommentVO(
    commentId = c.id,
    feedId = c.feedId,
    role = if (c.botId != null) "ai" else "user",
    userInfo = c.userId?.let { id ->
        val author = state.users[id]
        FeedCommentUserInfoVO(userId = id.toString(), nickname = author?.nickname ?: author?.email?.substringBefore('@').orEmpty(), avatar = author?.avatar.orEmpty())
    },
    botInfo = c.botId?.let { botInfo(it) },
    questionId = c.questionId,
    content = c.content,
    isMine = c.userId == user.id,
    deleted = c.deleted,
    createdAt = c.createdAt / 1000,
)
