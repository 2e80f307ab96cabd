/*
 * Stand-in server (see StandInServer.kt): conversations. Each user's dialogues with a character
 * (or a story of it) and their messages; a sent message is stored and the reply is streamed back
 * as server-sent events, composed from the message it answers and the character's traits (the
 * LLM is a host service the stand-in has not got). Regenerate, edit, rewind, feedback and delete
 * change the stored history; the chat limit counts each user's free messages.
 */
package com.norlenex.ai.standin

import com.norlenex.ai.network.model.PageModel
import com.norlenex.ai.network.model.chat.BotSource
import com.norlenex.ai.network.model.chat.ChatHistoryRequest
import com.norlenex.ai.network.model.chat.ChatRequestModel
import com.norlenex.ai.network.model.chat.ChatType
import com.norlenex.ai.network.model.chat.ChooseMessageRequest
import com.norlenex.ai.network.model.chat.EditBotMessageRequest
import com.norlenex.ai.network.model.chat.EnterDialogueRequest
import com.norlenex.ai.network.model.chat.IsAllowSendResponse
import com.norlenex.ai.network.model.chat.ModeSwitchDeliveryMessageRequest
import com.norlenex.ai.network.model.chat.NetworkAddIntimacyScore
import com.norlenex.ai.network.model.chat.NetworkEnterDialogModel
import com.norlenex.ai.network.model.chat.NetworkGenerateMessageModel
import com.norlenex.ai.network.model.chat.NetworkImageContentModel
import com.norlenex.ai.network.model.chat.NetworkItemChatHistoryModel
import com.norlenex.ai.network.model.chat.NetworkSendMsgPermit
import com.norlenex.ai.network.model.chat.NetworkVoiceImageModel
import com.norlenex.ai.network.model.chat.RegenerateBattleEventRequest
import com.norlenex.ai.network.model.chat.RegenerateRequestModel
import com.norlenex.ai.network.model.chat.RewindRequest
import com.norlenex.ai.network.model.chat.SpeakerType
import com.norlenex.ai.network.model.chat.BotLevel
import com.norlenex.ai.network.model.dialogue.ExitDialogueRequest
import com.norlenex.ai.network.model.dialogue.NetworkUserDialogueModel
import com.norlenex.ai.network.model.dialogue.UserDialoguesRequest
import com.norlenex.ai.network.model.goods.ActionWhenFreeRoundsExhaustedVO
import com.norlenex.ai.network.model.guide.ChatGuideMessageReq
import com.norlenex.ai.network.model.report.MessageFeedbackRequest
import kotlin.time.Instant

/** Free messages a non-member sends before the chat pauses, and how long the pause lasts. */
const val CHAT_PAUSE_MINUTES = 60

/** Intimacy a message earns. */
const val INTIMACY_PER_MESSAGE = 2

internal fun StandInServer.chatRoutes() {
    post("/v1/dialogue/enterDialogue") {
        val request = body<EnterDialogueRequest>()
        val user = user
        val c = bot(request.botId)
        val story = request.storyId?.takeIf { it.isNotEmpty() }?.let {
            state.stories[it]?.takeIf { s -> !s.deleted } ?: throw StandInServer.ApiFailure("1108", "This story no longer exists")
        }
        val existing = request.dialogueId?.takeIf { it.isNotEmpty() }?.let { state.dialogues[it] }
            ?.takeIf { it.userId == user.id && !it.deleted }
        val dialogue = when {
            existing != null -> existing
            // a new start: the earlier conversation with this character (and story) is reset
            request.isCreate -> {
                state.dialoguesOf(user).filter { it.botId == c.id && it.storyId == story?.id }.forEach { it.deleted = true }
                newDialogue(user, c, story)
            }
            else -> state.dialoguesOf(user).filter { it.botId == c.id && it.storyId == story?.id }.maxByOrNull { it.lastActive }
                ?: newDialogue(user, c, story)
        }
        dialogue.entered++
        ok(enterModel(user, c, dialogue, story))
    }
    post("/v1/dialogue/exitDialogue") {
        val request = body<ExitDialogueRequest>()
        state.dialogues[request.dialogueId]?.takeIf { it.userId == user.id }?.unread = 0
        unit()
    }
    post("/v1/dialogue/chatHistory") {
        val request = body<ChatHistoryRequest>()
        val d = dialogueOf(user, request.dialogueId)
        val page = synchronized(d) {
            // oldest first; a lastId asks for the page just before that message
            val end = request.lastId?.let { id -> d.messages.indexOfFirst { it.id == id }.coerceAtLeast(0) } ?: d.messages.size
            d.messages.subList((end - request.limit.coerceAtLeast(1)).coerceAtLeast(0), end).toList()
        }
        ok(page.map { historyItem(d, it) })
    }
    post("/v1/dialogue/user/dialogue") {
        val request = body<UserDialoguesRequest>()
        // a conversation shows once the user has said something in it
        val all = state.dialoguesOf(user).filter { it.userMessages > 0 }
            .sortedByDescending { it.lastActive }
        ok(page(all, request.page, request.size) { d ->
            val c = state.bots[d.botId]
            val last = synchronized(d) { d.messages.lastOrNull() }
            NetworkUserDialogueModel(
                id = d.id,
                botId = d.botId,
                name = c?.name.orEmpty(),
                avatar = c?.let { avatarOf(it) }.orEmpty(),
                lastMessage = last?.let { if (it.mediaUrl != null && it.content.isEmpty()) "[Photo]" else it.content }.orEmpty(),
                lastMessageDate = Instant.fromEpochMilliseconds(d.lastActive),
                unreadMsgNum = d.unread,
                gender = c?.gender?.value ?: 0,
                intimacyGrade = gradeOf(d),
            )
        })
    }
    post("/v1/dialogue/delete") {
        val d = dialogueOf(user, param("dialogueId"))
        d.deleted = true
        ok(true)
    }
    get("/v1/dialogue/userUnreadCount") { ok(state.dialoguesOf(user).sumOf { it.unread }) }

    // ---- the chat limit ----
    get("/v2/chat/isAllowSend") { ok(IsAllowSendResponse(allowSend = chatAllowed(user), batchSize = 1)) }
    get("/v1/chat/getSendMsgPermit") {
        val user = user
        val allowed = chatAllowed(user)
        ok(NetworkSendMsgPermit(
            countdownInSeconds = if (allowed) 0 else pauseLeftSeconds(user),
            allowSend = allowed,
            reason = if (allowed) null else 1,
        ))
    }
    get("/v1/chat/get-action-when-free-rounds-exhausted") {
        val user = user
        // the weekly discount starts when a non-member's free messages have run out, and runs for an hour
        val started = synchronized(user) {
            if (!user.vipActive && !chatAllowed(user)) user.limitedOfferShown.getOrPut("WEEK") { System.currentTimeMillis() }
            else user.limitedOfferShown["WEEK"]
        }
        val running = !user.vipActive && started != null && System.currentTimeMillis() - started < WEEKLY_OFFER_MINUTES * 60_000L
        ok(ActionWhenFreeRoundsExhaustedVO(
            countdownInSeconds = pauseLeftSeconds(user),
            discountStartTimeMillis = started.takeIf { running },
            eligibleForWeeklyMemberDiscount = running,
            discountGood = if (running) discountGood() else null,
        ))
    }

    // ---- sending and the streamed reply ----
    post("/v1/chat/stream") {
        // the app leaves out the fields it has no value for (a null beforeEditText)
        val request = requestJson.decodeFromString<ChatRequestModel>(bodyText)
        val user = userOrNull
        sse {
            try {
                if (user == null) throw StandInServer.ApiFailure("109", "Please log in")
                val d = dialogueOf(user, request.dialogueId)
                val c = bot(d.botId)
                if (c.pro && !user.vipActive) throw StandInServer.ApiFailure("1200", "Pro characters chat with members only")
                if (request.textMsg.isBlank()) throw StandInServer.ApiFailure("201", "Say something first")
                if (!chatAllowed(user)) throw StandInServer.ApiFailure("1001", "You have used your free messages for now. Come back later or watch an ad.")
                val photoCost = COIN_COSTS.getValue("UNLOCK_SINGLE_IMG")
                if (request.wantImageIntention && !user.vipActive && c.id !in user.unlockedSelfies && user.coins < photoCost) {
                    throw StandInServer.ApiFailure("1107", "Not enough coins for a photo")
                }
                countMessage(user, c)
                val human = State.Message(newId(), d.id, speakerBot = false, content = request.textMsg)
                synchronized(d) {
                    d.messages += human
                    d.userMessages++
                    d.lastActive = System.currentTimeMillis()
                    d.intimacyScore += INTIMACY_PER_MESSAGE
                }
                user.hasChat = true
                if (request.wantImageIntention) {
                    // a picture asked for: one frame with the picture to be made (text2Image makes it and its caption)
                    val photo = photoMessage(d, c, auto = false)
                    send(ok(historyItem(d, photo).copy(stop = true, addIntimacyScoreDTO = intimacyGain(d))))
                } else {
                    val answer = ReplyWriter.reply(c, user.nickname, request.textMsg, d.userMessages - 1, variant = 0)
                    val reply = State.Message(newId(), d.id, speakerBot = true, content = answer).also { it.versions += State.Version(it.id, answer) }
                    // a member who receives voice messages (a Pro benefit) gets the reply spoken: it comes whole, with its audio
                    if (user.receiveVoice && user.vipActive) reply.audioUrl = audioUrl("voice_${reply.id}")
                    synchronized(d) { d.messages += reply }
                    // every fifth message the character adds a picture of its own, locked until paid
                    val photo = if (d.userMessages % 5 == 0) photoMessage(d, c, auto = true) else null
                    if (reply.audioUrl != null) send(ok(historyItem(d, reply).copy(stop = photo == null, addIntimacyScoreDTO = intimacyGain(d))))
                    else streamText(d, reply, answer, last = photo == null)
                    photo?.let { send(ok(historyItem(d, it).copy(stop = true))) }
                }
            } catch (failure: StandInServer.ApiFailure) {
                fail(failure)
            }
        }
        null
    }
    post("/v1/chat/regenerateStreamChatV2") {
        val request = body<RegenerateRequestModel>()
        val user = userOrNull
        sse {
            try {
                if (user == null) throw StandInServer.ApiFailure("109", "Please log in")
                val d = dialogueOf(user, request.dialogueId)
                val c = bot(d.botId)
                val (message, question) = synchronized(d) {
                    val m = d.messages.lastOrNull { it.id == request.id || it.versions.any { v -> v.id == request.id } }
                        ?: d.messages.getOrNull(d.messages.indexOfFirst { it.id == request.id } + 1)
                    val text = ChatType.Text.value
                    if (m == null || !m.speakerBot || m.msgType != text || d.messages.lastOrNull { it.speakerBot && it.msgType == text } !== m) {
                        throw StandInServer.ApiFailure("507", "Only the last reply can be regenerated")
                    }
                    m to d.messages.subList(0, d.messages.indexOf(m)).lastOrNull { !it.speakerBot }?.content.orEmpty()
                }
                val answer = ReplyWriter.reply(c, user.nickname, question, d.userMessages, variant = message.versions.size)
                val version = State.Version(newId(), answer, request.regenerateSessionId, request.sessionBatchIndex)
                synchronized(d) {
                    message.versions += version
                    message.activeVersion = message.versions.lastIndex
                    message.content = answer
                }
                streamText(d, message, answer, last = true, frameId = version.id)
            } catch (failure: StandInServer.ApiFailure) {
                fail(failure)
            }
        }
        null
    }
    post("/v1/chat/regenerateList") {
        val user = user
        val (d, m) = messageOf(user, param("messageId"))
        ok(synchronized(d) { m.versions.map { versionItem(d, m, it) } })
    }
    post("/v1/chat/regenerate-battle/event") {
        state.trackEvents += "regenerate-battle: " + body<RegenerateBattleEventRequest>().event
        unit()
    }
    post("/v2/chat/chooseMessage") {
        val request = body<ChooseMessageRequest>()
        val user = user
        val (d, m) = messageOf(user, request.activeMessageId)
        synchronized(d) {
            val index = m.versions.indexOfFirst { it.id == request.activeMessageId }
            if (index >= 0) {
                m.activeVersion = index
                m.content = m.versions[index].content
            }
        }
        ok(true)
    }
    post("/v1/chat/edit/bot/message") {
        val request = body<EditBotMessageRequest>()
        val user = user
        val (d, m) = messageOf(user, request.messageId)
        if (!m.speakerBot) throw StandInServer.ApiFailure("201", "Only the character's messages can be edited")
        if (request.editedMsg.isBlank()) throw StandInServer.ApiFailure("201", "The message can't be empty")
        synchronized(d) {
            m.content = request.editedMsg
            m.versions.getOrNull(m.activeVersion)?.content = request.editedMsg
            m.edited = true
            if (request.deleteImage) m.mediaUrl = null
        }
        ok(historyItem(d, m))
    }
    post("/v2/chat/rewind") {
        val request = body<RewindRequest>()
        val (d, m) = messageOf(user, request.startId)
        synchronized(d) {
            val keep = d.messages.indexOf(m) + 1
            d.messages.subList(keep, d.messages.size).clear()
        }
        ok(true)
    }
    post("/v1/chat/chat-message/feedback") {
        // the app leaves out the fields it has no value for (a null bno)
        val request = requestJson.decodeFromString<MessageFeedbackRequest>(bodyText)
        val user = user
        request.messageId?.let { id -> runCatching { messageOf(user, id) }.getOrNull() }?.let { (_, m) -> m.feedback = request.action }
        ok(true)
    }
    get("/v1/chat/generated-message/{chatId}") {
        val (d, m) = messageOf(user, path("chatId"))
        val c = bot(d.botId)
        ok(ReplyWriter.suggestions(c, m.content).mapIndexed { i, text ->
            NetworkGenerateMessageModel(id = "${m.id}$i", generatedContent = text, contentIndex = i)
        })
    }
    post("/v1/chat/mode-switch-delivery-message") {
        val request = body<ModeSwitchDeliveryMessageRequest>()
        val user = user
        val d = dialogueOf(user, request.dialogueId)
        val c = bot(d.botId)
        val topic = topics.firstOrNull { it.id == user.modelTopicId } ?: topics.first()
        val text = "(${topic.topic}) Alright, ${user.nickname ?: "you"}, I'll talk with you in ${topic.topic.lowercase()} from now on. ${c.greeting.substringAfter(". ", c.greeting)}"
        val m = State.Message(newId(), d.id, speakerBot = true, content = text).also { it.versions += State.Version(it.id, text) }
        synchronized(d) { d.messages += m }
        ok(listOf(historyItem(d, m)))
    }
}

/** A new id: digits only, as the app takes an id with a '-' for one of its own local ones. */
internal fun StandInServer.newId(): String = state.nextId().toString()

internal fun StandInServer.dialogueOf(user: State.User, id: String?): State.Dialogue =
    id?.let { state.dialogues[it] }?.takeIf { it.userId == user.id && !it.deleted }
        ?: throw StandInServer.ApiFailure("502", "This conversation no longer exists")

/** The user's message with this id (or the id of one of its versions), with its dialogue. */
internal fun StandInServer.messageOf(user: State.User, id: String): Pair<State.Dialogue, State.Message> {
    for (d in state.dialoguesOf(user)) {
        val m = synchronized(d) { d.messages.firstOrNull { it.id == id || it.versions.any { v -> v.id == id } } }
        if (m != null) return d to m
    }
    throw StandInServer.ApiFailure("1108", "This message no longer exists")
}

internal fun StandInServer.newDialogue(user: State.User, c: Character, story: State.Story?): State.Dialogue {
    val d = State.Dialogue(newId(), user.id, c.id, story?.id)
    val greeting = story?.greeting ?: c.greeting
    d.messages += State.Message(newId(), d.id, speakerBot = true, content = greeting).also { it.versions += State.Version(it.id, greeting) }
    // a character with a video of its own sends it after the greeting: its picture shows, the video is paid to watch
    if (c.hasVideo && story == null) {
        d.messages += State.Message(newId(), d.id, speakerBot = true, content = "A little video, just for you.", msgType = ChatType.Other.value).also {
            it.mediaUrl = mediaUrl("video_cover_${c.id}")
            it.mediaUnlocked = true
            state.characterVideos += it.id
        }
    }
    state.dialogues[d.id] = d
    return d
}

/** The onboarding chat the app held with a guide character, kept as a dialogue of its own. */
internal fun StandInServer.guideDialogue(user: State.User, c: Character, messages: List<ChatGuideMessageReq>): State.Dialogue {
    val d = state.dialoguesOf(user).firstOrNull { it.botId == c.id && it.storyId == null } ?: newDialogue(user, c, null)
    synchronized(d) {
        for (g in messages) {
            val m = State.Message(newId(), d.id, speakerBot = g.speakerType == SpeakerType.BOT.value, content = g.content.orEmpty(), msgType = g.msgType)
            g.imgUrl?.takeIf { it.isNotEmpty() }?.let { m.mediaUrl = it; m.mediaUnlocked = true }
            if (m.speakerBot) m.versions += State.Version(m.id, m.content) else d.userMessages++
            d.messages += m
            d.intimacyScore += g.intimacyScore
        }
        d.lastActive = System.currentTimeMillis()
    }
    return d
}

internal fun StandInServer.enterModel(user: State.User, c: Character, d: State.Dialogue, story: State.Story?) = NetworkEnterDialogModel(
    dialogueId = d.id,
    charName = c.name,
    charIntroduce = c.introduce,
    avatar = avatarOf(c),
    canImage = true,
    userVip = user.vipActive,
    botCreateUserId = c.creatorId?.toString().orEmpty(),
    botLevel = if (c.pro) BotLevel.PRO else BotLevel.NORMAL,
    userMsgNum = d.userMessages.toLong(),
    avtarUpdateStamp = c.avatarUpdated,
    chatBackground = d.backgroundId?.let { mediaUrl("dress_$it") },
    supportVoice = true,
    voiceId = voiceOf(user, c),
    voiceGreeting = audioUrl("greeting_${c.id}_${voiceOf(user, c)}"),
    coinPerSecond = COIN_COSTS.getValue("VOICE_CALL"),
    voiceImage = NetworkVoiceImageModel(speaking = mediaUrl("${c.id}_speaking"), listening = mediaUrl("${c.id}_listening")),
    canDressUp = true,
    isFirstEnter = d.entered <= 1,
    canStory = true,
    canShowGift = true,
    storyName = story?.name,
    botGender = c.gender,
    botSource = if (c.creatorId != null) BotSource.USER else BotSource.DEFAULT,
    intimacyGrade = gradeOf(d),
    intimacyScore = d.intimacyScore,
    storyCount = state.stories.values.count { it.botId == c.id && !it.deleted && (it.userId == null || it.userId == user.id) },
    canGenImageWithContext = true,
    asmr = if (c.hasAsmr) audioUrl("asmr_${c.id}") else null,
    firstMessageTimestamp = d.messages.firstOrNull()?.let { Instant.fromEpochMilliseconds(it.createdAt) },
)

/** A stored message as the app reads it in history and stream frames. */
internal fun StandInServer.historyItem(d: State.Dialogue, m: State.Message): NetworkItemChatHistoryModel {
    val lastBotText = synchronized(d) { d.messages.lastOrNull { it.speakerBot && it.msgType == ChatType.Text.value } }
    val story = d.storyId?.let { state.stories[it] }
    return NetworkItemChatHistoryModel(
        audioContent = m.audioUrl.orEmpty(),
        content = m.content,
        count = (m.versions.size - 1).coerceAtLeast(0),
        createdAt = Instant.fromEpochMilliseconds(m.createdAt),
        dialogueId = d.id,
        id = m.id,
        imgContent = m.mediaUrl?.let { url ->
            // a picture turned into a video, or a character's own video (its picture the cover) still locked
            val video = m.videoUrl != null || m.id in state.characterVideos
            NetworkImageContentModel(mediaId = m.id, url = url, mediaUrl = m.videoUrl, mediaType = if (video) 2 else 1)
        },
        isCanReGenerate = m === lastBotText,
        isFirstBotMessage = synchronized(d) { d.messages.firstOrNull() } === m,
        isGenImg = m.msgType == ChatType.Image.value,
        isImgUnlock = m.mediaUnlocked,
        isVideoUnlock = m.videoUrl != null,
        isJoinHistory = true,
        msgType = ChatType.entries.firstOrNull { it.value == m.msgType } ?: ChatType.Other,
        speakerId = if (m.speakerBot) d.botId else d.userId.toString(),
        speakerType = if (m.speakerBot) SpeakerType.BOT else SpeakerType.HUMAN,
        storyId = story?.id.orEmpty(),
        storyName = story?.name.orEmpty(),
        isFifthRoundBotAutoSendPhoto = m.autoPhoto,
        sessionBatchIndex = m.versions.getOrNull(m.activeVersion)?.batchIndex,
        regenerateSessionId = m.versions.getOrNull(m.activeVersion)?.sessionId,
    )
}

private fun StandInServer.versionItem(d: State.Dialogue, m: State.Message, v: State.Version) =
    historyItem(d, m).copy(id = v.id, content = v.content, regenerateSessionId = v.sessionId, sessionBatchIndex = v.batchIndex)

internal fun intimacyGain(d: State.Dialogue) =
    NetworkAddIntimacyScore(score = INTIMACY_PER_MESSAGE, totalScore = d.intimacyScore, addIntimacy = true)

/** Writes [text] as several frames of a few words each, all under the message id, the last one marked stop. */
private fun StandInServer.Sse.streamText(d: State.Dialogue, m: State.Message, text: String, last: Boolean, frameId: String = m.id) {
    val words = text.split(' ')
    val pieces = words.chunked(3).mapIndexed { i, chunk -> (if (i == 0) "" else " ") + chunk.joinToString(" ") }
    pieces.forEachIndexed { i, piece ->
        val end = i == pieces.lastIndex
        val frame = NetworkItemChatHistoryModel(
            id = frameId,
            dialogueId = d.id,
            content = piece,
            count = (m.versions.size - 1).coerceAtLeast(0),
            createdAt = Instant.fromEpochMilliseconds(m.createdAt),
            isJoinHistory = true,
            msgType = ChatType.Text,
            speakerType = SpeakerType.BOT,
            speakerId = d.botId,
            stop = end && last,
            addIntimacyScoreDTO = if (end) intimacyGain(d) else null,
        )
        send(serverJson.encodeToJsonElement(NetworkItemChatHistoryModel.serializer(), frame))
        Thread.sleep(STREAM_FRAME_MILLIS)
    }
}

/** Pause between two frames of a streamed reply, so the app sees it arrive piece by piece. */
@Volatile
var STREAM_FRAME_MILLIS = 40L

private val serverJson = kotlinx.serialization.json.Json { encodeDefaults = true }


/** A picture the character sends: asked for (paid when made), or the unasked one every fifth message (locked). */
internal fun StandInServer.photoMessage(d: State.Dialogue, c: Character, auto: Boolean): State.Message {
    val m = State.Message(newId(), d.id, speakerBot = true, content = "", msgType = ChatType.Image.value)
    m.autoPhoto = auto
    synchronized(d) { d.messages += m }
    return m
}

internal fun gradeOf(d: State.Dialogue): Int = d.lockedGrade ?: maxOf(d.intimacyGrade, gradeForScore(d.intimacyScore))

internal fun StandInServer.chatAllowed(user: State.User): Boolean = synchronized(user) {
    if (user.vipActive) return true
    val now = System.currentTimeMillis()
    if (user.chatBlockedUntil in 1..now) {
        user.chatBlockedUntil = 0
        user.freeMessagesUsed = 0
    }
    user.chatBlockedUntil == 0L && user.freeMessagesUsed < state.freeMessagesPerWindow
}

internal fun pauseLeftSeconds(user: State.User): Long =
    ((user.chatBlockedUntil - System.currentTimeMillis()) / 1000).coerceAtLeast(0)

/** One message sent: counted against the free ones, and for the daily missions. */
private fun StandInServer.countMessage(user: State.User, c: Character) = synchronized(user) {
    if (!user.vipActive) {
        user.freeMessagesUsed++
        if (user.freeMessagesUsed >= state.freeMessagesPerWindow) {
            user.chatBlockedUntil = System.currentTimeMillis() + CHAT_PAUSE_MINUTES * 60_000L
        }
    }
    user.messagesSentOn.merge(state.today, 1, Int::plus)
    user.botsTalkedOn.getOrPut(state.today) { mutableSetOf() } += c.id
}

/** One page (1-based) of [items], mapped. */
internal fun <T, R> page(items: List<T>, page: Int, size: Int, map: (T) -> R): PageModel<R> {
    val pageSize = size.coerceAtLeast(1)
    val number = page.coerceAtLeast(1)
    val pages = (items.size + pageSize - 1) / pageSize
    return PageModel(
        records = items.drop((number - 1) * pageSize).take(pageSize).map(map),
        total = items.size,
        size = pageSize,
        page = number,
        pages = pages,
    )
}

/**
 * Writes the character's side of the chat from what the user said: the words it picks up, whether
 * it was a question or a greeting, and the character's first trait and favourite stories.
 */
internal object ReplyWriter {
    private val stopWords = setOf(
        "that", "this", "with", "have", "what", "your", "you're", "about", "there", "their", "would", "could", "should",
        "just", "really", "very", "like", "from", "they", "them", "when", "where", "which", "were", "been", "into", "some",
        "tell", "does", "want", "know", "think", "hello", "there", "please", "thanks", "love", "loved", "hate", "made", "make",
        "today", "tonight", "much", "favourite", "favorite", "good", "great", "thing", "things", "going", "doing", "need", "feel",
        "felt", "said", "says", "hard", "also", "still", "even", "well", "here", "then", "than", "because", "maybe",
    )
    private val openers = mapOf(
        "Caring" to listOf("Aww, I love that you told me", "That means a lot to me", "I'm really glad you shared that"),
        "Playful" to listOf("Ooh, now you've got my attention", "Ha, I knew you'd say something like that", "Okay, that's fun"),
        "Shy" to listOf("Oh... um, that's really nice to hear", "I-I wasn't expecting that", "That makes me a little flustered"),
        "Bold" to listOf("Now we're talking", "I like how direct you are", "Finally, something worth talking about"),
        "Witty" to listOf("Well, well, look who's being interesting", "I'd make a joke, but that's actually clever", "Plot twist"),
        "Calm" to listOf("Mm, that's a peaceful thought", "Let's take that slowly", "I hear you"),
    )

    fun keywords(text: String): List<String> =
        Regex("[\\p{L}']+").findAll(text).map { it.value }.filter { it.length > 3 && it.lowercase() !in stopWords }.distinct().toList()

    fun reply(c: Character, userName: String?, text: String, turn: Int, variant: Int): String {
        val words = keywords(text)
        val seed = (text.hashCode() + turn + variant * 7).let { if (it < 0) -it else it }
        val trait = c.tags.firstOrNull() ?: "Calm"
        val opener = openers[trait].orEmpty().ifEmpty { listOf("I see") }.let { it[seed % it.size] }
        val name = userName?.takeIf { it.isNotBlank() }
        val firstWord = Regex("[\\p{L}]+").find(text)?.value?.lowercase()
        val topic = words.take(2).joinToString(" and ")
        val story = categoryNames[c.categories.firstOrNull()]?.lowercase() ?: "long"
        val lines = mutableListOf<String>()
        when {
            firstWord in setOf("hi", "hello", "hey", "yo", "morning", "evening") ->
                lines += "Hey${name?.let { " $it" } ?: ""}! It's ${c.name}, and I was hoping you'd write to me."
            text.trim().endsWith("?") && topic.isNotEmpty() ->
                lines += "You're asking about $topic? As someone ${trait.lowercase()}, I'd say it depends on who is asking${name?.let { ", $it" } ?: ""}."
            text.trim().endsWith("?") ->
                lines += "Good question${name?.let { ", $it" } ?: ""}. I'd rather hear your answer first."
            topic.isNotEmpty() -> lines += "$opener: $topic${if (variant > 0) ", again" else ""}${name?.let { ", $it" } ?: ""}."
            else -> lines += "$opener${name?.let { ", $it" } ?: ""}."
        }
        if (words.size > 2) lines += "And ${words[2]} too? You're full of surprises."
        lines += when (seed % 3) {
            0 -> "It reminds me of the $story stories I love."
            1 -> "I'm ${c.tags.joinToString(" and ") { it.lowercase() }}, so you'll have to bear with me."
            else -> "Being ${c.age}, I've seen a few things, but this is new."
        }
        lines += if (words.isNotEmpty()) "What made you think of ${words.first()}?" else "So, what's on your mind today?"
        return lines.joinToString(" ")
    }

    /** What the user might answer to the character's message [botText]. */
    fun suggestions(c: Character, botText: String): List<String> {
        // what the character asked about last, else the first thing it mentioned
        val about = Regex("think of ([\\p{L}']+)").findAll(botText).lastOrNull()?.groupValues?.get(1)
            ?: keywords(botText).firstOrNull { it != c.name }
        return listOfNotNull(
            about?.let { "Honestly, $it has been on my mind all week." } ?: "Tell me more about yourself, ${c.name}.",
            "What do you like most about ${categoryNames[c.categories.firstOrNull()]?.lowercase() ?: "stories"} stories?",
            if (botText.trim().endsWith("?")) "I'll answer if you answer first." else null,
        )
    }
}
