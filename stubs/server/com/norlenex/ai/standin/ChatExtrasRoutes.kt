/*
 * Stand-in server (see StandInServer.kt): what a chat offers beside the messages. Intimacy per
 * dialogue (it grows with messages and gifts; grades can be bought), its tasks and gifts; outfits
 * and backgrounds bought with coins and worn; role-play stories (featured and the user's own);
 * the chat model or topic; the per-chat switches; and the reports the app sends.
 */
package com.norlenex.ai.standin

import com.norlenex.ai.network.model.PageModel
import com.norlenex.ai.network.model.chat.ChatMessageRevealRequest
import com.norlenex.ai.network.model.chat.ChatType
import com.norlenex.ai.network.model.chat.DressUpBindRequest
import com.norlenex.ai.network.model.chat.DressUpDetailResponse
import com.norlenex.ai.network.model.chat.DressUpIndexRequest
import com.norlenex.ai.network.model.chat.DressUpPurchaseRequest
import com.norlenex.ai.network.model.chat.DressUpPurchaseResponse
import com.norlenex.ai.network.model.chat.DressUpRefundRequest
import com.norlenex.ai.network.model.chat.IntimacyUpgradeHintMessageRequest
import com.norlenex.ai.network.model.chat.NetworkAddIntimacyScore
import com.norlenex.ai.network.model.chat.NetworkDressUpItem
import com.norlenex.ai.network.model.chat.NetworkDressUpRefundModel
import com.norlenex.ai.network.model.chat.NetworkUserModelTopicPopupModel
import com.norlenex.ai.network.model.common.CommonBooleanResult
import com.norlenex.ai.network.model.dialogue.SaveModelGroupPopupRequest
import com.norlenex.ai.network.model.intimacy.DialogueIntimacyResponse
import com.norlenex.ai.network.model.intimacy.IntimacyTipsRequest
import com.norlenex.ai.network.model.intimacy.IntimacyUpgradeConfig
import com.norlenex.ai.network.model.intimacy.IntimacyUpgradeRequest
import com.norlenex.ai.network.model.intimacy.IntimacyUpgradeResponse
import com.norlenex.ai.network.model.intimacy.NetworkBuyGiftRequest
import com.norlenex.ai.network.model.intimacy.NetworkBuyGiftResponse
import com.norlenex.ai.network.model.intimacy.NetworkIntimacyGiftModel
import com.norlenex.ai.network.model.intimacy.NetworkIntimacyTaskModel
import com.norlenex.ai.network.model.report.BotReportEnum
import com.norlenex.ai.network.model.report.NetworkLanguageReportSceneInfoModel
import com.norlenex.ai.network.model.report.ReportBotRequest
import com.norlenex.ai.network.model.report.ReportContentRequest
import com.norlenex.ai.network.model.report.ReportMessageRequest
import com.norlenex.ai.network.model.report.ReportStoryRequest
import com.norlenex.ai.network.model.story.AddUserStoryRequest
import com.norlenex.ai.network.model.story.CheckUserLimitResponse
import com.norlenex.ai.network.model.story.NetworkStoryDetail
import com.norlenex.ai.network.model.story.NetworkStoryModel
import com.norlenex.ai.network.model.story.StoryPageRequest
import com.norlenex.ai.network.model.story.StoryType
import com.norlenex.ai.network.model.topic.NetworkSetModelTopic
import com.norlenex.ai.network.model.topic.RemoteTopicModel
import kotlin.time.Instant

class Gift(val id: String, val title: String, val score: Int, val coins: Int, val limit: Int)

val gifts = listOf(
    Gift("1", "Rose", 5, 5, 0),
    Gift("2", "Chocolate", 12, 10, 0),
    Gift("3", "Teddy bear", 30, 25, 3),
    Gift("4", "Necklace", 80, 60, 1),
)

class Dress(val id: String, val title: String, val type: Int, val coins: Int, val unlockType: Int, val grade: Int = 0, val isDefault: Boolean = false)

/** Every character's wardrobe: clothes (type 1) and backgrounds (type 2). */
val wardrobe = listOf(
    Dress("11", "Everyday", 1, 0, 0, isDefault = true),
    Dress("12", "Evening dress", 1, 30, 1),
    Dress("13", "Winter coat", 1, 20, 1),
    Dress("14", "Festival outfit", 1, 0, 2, grade = 3),
    Dress("21", "Home", 2, 0, 0, isDefault = true),
    Dress("22", "Beach at sunset", 2, 15, 1),
    Dress("23", "Starry rooftop", 2, 25, 1),
)

val topics = listOf(
    RemoteTopicModel(id = "1", topic = "Standard", subTopic = "Everyday chat", viceTopic = "Balanced replies", topicI18nKey = "topic_standard"),
    RemoteTopicModel(id = "2", topic = "Empathy Mode", subTopic = "Deeper feelings", viceTopic = "Caring replies", isPro = true, coins = 2, topicI18nKey = "topic_empathy"),
    RemoteTopicModel(id = "3", topic = "Story Mode", subTopic = "Long role-play", viceTopic = "Vivid scenes", isPro = true, coins = 3, topicI18nKey = "topic_story"),
)

private val intimacyTasks = listOf(
    Triple("1", "chat_keyboard", "Send 10 messages today") to Pair(1, 10),
    Triple("2", "chat_photo", "Ask for a photo") to Pair(1, 1),
    Triple("3", "gift_store", "Give a gift") to Pair(2, 3),
    Triple("4", "dress_up", "Buy a new outfit") to Pair(2, 1),
    Triple("5", "chat_voice", "Listen to a voice message") to Pair(3, 1),
)

/** Stories a user writes free: non-members one, members three; then each costs coins. */
const val FREE_STORIES = 1
const val FREE_STORIES_VIP = 3
const val STORY_COINS = 20

internal fun StandInServer.chatExtrasRoutes() {
    // ---- intimacy ----
    get("/v1/dialogue/dialogue-intimacy") {
        val d = dialogueOf(user, param("dialogueId"))
        ok(DialogueIntimacyResponse(
            dialogueId = d.id.toLong(),
            nowIntimacyGrade = gradeOf(d),
            scoreIntimacyGrade = gradeForScore(d.intimacyScore),
            intimacyScore = d.intimacyScore,
        ))
    }
    get("/intimacy/tasks") {
        val d = dialogueOf(user, param("dialogueId"))
        ok(intimacyTasks.map { (task, rule) ->
            val (id, action, title) = task
            val (type, limit) = rule
            val done = if (action == "chat_keyboard") d.messages.count { !it.speakerBot && it.createdAt >= startOfToday() } else d.tasksDone[action] ?: 0
            NetworkIntimacyTaskModel(
                id = id, title = title, description = title, actionType = action, completedCount = minOf(done, limit),
                executeLimitTimes = limit, icon = mediaUrl("task_$action"), intimacyScoreMin = 2, intimacyScoreMax = 10,
                type = type, actionTitle = "Go",
            )
        })
    }
    get("/intimacy/gifts") {
        val d = dialogueOf(user, param("dialogueId"))
        ok(gifts.map { g ->
            NetworkIntimacyGiftModel(id = g.id, icon = mediaUrl("gift_${g.id}"), title = g.title, intimacyScore = g.score, coins = g.coins,
                limitTimes = g.limit, buyTimes = d.giftsBought[g.id] ?: 0)
        })
    }
    post("/intimacy/buyGift") {
        val request = body<NetworkBuyGiftRequest>()
        val user = user
        val d = dialogueOf(user, request.dialogueId)
        val gift = gifts.firstOrNull { it.id == request.giftId } ?: throw StandInServer.ApiFailure("201", "No such gift")
        if (gift.limit > 0 && (d.giftsBought[gift.id] ?: 0) >= gift.limit) throw StandInServer.ApiFailure("609", "You have given this gift already")
        if (!state.spend(user, gift.coins)) throw StandInServer.ApiFailure("1107", "Not enough coins")
        synchronized(d) {
            d.giftsBought.merge(gift.id, 1, Int::plus)
            d.tasksDone.merge("gift_store", 1, Int::plus)
            d.intimacyScore += gift.score
        }
        ok(NetworkBuyGiftResponse(success = true, intimacy = NetworkAddIntimacyScore(score = gift.score, totalScore = d.intimacyScore, addIntimacy = true)))
    }
    get("/intimacy/upgrade-config") {
        val from = param("intimacyGrade").toInt()
        ok(IntimacyUpgradeConfig(INTIMACY_UPGRADE_COINS.filterKeys { it > from }))
    }
    post("/intimacy/upgrade") {
        val request = body<IntimacyUpgradeRequest>()
        val user = user
        val d = dialogueOf(user, request.dialogueId)
        val target = request.targetIntimacyGrade
        val current = gradeOf(d)
        if (target <= current) throw StandInServer.ApiFailure("201", "Already at this grade")
        val cost = (current + 1..target).sumOf { INTIMACY_UPGRADE_COINS[it] ?: throw StandInServer.ApiFailure("201", "No such grade") }
        if (!state.spend(user, cost)) throw StandInServer.ApiFailure("1107", "Not enough coins")
        synchronized(d) {
            d.intimacyGrade = target
            d.intimacyScore = maxOf(d.intimacyScore, INTIMACY_GRADES.first { it.first == target }.second)
            d.lockedGrade = null
        }
        ok(IntimacyUpgradeResponse(result = true))
    }
    get("/v1/dialogue/lock-dialogue-intimacy") {
        val d = dialogueOf(user, param("dialogueId"))
        val grade = param("intimacyGrade").toInt()
        if (grade > maxOf(d.intimacyGrade, gradeForScore(d.intimacyScore))) throw StandInServer.ApiFailure("201", "Grade not reached yet")
        d.lockedGrade = grade
        ok(true)
    }
    get("/v1/dialogue/unlock-dialogue-intimacy") {
        dialogueOf(user, param("dialogueId")).lockedGrade = null
        ok(true)
    }
    post("/v1/chat/intimacy-upgrade-hint-message-v2") {
        val request = body<IntimacyUpgradeHintMessageRequest>()
        val user = user
        val d = dialogueOf(user, request.dialogueId)
        val c = bot(request.botId)
        val grade = gradeForScore(d.intimacyScore)
        val text = "${c.name} feels closer to you: you have reached grade $grade."
        val m = State.Message(newId(), d.id, speakerBot = true, content = text, msgType = ChatType.IntimacyUpgradeHint.value)
        synchronized(d) { d.messages += m }
        ok(listOf(historyItem(d, m)))
    }
    post("/user/intimacy-tips") { user.intimacyTips = body<IntimacyTipsRequest>().action; ok(CommonBooleanResult(result = true)) }
    get("/user/intimacy-tips-status") { ok(CommonBooleanResult(result = user.intimacyTips)) }

    // ---- dress-up ----
    post("/dressUp/index") {
        val request = body<DressUpIndexRequest>()
        val user = user
        val c = bot(request.botId)
        val owned = ownedDress(user)
        ok(wardrobe.filter { "${c.id}:${it.id}" !in state.retiredDress }.map { item ->
            NetworkDressUpItem(
                description = item.title, coin = item.coins, gender = if (c.gender.value == 0) 0 else 1, id = item.id,
                imageUrl = mediaUrl("dress_${c.id}_${item.id}"), intimacyGrade = item.grade, isDefault = item.isDefault,
                isOwn = item.isDefault || "${c.id}:${item.id}" in owned, title = item.title, type = item.type, unlockType = item.unlockType,
            )
        })
    }
    get("/dressUp/detailByDialogueId") {
        val d = dialogueOf(user, param("dialogueId"))
        ok(DressUpDetailResponse(backgroundId = d.backgroundId ?: "21", clotheId = d.clotheId ?: "11", dialogueId = d.id))
    }
    post("/dressUp/purchaseV2") {
        val request = body<DressUpPurchaseRequest>()
        val user = user
        val c = bot(request.botId)
        val d = dialogueOf(user, request.dialogueId)
        val item = wardrobe.firstOrNull { it.id == request.dressId } ?: throw StandInServer.ApiFailure("201", "No such outfit")
        val key = "${c.id}:${item.id}"
        val owned = ownedDress(user)
        if (item.isDefault || key in owned) throw StandInServer.ApiFailure("609", "You have this already")
        when (item.unlockType) {
            2 -> if (gradeOf(d) < item.grade) throw StandInServer.ApiFailure("201", "Reach intimacy grade ${item.grade} first")
            else -> if (!state.spend(user, item.coins)) throw StandInServer.ApiFailure("1107", "Not enough coins")
        }
        synchronized(owned) { owned += key }
        synchronized(d) {
            d.tasksDone.merge("dress_up", 1, Int::plus)
            d.intimacyScore += 10
        }
        user.dressUpsBoughtOn.merge(state.today, 1, Int::plus)
        ok(DressUpPurchaseResponse(success = true, intimacy = NetworkAddIntimacyScore(score = 10, totalScore = d.intimacyScore, addIntimacy = true)))
    }
    post("/dressUp/bind") {
        val request = body<DressUpBindRequest>()
        val user = user
        val d = dialogueOf(user, request.dialogueId)
        val owned = ownedDress(user)
        fun check(id: String) {
            val item = wardrobe.firstOrNull { it.id == id } ?: throw StandInServer.ApiFailure("201", "No such outfit")
            if (!item.isDefault && "${d.botId}:$id" !in owned) throw StandInServer.ApiFailure("201", "Buy it first")
        }
        request.clotheId?.let { check(it); d.clotheId = it }
        request.backgroundId?.let { check(it); d.backgroundId = it }
        ok(true)
    }
    get("/dressUp/compensation-detail") {
        val user = user
        val botId = param("botId")
        val owed = refundsOwed(user, botId)
        ok(NetworkDressUpRefundModel(
            backgroundName = owed.firstOrNull()?.title,
            coins = owed.sumOf { it.coins }.takeIf { it > 0 },
            botId = botId.takeIf { owed.isNotEmpty() },
        ))
    }
    post("/dressUp/compensation") {
        val request = body<DressUpRefundRequest>()
        val user = user
        val owed = refundsOwed(user, request.botId)
        if (owed.isEmpty()) throw StandInServer.ApiFailure("201", "Nothing to refund")
        val owned = ownedDress(user)
        synchronized(owned) { owed.forEach { owned -= "${request.botId}:${it.id}" } }
        state.earn(user, owed.sumOf { it.coins })
        ok(true)
    }

    // ---- role-play stories ----
    post("/story/page") {
        val request = body<StoryPageRequest>()
        val user = user
        val c = bot(request.botId)
        val list = state.stories.values.filter { s ->
            s.botId == c.id && !s.deleted && when (StoryType.fromValue(request.type)) {
                StoryType.FEATURED -> s.userId == null
                StoryType.CUSTOM -> s.userId == user.id
            }
        }.sortedByDescending { it.createdAt }
        ok(page(list, request.page, if (request.limit > 0) request.limit else 20) { storyModel(it) })
    }
    get("/story/checkUserLimit") {
        val user = user
        ok(CheckUserLimitResponse(checkResult = storiesWritten(user) < freeStories(user), costCoins = STORY_COINS))
    }
    post("/story/addUserStory") {
        val request = body<AddUserStoryRequest>()
        val user = user
        val c = bot(request.botId)
        if (request.name.isBlank() || request.intro.isBlank() || request.greeting.isBlank()) throw StandInServer.ApiFailure("201", "Fill in the title, the story and the greeting")
        if (storiesWritten(user) >= freeStories(user) && !state.spend(user, STORY_COINS)) throw StandInServer.ApiFailure("1107", "Not enough coins")
        val story = State.Story(newId(), user.id, c.id, request.name.trim(), request.intro.trim(), request.greeting.trim())
        state.stories[story.id] = story
        ok(NetworkStoryDetail(
            avatar = avatarOf(c), botId = c.id, createdAt = Instant.fromEpochMilliseconds(story.createdAt), greeting = story.greeting,
            hashBotId = c.id, id = story.id, intro = story.intro, name = story.name, status = 1, storyId = story.id, storySource = 2,
            updatedAt = Instant.fromEpochMilliseconds(story.createdAt), userId = user.id.toString(),
        ))
    }
    delete("/story/delete-user-story") {
        val user = user
        val story = state.stories[param("storyId")]?.takeIf { it.userId == user.id && !it.deleted }
            ?: throw StandInServer.ApiFailure("1108", "This story no longer exists")
        story.deleted = true
        state.dialoguesOf(user).filter { it.storyId == story.id }.forEach { it.deleted = true }
        ok(CommonBooleanResult(result = true))
    }

    // ---- chat model / topic ----
    get("/user/model-topic-list") {
        val user = user
        ok(topics.map { it.copy(isSelected = it.id == user.modelTopicId, smallIcon = mediaUrl("topic_${it.id}")) })
    }
    get("/user/model-topic") {
        val user = user
        val topic = topics.firstOrNull { it.id == param("topicId") } ?: throw StandInServer.ApiFailure("201", "No such topic")
        if (topic.isPro && !user.vipActive) throw StandInServer.ApiFailure("1200", "This mode is for members")
        user.modelTopicId = topic.id
        ok(NetworkSetModelTopic(result = true))
    }
    get("/user/check-show-model-select-popup") {
        val user = user
        val d = dialogueOf(user, param("dialogueId"))
        // offered once per conversation, after a few messages
        ok(CommonBooleanResult(result = d.id !in user.modelSelectPopupSeen && d.userMessages >= 3))
    }
    post("/user/saveModelGroupPopup") {
        user.modelSelectPopupSeen += body<SaveModelGroupPopupRequest>().dialogueId
        ok(CommonBooleanResult(result = true))
    }
    get("/user/vip-model-topic-popup-check") {
        val user = user
        val current = topics.firstOrNull { it.id == user.modelTopicId } ?: topics.first()
        // a member-only mode chosen by someone who is no longer a member falls back to the standard one
        val lapsed = current.isPro && !user.vipActive
        val standard = topics.first()
        ok(NetworkUserModelTopicPopupModel(
            fromTopic = current.topic, fromTopicId = current.id, fromTopicI18NKey = current.topicI18nKey.orEmpty(),
            popup = lapsed && !user.vipTopicPopupSaved,
            toTopic = standard.topic, toTopicId = standard.id, toTopicI18NKey = standard.topicI18nKey.orEmpty(),
        ))
    }
    get("/user/vip-model-topic-popup-save") {
        val user = user
        user.vipTopicPopupSaved = true
        if (topics.firstOrNull { it.id == user.modelTopicId }?.isPro == true && !user.vipActive) user.modelTopicId = topics.first().id
        ok(CommonBooleanResult(result = true))
    }

    // ---- per-chat switches ----
    post("/user/chat-message-reveal") { user.revealMessages = body<ChatMessageRevealRequest>().action; ok(CommonBooleanResult(result = true)) }
    get("/user/chat-message-reveal-status") { ok(CommonBooleanResult(result = user.revealMessages)) }

    // ---- reports ----
    get("/report/language-report-scene-info/{scene}") {
        val scene = path("scene")
        val reasons = listOf("Sexual content" to "Contenido sexual", "Violence" to "Violencia", "Hate speech" to "Odio",
            "Spam" to "Spam", "Inaccurate" to "Inexacto", "Other" to "Otro")
        ok(reasons.flatMapIndexed { i, (en, es) ->
            listOf(
                NetworkLanguageReportSceneInfoModel(id = "${scene.hashCode() and 0xffff}$i", language = "en", sort = i, tag = en),
                NetworkLanguageReportSceneInfoModel(id = "${scene.hashCode() and 0xffff}$i", language = "es", sort = i, tag = es),
            )
        })
    }
    post("/v1/chat/reportMessage") {
        val request = body<ReportMessageRequest>()
        val user = user
        messageOf(user, request.messageId)
        state.reports += State.Report("message", user.id, request.messageId, request.reportReason, request.otherReason ?: request.content)
        ok(true)
    }
    post("/report/bot") {
        val request = body<ReportBotRequest>()
        val user = user
        state.reports += State.Report("bot", user.id, request.botId, request.reportReason, request.otherReason)
        if (request.botReportEnum == BotReportEnum.REPORT_AND_DELETE) {
            state.dialogues[request.dialogueId]?.takeIf { it.userId == user.id }?.deleted = true
        }
        ok(true)
    }
    post("/content-report") {
        val request = body<ReportContentRequest>()
        val user = user
        state.reports += State.Report("content:${request.contentType.name}", user.id, request.messageId ?: request.batchNo ?: request.botId,
            request.reportReason, request.otherReason ?: request.contentDetail)
        ok(true)
    }
    post("/report/story") {
        val request = body<ReportStoryRequest>()
        val user = user
        state.reports += State.Report("story", user.id, request.storyId, request.reportReason, request.otherReason)
        ok(true)
    }
}

internal fun StandInServer.ownedDress(user: State.User): MutableSet<String> = state.ownedDress.getOrPut(user.id) { mutableSetOf() }

/** Bought backgrounds of [botId] that have since been retired, to be paid back. */
private fun StandInServer.refundsOwed(user: State.User, botId: String): List<Dress> {
    val owned = ownedDress(user)
    return wardrobe.filter { "$botId:${it.id}" in state.retiredDress && "$botId:${it.id}" in owned && it.coins > 0 }
}

private fun StandInServer.storiesWritten(user: State.User) = state.stories.values.count { it.userId == user.id }
private fun freeStories(user: State.User) = if (user.vipActive) FREE_STORIES_VIP else FREE_STORIES

private fun StandInServer.storyModel(s: State.Story): NetworkStoryModel {
    val c = state.bots[s.botId]
    return NetworkStoryModel(
        avatar = c?.let { avatarOf(it) }.orEmpty(), botId = s.botId, createdAt = Instant.fromEpochMilliseconds(s.createdAt),
        greeting = s.greeting, hashBotId = s.botId, id = s.id, storyId = s.id, intro = s.intro, name = s.name, status = 1,
        updatedAt = Instant.fromEpochMilliseconds(s.createdAt),
    )
}

internal fun startOfToday(): Long = java.time.LocalDate.now(java.time.ZoneOffset.UTC).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli()
