/*
 * Stand-in server (see StandInServer.kt): the pictures, videos and voice of a chat. Pictures are
 * made when the app asks (plain images the server draws itself: the image model is a host
 * service), unlocks and videos are paid from the user's coins and refused when the balance can't
 * pay, replies are read out as a short generated tone, and each user's choice of a character's
 * voice is kept.
 */
package com.norlenex.ai.standin

import com.norlenex.ai.network.model.chat.ChatType
import com.norlenex.ai.network.model.chat.NetworkAddIntimacyScore
import com.norlenex.ai.network.model.chat.NetworkItemChatHistoryModel
import com.norlenex.ai.network.model.chat.NetworkText2ImageModel
import com.norlenex.ai.network.model.chat.NetworkUnlockVideoModel
import com.norlenex.ai.network.model.chat.SpeakerType
import com.norlenex.ai.network.model.chat.Text2AudioRequest
import com.norlenex.ai.network.model.chat.Text2ImageRequest
import com.norlenex.ai.network.model.common.CommonBooleanResult
import com.norlenex.ai.network.model.gallery.UnlockSelfieRequest
import com.norlenex.ai.network.model.gallery.UnlockSelfieResponse
import com.norlenex.ai.network.model.gallery.UnlockSingleImgRequest
import com.norlenex.ai.network.model.voice.NetworkVoiceModel
import com.norlenex.ai.network.model.voice.NetworkVoiceSessionResponse
import com.norlenex.ai.network.model.voice.VoiceFeedbackRequest
import com.norlenex.ai.network.model.voice.VoiceRequest
import com.norlenex.ai.network.model.voice.VoiceSelectRequest
import com.norlenex.ai.network.model.voice.VoiceSessionRequest
import kotlin.time.Instant

class Voice(val id: String, val name: String, val gender: String, val pro: Boolean)

val voices = listOf(
    Voice("voice_f1", "Soft", "female", false),
    Voice("voice_f2", "Bright", "female", false),
    Voice("voice_f3", "Velvet", "female", true),
    Voice("voice_m1", "Warm", "male", false),
    Voice("voice_m2", "Deep", "male", false),
    Voice("voice_m3", "Husky", "male", true),
)

internal fun StandInServer.chatMediaRoutes() {
    // ---- pictures ----
    post("/v1/chat/text2Image") {
        val request = body<Text2ImageRequest>()
        val user = user
        val d = dialogueOf(user, request.dialogueId)
        val c = bot(d.botId)
        val (_, ref) = messageOf(user, request.messageId)
        val free = user.vipActive || c.id in user.unlockedSelfies
        val image = when {
            // a picture placeholder the character sent: make it
            ref.msgType == ChatType.Image.value && !request.withContext -> ref
            // a "moment" of the chat so far: a new picture after the message it starts from
            else -> State.Message(newId(), d.id, speakerBot = true, content = "", msgType = ChatType.Image.value).also { m ->
                m.moment = request.withContext
                synchronized(d) { d.messages.add(d.messages.indexOf(ref) + 1, m) }
            }
        }
        if (image.mediaUrl == null) {
            val cost = when {
                image.autoPhoto || free -> 0
                image.moment -> COIN_COSTS.getValue("UNLOCK_GEN_IMG_WITH_CONTEXT")
                else -> COIN_COSTS.getValue("UNLOCK_SINGLE_IMG")
            }
            if (!state.spend(user, cost)) {
                synchronized(d) { d.messages.remove(image) }
                throw StandInServer.ApiFailure("1107", "Not enough coins for a photo")
            }
            val topic = synchronized(d) { d.messages.lastOrNull { !it.speakerBot }?.content }.orEmpty()
            image.mediaUrl = mediaUrl("photo_${c.id}_${image.id}")
            image.mediaUnlocked = !image.autoPhoto || free
            image.content = ReplyWriter.keywords(topic).firstOrNull()?.let { "A picture of me thinking about $it." } ?: "A picture, just for you."
            synchronized(d) {
                d.tasksDone.merge("chat_photo", 1, Int::plus)
                d.intimacyScore += 5
            }
        }
        ok(NetworkText2ImageModel(
            imageUrl = image.mediaUrl,
            status = true,
            isImgUnlock = image.mediaUnlocked,
            text = image.content,
            addIntimacyScore = NetworkAddIntimacyScore(score = 5, totalScore = d.intimacyScore, addIntimacy = true),
            messageId = image.id,
        ))
    }
    post("/gallery/unlockSingleImg-v2") {
        val request = body<UnlockSingleImgRequest>()
        val user = user
        val d = dialogueOf(user, request.dialogueId)
        val (_, m) = messageOf(user, request.messageId)
        if (m.mediaUrl == null) throw StandInServer.ApiFailure("201", "There is no picture to unlock")
        if (!m.mediaUnlocked) {
            if (!user.vipActive && !state.spend(user, COIN_COSTS.getValue("UNLOCK_SINGLE_IMG"))) throw StandInServer.ApiFailure("1107", "Not enough coins")
            m.mediaUnlocked = true
            user.imagesUnlockedOn.merge(state.today, 1, Int::plus)
            synchronized(d) { d.intimacyScore += 5 }
        }
        ok(UnlockSelfieResponse(result = true, addIntimacyScoreDTO = NetworkAddIntimacyScore(score = 5, totalScore = d.intimacyScore, addIntimacy = true)))
    }
    post("/gallery/unlockSelfie-v2") {
        val request = body<UnlockSelfieRequest>()
        val user = user
        val c = bot(request.botId)
        val d = dialogueOf(user, request.dialogueId)
        if (c.id !in user.unlockedSelfies) {
            if (!state.spend(user, COIN_COSTS.getValue("UNLOCK_SELFIE"))) throw StandInServer.ApiFailure("1107", "Not enough coins")
            user.unlockedSelfies += c.id
        }
        // every picture of this character is open from now on
        state.dialoguesOf(user).filter { it.botId == c.id }.forEach { dl -> synchronized(dl) { dl.messages.forEach { if (it.mediaUrl != null) it.mediaUnlocked = true } } }
        synchronized(d) { d.intimacyScore += 10 }
        ok(UnlockSelfieResponse(result = true, addIntimacyScoreDTO = NetworkAddIntimacyScore(score = 10, totalScore = d.intimacyScore, addIntimacy = true)))
    }
    get("/v1/dialogue/checkBotImage") { ok(bot(param("botId")).id in user.unlockedSelfies) }

    // ---- videos made from a picture ----
    get("/v1/chat/getVideoCoins") {
        val (_, m) = messageOf(user, param("id"))
        ok(NetworkUnlockVideoModel(
            coins = COIN_COSTS.getValue("UNLOCK_VIDEO_GALLERY").toLong(),
            coverUrl = m.mediaUrl,
            isUnlock = m.videoUrl != null,
            videoUrl = m.videoUrl,
        ))
    }
    get("/v1/chat/unlockVideo") {
        val user = user
        val (d, m) = messageOf(user, param("id"))
        if (m.mediaUrl == null) throw StandInServer.ApiFailure("201", "There is no picture to animate")
        if (m.videoUrl == null) {
            if (!state.spend(user, COIN_COSTS.getValue("UNLOCK_VIDEO_GALLERY"))) throw StandInServer.ApiFailure("1107", "Not enough coins")
            m.videoUrl = videoUrl("video_${m.id}")
            m.mediaUnlocked = true
            synchronized(d) { d.intimacyScore += 10 }
        }
        ok(NetworkUnlockVideoModel(
            coins = COIN_COSTS.getValue("UNLOCK_VIDEO_GALLERY").toLong(),
            coverUrl = m.mediaUrl,
            isUnlock = true,
            videoUrl = m.videoUrl,
            addIntimacyScore = NetworkAddIntimacyScore(score = 10, totalScore = d.intimacyScore, addIntimacy = true),
        ))
    }

    // ---- voice ----
    post("/v1/chat/text2Audio") {
        val request = body<Text2AudioRequest>()
        val voice = voices.firstOrNull { it.id == request.voice } ?: throw StandInServer.ApiFailure("201", "No such voice")
        if (request.text.isBlank()) throw StandInServer.ApiFailure("201", "Nothing to read out")
        user.audioPlayedOn.merge(state.today, 1, Int::plus)
        state.dialoguesOf(user).maxByOrNull { it.lastActive }?.let { d -> synchronized(d) { d.tasksDone.merge("chat_voice", 1, Int::plus) } }
        ok(audioUrl("tts_${voice.id}_${request.text.hashCode() and 0x7fffffff}"))
    }
    get("/v1/chat/botVoiceGreeting") {
        val user = user
        val c = bot(query["botId"])
        ok(audioUrl("greeting_${c.id}_${voiceOf(user, c)}"))
    }
    get("/sysConfig/user-create-bot-voice-list") {
        ok(voices.map { NetworkVoiceModel(auditionUrl = audioUrl("audition_${it.id}"), gender = it.gender, isPro = it.pro, screenVoiceName = it.name, voiceId = it.id) })
    }
    post("/bot/voice-select") {
        val request = body<VoiceSelectRequest>()
        val user = user
        val c = bot(request.botId)
        val voice = request.voiceId?.let { id -> voices.firstOrNull { it.id == id } ?: throw StandInServer.ApiFailure("201", "No such voice") }
        if (voice?.pro == true && !user.vipActive) throw StandInServer.ApiFailure("1200", "This voice is for members")
        // a character the user made changes for everyone; otherwise the choice is the user's own
        if (c.creatorId == user.id && voice != null) c.voiceId = voice.id
        if (voice == null) user.botVoices.remove(c.id) else user.botVoices[c.id] = voice.id
        ok(CommonBooleanResult(result = true))
    }
    post("/v1/chat/voice-session") {
        val request = body<VoiceSessionRequest>()
        val user = user
        val d = dialogueOf(user, request.dialogueId)
        val started = user.voiceCallStartedAt.remove(d.id)
        val seconds = started?.let { ((System.currentTimeMillis() - it) / 1000).toInt() } ?: 0
        // a call is paid by the second from the coins, as far as they reach
        if (!user.vipActive && seconds > 0) synchronized(user) { user.coins -= minOf(user.coins, seconds * COIN_COSTS.getValue("VOICE_CALL")) }
        val text = "Voice call ended (%d:%02d)".format(seconds / 60, seconds % 60)
        val m = State.Message(newId(), d.id, speakerBot = true, content = text, msgType = ChatType.Hint.value)
        synchronized(d) {
            d.messages += m
            d.intimacyScore += 5
        }
        ok(NetworkVoiceSessionResponse(
            addIntimacyScoreDTO = NetworkAddIntimacyScore(score = 5, totalScore = d.intimacyScore, addIntimacy = true),
            id = d.id,
            timeMessageId = m.id,
        ))
    }
    post("/voice-call/feedback") {
        val request = body<VoiceFeedbackRequest>()
        val user = user
        state.reports += State.Report("voice", user.id, request.messageId, request.reportReason, request.otherReason ?: request.text)
        ok(true)
    }
    // a turn of a voice call: the reply as text frames (SSE) or as audio
    post("/v1/chat/voice") {
        val request = body<VoiceRequest>()
        val user = state.userByToken(request.token) ?: user
        val d = dialogueOf(user, request.dialogueId)
        val c = bot(d.botId)
        user.voiceCallStartedAt.putIfAbsent(d.id, System.currentTimeMillis())
        val answer = ReplyWriter.reply(c, user.nickname, request.textMsg, d.userMessages, variant = 0)
        val reply = State.Message(newId(), d.id, speakerBot = true, content = answer).also { it.versions += State.Version(it.id, answer) }
        reply.audioUrl = audioUrl("voice_${reply.id}")
        synchronized(d) {
            d.messages += State.Message(newId(), d.id, speakerBot = false, content = request.textMsg)
            d.messages += reply
            d.userMessages++
            d.intimacyScore += INTIMACY_PER_MESSAGE
        }
        if (header("Accept")?.contains("text/event-stream") == true) {
            sse {
                send(ok(NetworkItemChatHistoryModel(
                    id = reply.id, dialogueId = d.id, content = answer, audioContent = reply.audioUrl.orEmpty(), msgType = ChatType.Text,
                    speakerType = SpeakerType.BOT, speakerId = c.id, createdAt = Instant.fromEpochMilliseconds(reply.createdAt), stop = true,
                    addIntimacyScoreDTO = intimacyGain(d),
                )))
            }
        } else {
            sendBytes(toneWav("voice_${reply.id}"), "audio/wav")
        }
        null
    }
    get("/v1/chat/voice-call-pcm") {
        val user = state.userByToken(param("token")) ?: user
        val d = dialogueOf(user, param("dialogueId"))
        user.voiceCallStartedAt.putIfAbsent(d.id, System.currentTimeMillis())
        // the reply's sound as raw 16-bit mono PCM, without the WAV header
        val wav = toneWav("pcm_${param("textMessage").hashCode()}")
        sendBytes(wav.copyOfRange(44, wav.size), "audio/pcm")
        null
    }
}

internal fun voiceOf(user: State.User, c: Character) = user.botVoices[c.id] ?: c.voiceId
