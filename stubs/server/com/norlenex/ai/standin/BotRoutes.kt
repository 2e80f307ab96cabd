/*
 * Stand-in server (see StandInServer.kt): creating a character and managing "my characters". It
 * takes the steps (gender, age, personality tags and prompt checks, voices, avatar styles and
 * descriptions), makes avatar pictures for a request (plain images it draws itself: the image
 * model is a host service) that finish after a short wait while the app polls, takes uploaded
 * photos, saves the character, limits free creations per user, and lists and deletes a user's
 * characters.
 */
package com.norlenex.ai.standin

import com.norlenex.ai.network.model.bot.AvatarGenRecordPO
import com.norlenex.ai.network.model.bot.AvatarGenerateRequest
import com.norlenex.ai.network.model.bot.AvatarGenerateResponse
import com.norlenex.ai.network.model.bot.AvatarPromptInspireRequest
import com.norlenex.ai.network.model.bot.AvatarStyleLanguageModel
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.bot.BotInfoRequest
import com.norlenex.ai.network.model.bot.BotInitResponse
import com.norlenex.ai.network.model.bot.CreateBotListTagVO
import com.norlenex.ai.network.model.bot.CreateBotLocalizedTag
import com.norlenex.ai.network.model.bot.DeleteUserCharacterRequest
import com.norlenex.ai.network.model.bot.DescriptionTagInfoVO
import com.norlenex.ai.network.model.bot.DescriptionTagVO
import com.norlenex.ai.network.model.bot.DescriptionVO
import com.norlenex.ai.network.model.bot.GenderOption
import com.norlenex.ai.network.model.bot.GenerateStatus
import com.norlenex.ai.network.model.bot.GetGenerateDetailsRequest
import com.norlenex.ai.network.model.bot.ImageStyleModel
import com.norlenex.ai.network.model.bot.NetworkAvatarPromptInspireResponse
import com.norlenex.ai.network.model.bot.NetworkAvatarStyleModel
import com.norlenex.ai.network.model.bot.NetworkBotCreateCheck
import com.norlenex.ai.network.model.bot.NetworkGenerateDetailsItem
import com.norlenex.ai.network.model.bot.NetworkGenerateDetailsResponse
import com.norlenex.ai.network.model.bot.OptionType
import com.norlenex.ai.network.model.bot.PersonalityInspireRequest
import com.norlenex.ai.network.model.bot.PersonalityPromptVO
import com.norlenex.ai.network.model.bot.RareImageResp
import com.norlenex.ai.network.model.bot.TagLanguageConfig
import com.norlenex.ai.network.model.bot.UnlockRareRequest
import com.norlenex.ai.network.model.shumei.ShuMeiCheckRequest
import kotlin.time.Instant

/** Avatar pictures a non-member makes free (members ten times as many); then each batch costs coins. */
const val FREE_AVATAR_CARDS = 18

/** Pictures in one avatar batch; the last one is a rare picture, locked until paid. */
const val AVATAR_BATCH = 6

/** How long a batch of avatar pictures takes to "draw". */
@Volatile
var AVATAR_DRAW_MILLIS = 1500L

/** Characters a non-member may make; members may make ten times as many. */
const val FREE_CHARACTERS = 2

/** Words no character's personality may carry: the server refuses them. */
private val refusedWords = listOf("child", "minor", "underage", "kid", "teen", "school girl", "schoolgirl", "loli")

private val personalityTags = mapOf(
    BotGender.MALE to listOf("Protective", "Playful", "Mysterious", "Gentle", "Bold", "Witty"),
    BotGender.FEMALE to listOf("Caring", "Playful", "Shy", "Bold", "Witty", "Calm"),
    BotGender.NON_BINARY to listOf("Curious", "Calm", "Witty", "Dreamy", "Bold", "Kind"),
)

private val avatarStyles = listOf("realistic" to "Realistic", "anime" to "Anime", "painting" to "Painting", "3d" to "3D")

private val descriptions = listOf(
    Triple("Hair", OptionType.Radio, listOf("Long", "Short", "Curly")),
    Triple("Eyes", OptionType.Radio, listOf("Blue", "Brown", "Green")),
    Triple("Style", OptionType.Checkbox, listOf("Casual", "Elegant", "Sporty")),
)

internal fun StandInServer.botRoutes() {
    get("/bot/checkUserCreate") {
        val user = user
        val draft = state.bots.values.firstOrNull { it.creatorId == user.id && !it.deleted && it.name.isEmpty() }
        ok(NetworkBotCreateCheck(isCreate = user.botsCreated < characterLimit(user), botId = draft?.id.orEmpty()))
    }
    post("/bot/init-bot") {
        val user = user
        if (user.botsCreated >= characterLimit(user)) throw StandInServer.ApiFailure("312", "You have made as many characters as you can")
        val draft = state.bots.values.firstOrNull { it.creatorId == user.id && !it.deleted && it.name.isEmpty() }
            ?: Character(newId(), "", BotGender.FEMALE, 25, listOf("1"), emptyList(), "", "", creatorId = user.id, order = state.nextId())
                .also { state.bots[it.id] = it }
        ok(BotInitResponse(draft.id))
    }
    post("/bot/update-bot") {
        val request = body<BotInfoRequest>()
        val user = user
        val c = state.bots[request.id]?.takeIf { it.creatorId == user.id && !it.deleted }
            ?: throw StandInServer.ApiFailure("498", "This character does not exist")
        val name = request.characterName?.trim().orEmpty()
        if (name.isEmpty()) throw StandInServer.ApiFailure("201", "Give your character a name")
        val text = listOfNotNull(name, request.personas, request.description, request.greeting, request.scenario).joinToString(" ")
        if (refused(text)) throw StandInServer.ApiFailure("907", "This goes against the community policy")
        val newOne = c.name.isEmpty()
        synchronized(c) {
            c.name = name
            request.gender?.let { g -> c.gender = BotGender.entries.firstOrNull { it.value == g } ?: c.gender }
            request.age?.let { c.age = it }
            request.personas?.let { p -> c.tags = p.split(',').map { it.trim() }.filter { it.isNotEmpty() }.ifEmpty { c.tags } }
            c.introduce = request.description?.takeIf { it.isNotBlank() } ?: c.introduce.ifEmpty { "$name, made by you." }
            c.greeting = request.greeting?.takeIf { it.isNotBlank() } ?: c.greeting.ifEmpty { "Hi, I'm $name." }
            request.scenario?.let { c.scenario = it }
            request.voiceId?.takeIf { it.isNotEmpty() }?.let { c.voiceId = it }
            request.avatar?.takeIf { it.isNotEmpty() }?.let { c.avatar = it; c.avatarUpdated = System.currentTimeMillis() }
            if (c.tags.isEmpty()) c.tags = personalityTags.getValue(c.gender).take(2)
        }
        if (newOne) user.botsCreated++
        ok(BotInitResponse(c.id))
    }
    get("/bot/getGender") {
        ok(listOf(GenderOption("Male", BotGender.MALE), GenderOption("Female", BotGender.FEMALE), GenderOption("Non-binary", BotGender.NON_BINARY)))
    }
    get("/bot/personality-tag") {
        ok(personalityTags.map { (gender, tags) ->
            CreateBotListTagVO(gender = gender, map = mapOf("en" to CreateBotLocalizedTag(tags), "es" to CreateBotLocalizedTag(tags.map(::spanish))))
        })
    }
    post("/bot/check-personality-tag") { ok(!refused(param("personality"))) }
    post("/bot/check-personality-prompt") {
        val request = body<PersonalityPromptVO>()
        ok(!refused(listOfNotNull(request.description, request.firstMessage, request.scenario).joinToString(" ")))
    }
    post("/bot/personality-inspire") {
        val request = body<PersonalityInspireRequest>()
        val traits = request.personas.split(',').map { it.trim().lowercase() }.filter { it.isNotEmpty() }.ifEmpty { listOf("curious") }
        val draft = state.bots[request.recordId]
        val name = draft?.name?.ifEmpty { null } ?: "I"
        ok(PersonalityPromptVO(
            description = "A ${traits.joinToString(", ")} soul who notices the little things and never forgets a kindness.",
            firstMessage = "${if (name == "I") "Hi! I'm" else "Hi! I'm $name, and I'm"} so glad you're here. Tell me one thing that made you smile today?",
            scenario = "You meet by chance at a quiet café; it's raining outside and there is one free seat, at the ${traits.first()} stranger's table.",
            id = newId(),
            botId = request.recordId,
        ))
    }
    post("/bot/avatar-inspire") {
        val request = body<AvatarPromptInspireRequest>()
        val gender = BotGender.entries.firstOrNull { it.value == request.gender } ?: BotGender.FEMALE
        val looks = request.descriptions.flatMap { d -> d.options.map { "${it.value.lowercase()} ${d.tag.lowercase()}" } }
        ok(NetworkAvatarPromptInspireResponse(
            prompt = "Portrait of a ${request.age?.let { "$it-year-old " }.orEmpty()}${gender.name.lowercase().replace('_', '-')} person" +
                (if (looks.isEmpty()) "" else " with ${looks.joinToString(", ")}") + ", soft light, smiling",
            id = newId(),
        ))
    }
    get("/sysConfig/avatar-style-v1") {
        ok(avatarStyles.mapIndexed { i, (style, name) ->
            NetworkAvatarStyleModel(
                avatar = BotGender.entries.map { ImageStyleModel(gender = it, url = mediaUrl("style_${style}_${it.value}")) },
                name = name, style = style, isPro = i == avatarStyles.lastIndex, isDefault = i == 0,
                map = mapOf("en" to AvatarStyleLanguageModel(name), "es" to AvatarStyleLanguageModel(spanish(name))),
            )
        })
    }
    get("/sysConfig/avatar-description") {
        ok(descriptions.map { (tag, type, values) ->
            DescriptionVO(
                descriptionTagVOS = BotGender.entries.map { g ->
                    DescriptionTagVO(
                        descriptionTagInfoVOS = values.mapIndexed { i, v ->
                            DescriptionTagInfoVO(icon = mediaUrl("desc_${tag}_$v"), isDefault = i == 0, name = v, value = v.lowercase(),
                                map = mapOf("es" to TagLanguageConfig(spanish(v))))
                        },
                        gender = g,
                    )
                },
                optionType = type, tag = tag, map = mapOf("es" to TagLanguageConfig(spanish(tag))),
            )
        })
    }
    get("/bot/isCanGenAvatarForFree") { ok(canGenerateFree(user)) }
    post("/bot/v4/avatar") {
        val request = requestJson.decodeFromString<AvatarGenerateRequest>(bodyText)
        val user = user
        if (refused(request.prompt)) throw StandInServer.ApiFailure("904", "This description is not allowed")
        request.baseImage?.takeIf { it.isNotEmpty() }?.let { if (!isImage(it)) throw StandInServer.ApiFailure("201", "The photo could not be read") }
        synchronized(user) {
            if (canGenerateFree(user)) {
                user.freeAvatarGenerations += AVATAR_BATCH
            } else if (!state.spend(user, COIN_COSTS.getValue(if (user.vipActive) "GEN_AVATAR" else "GEN_AVATAR_FOR_ORDINARY"))) {
                throw StandInServer.ApiFailure("1107", "Not enough coins")
            }
        }
        val gender = BotGender.entries.firstOrNull { it.value == request.gender } ?: BotGender.FEMALE
        val batch = State.AvatarBatch(newId(), user.id, request.botId, request.style, gender, request.baseImage)
        repeat(AVATAR_BATCH) { batch.records += newId() }
        state.avatarBatches[batch.id] = batch
        ok(AvatarGenerateResponse(
            bno = batch.id,
            list = batch.records.map { id ->
                AvatarGenRecordPO(
                    id = id, baseImage = request.baseImage, botId = request.botId, btNo = batch.id,
                    createdAt = Instant.fromEpochMilliseconds(batch.createdAt), gender = gender, prompt = request.prompt,
                    requestId = id, status = GenerateStatus.Processing, style = request.style, waitSecond = (AVATAR_DRAW_MILLIS / 1000).toInt() + 1,
                )
            },
        ))
    }
    post("/bot/getGenerateDetails") {
        val request = body<GetGenerateDetailsRequest>()
        val user = user
        val batch = state.avatarBatches[request.batchNo]?.takeIf { it.userId == user.id }
            ?: throw StandInServer.ApiFailure("201", "No such picture batch")
        val done = System.currentTimeMillis() - batch.createdAt >= AVATAR_DRAW_MILLIS
        ok(NetworkGenerateDetailsResponse(
            finish = done,
            list = batch.records.mapIndexed { i, id ->
                val rare = i == batch.records.lastIndex
                val unlocked = !rare || user.vipActive || id in user.unlockedRare
                NetworkGenerateDetailsItem(
                    imageResult = if (done && unlocked) avatarPicture(batch, id) else null,
                    recordId = id,
                    status = if (done) GenerateStatus.Completed else GenerateStatus.Processing,
                    style = batch.style,
                    rare = rare,
                    rareUnlocked = rare && unlocked,
                )
            },
        ))
    }
    post("/bot/unlock-rare") {
        val request = body<UnlockRareRequest>()
        val user = user
        val batch = state.avatarBatches.values.firstOrNull { it.userId == user.id && request.recordId in it.records }
            ?: throw StandInServer.ApiFailure("201", "No such picture")
        if (request.recordId !in user.unlockedRare && !user.vipActive) {
            if (!state.spend(user, COIN_COSTS.getValue("UNLOCK_RARE_FOR_ORDINARY"))) throw StandInServer.ApiFailure("1107", "Not enough coins")
            user.unlockedRare += request.recordId
        }
        ok(RareImageResp(imageUrl = avatarPicture(batch, request.recordId), isUnlock = true))
    }
    post("/aws/s3/upload") {
        val (bytes, type) = multipartFile(bodyBytes, header("Content-Type").orEmpty())
            ?: throw StandInServer.ApiFailure("201", "No file in the upload")
        if (bytes.size > 10 * 1024 * 1024) throw StandInServer.ApiFailure("118", "The file is too large")
        val name = newId()
        state.uploads[name] = bytes to type
        ok("${baseUrl}uploads/$name")
    }
    get("/uploads/{name}") {
        val (bytes, type) = state.uploads[path("name")] ?: return@get StandInServer.Raw(404, "")
        sendBytes(bytes, type)
        null
    }
    // image moderation: a picture it can read passes
    post("/sm/checkHeadImage") { ok(isImage(body<ShuMeiCheckRequest>().imageUrl)) }

    // ---- my characters ----
    get("/mine/chatacters") {
        val user = user
        ok(page(state.botsOf(user), query["page"]?.toIntOrNull() ?: 1, query["pageSize"]?.toIntOrNull() ?: 20) { botModel(it) })
    }
    get("/mine/characters/preview") { ok(state.botsOf(user).take(4).map { botModel(it) }) }
    delete("/mine/characters") {
        val request = body<DeleteUserCharacterRequest>()
        val user = user
        val mine = request.botIds.mapNotNull { id -> state.bots[id]?.takeIf { it.creatorId == user.id && !it.deleted } }
        if (mine.size != request.botIds.size) throw StandInServer.ApiFailure("201", "Only your own characters can be deleted")
        mine.forEach { c ->
            c.deleted = true
            state.dialogues.values.filter { it.botId == c.id }.forEach { it.deleted = true }
        }
        ok(true)
    }
}


private fun characterLimit(user: State.User) = if (user.vipActive) FREE_CHARACTERS * 10 else FREE_CHARACTERS

private fun canGenerateFree(user: State.User) = user.freeAvatarGenerations < if (user.vipActive) FREE_AVATAR_CARDS * 10 else FREE_AVATAR_CARDS

private fun refused(text: String) = refusedWords.any { text.lowercase().contains(it) }

private fun StandInServer.avatarPicture(batch: State.AvatarBatch, id: String) = mediaUrl("avatar_${batch.style}_${batch.gender.value}_$id")

/** Whether [url] is a picture this server holds: one it draws, or an upload that is a PNG, JPEG or WebP file. */
private fun StandInServer.isImage(url: String): Boolean {
    if (url.startsWith("${baseUrl}media/")) return true
    val bytes = url.takeIf { it.startsWith("${baseUrl}uploads/") }?.let { state.uploads[it.substringAfterLast('/')]?.first } ?: return false
    fun starts(vararg magic: Int) = bytes.size >= magic.size && magic.indices.all { bytes[it] == magic[it].toByte() }
    return starts(0x89, 0x50, 0x4E, 0x47) || starts(0xFF, 0xD8, 0xFF) ||
        (starts(0x52, 0x49, 0x46, 0x46) && bytes.size > 12 && String(bytes, 8, 4) == "WEBP")
}

/** The first file part of a multipart/form-data body, with its content type. */
private fun multipartFile(body: ByteArray, contentType: String): Pair<ByteArray, String>? {
    val boundary = contentType.substringAfter("boundary=", "").trim('"').takeIf { it.isNotEmpty() } ?: return null
    val text = String(body, Charsets.ISO_8859_1)
    val start = text.indexOf("--$boundary").takeIf { it >= 0 } ?: return null
    val headersEnd = text.indexOf("\r\n\r\n", start).takeIf { it >= 0 } ?: return null
    val end = text.indexOf("\r\n--$boundary", headersEnd).takeIf { it >= 0 } ?: return null
    val headers = text.substring(start, headersEnd)
    val type = Regex("(?i)content-type:\\s*([^\\r\\n]+)").find(headers)?.groupValues?.get(1)?.trim() ?: "application/octet-stream"
    return body.copyOfRange(headersEnd + 4, end) to type
}

/** The few Spanish words the stand-in offers beside English. */
internal fun spanish(word: String): String = mapOf(
    "Caring" to "Cariñosa", "Playful" to "Juguetón", "Shy" to "Tímida", "Bold" to "Audaz", "Witty" to "Ingeniosa", "Calm" to "Tranquila",
    "Protective" to "Protector", "Mysterious" to "Misterioso", "Gentle" to "Amable", "Curious" to "Curioso", "Dreamy" to "Soñador",
    "Kind" to "Bondadoso", "Realistic" to "Realista", "Anime" to "Anime", "Painting" to "Pintura", "3D" to "3D", "Hair" to "Pelo",
    "Eyes" to "Ojos", "Style" to "Estilo", "Long" to "Largo", "Short" to "Corto", "Curly" to "Rizado", "Blue" to "Azules",
    "Brown" to "Marrones", "Green" to "Verdes", "Casual" to "Informal", "Elegant" to "Elegante", "Sporty" to "Deportivo",
).getOrDefault(word, word)
