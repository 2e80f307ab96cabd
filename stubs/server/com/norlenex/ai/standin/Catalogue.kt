/*
 * Stand-in server (see StandInServer.kt): the characters it keeps, and the media it makes itself
 * under /media/: a plain solid placeholder picture for each image, a one-second tone for audio and
 * a one-second video of flat colours (all generated here, nothing fetched).
 */
package com.norlenex.ai.standin

import com.norlenex.ai.network.model.bot.BotAbilityTag
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.bot.NetworkBotModel
import com.norlenex.ai.network.model.login.ChatGuideBotVO
import com.norlenex.ai.network.model.login.ChatGuideMessage
import com.norlenex.ai.network.model.search.SearchResultModel
import java.io.ByteArrayOutputStream
import java.util.zip.CRC32
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream

class Character(
    val id: String,
    var name: String,
    var gender: BotGender,
    var age: Int,
    var categories: List<String>,
    var tags: List<String>,
    var introduce: String,
    var greeting: String,
    val guide: Boolean = false,
    /** The user who made it; null for the catalogue's own. */
    val creatorId: Long? = null,
    /** Pro characters answer members only. */
    val pro: Boolean = false,
    val order: Long = 0,
) {
    /** An uploaded or generated picture; null for the placeholder served under /media/. */
    var avatar: String? = null
    var avatarUpdated = System.currentTimeMillis()
    var voiceId: String = if (gender == BotGender.MALE) "voice_m1" else "voice_f1"
    var scenario: String = ""
    var score = 5.0 - order / 10.0
    var deleted = false
    /** A video of its own the character sends in a new chat (locked until paid), and an ASMR recording. */
    var hasVideo = false
    var hasAsmr = false
}

/** Discover's categories: id to name. */
val categoryNames = linkedMapOf("1" to "Romance", "2" to "Anime", "3" to "Fantasy", "4" to "Game", "5" to "Helper", "6" to "Adventure")
private val names = listOf(
    "Aria" to BotGender.FEMALE, "Kai" to BotGender.MALE, "Luna" to BotGender.FEMALE, "Ren" to BotGender.MALE,
    "Mira" to BotGender.FEMALE, "Sol" to BotGender.NON_BINARY, "Ivy" to BotGender.FEMALE, "Dax" to BotGender.MALE,
    "Nova" to BotGender.FEMALE, "Eli" to BotGender.MALE, "Sage" to BotGender.NON_BINARY, "Yuki" to BotGender.FEMALE,
)
private val tags = listOf("Caring", "Playful", "Shy", "Bold", "Witty", "Calm")

/**
 * Twelve characters made from the lists above; the first three are the onboarding guides, the last is Pro.
 * Mira has a video of her own and an ASMR recording.
 */
fun catalogue(): List<Character> = names.mapIndexed { i, (name, gender) ->
    val category = categoryNames.values.toList()
    Character(
        id = "bot${i + 1}",
        name = name,
        gender = gender,
        age = 19 + (i * 3) % 12,
        categories = listOf((i % 6 + 1).toString(), ((i + 2) % 6 + 1).toString()),
        tags = listOf(tags[i % tags.size], tags[(i + 1) % tags.size]),
        introduce = "$name is ${tags[i % tags.size].lowercase()} and loves ${category[i % 6].lowercase()} stories.",
        greeting = "Hi, I'm $name. What should I call you?",
        guide = i < 3,
        pro = i == names.lastIndex,
        order = i.toLong(),
    ).apply {
        hasVideo = name == "Mira"
        hasAsmr = name == "Mira"
    }
}

internal fun StandInServer.mediaUrl(name: String) = "${baseUrl}media/$name.png"
internal fun StandInServer.audioUrl(name: String) = "${baseUrl}media/$name.wav"
internal fun StandInServer.videoUrl(name: String) = "${baseUrl}media/$name.mp4"

internal fun StandInServer.avatarOf(c: Character) = c.avatar ?: mediaUrl(c.id)

internal fun StandInServer.bot(id: String?): Character =
    id?.let { state.bots[it] }?.takeIf { !it.deleted } ?: throw StandInServer.ApiFailure("498", "This character does not exist")

internal fun StandInServer.botModel(c: Character, showCreateChar: Boolean = false) = NetworkBotModel(
    id = c.id,
    botId = c.id,
    characterName = c.name,
    avatar = avatarOf(c),
    avatarUpdateStamp = c.avatarUpdated,
    introduce = c.introduce,
    gender = c.gender,
    age = c.age,
    botLevel = if (c.pro) 2 else 1,
    botScore = c.score,
    chatBackground = mediaUrl("${c.id}_background"),
    canDressUp = true,
    canImage = true,
    canStory = true,
    personality = c.tags.joinToString(", "),
    voiceId = c.voiceId,
    homeBotScore = c.score,
    showCreateChar = showCreateChar,
    abilityTagIds = listOfNotNull(BotAbilityTag.Pro.takeIf { c.pro }, BotAbilityTag.Voice, BotAbilityTag.Image, BotAbilityTag.RolePlay),
    abilityTags = c.categories.mapNotNull { categoryNames[it] },
    personalityTags = c.tags,
)

internal fun StandInServer.searchModel(c: Character, searchId: String? = null) = SearchResultModel(
    avatar = avatarOf(c),
    characterName = c.name,
    fromSearchId = searchId,
    gender = c.gender,
    id = c.id,
    introduce = c.introduce,
    personalityTags = c.tags,
)

internal fun StandInServer.guideBots(): List<ChatGuideBotVO> = state.publicBots().filter { it.guide }.map { c ->
    ChatGuideBotVO(
        avatar = avatarOf(c),
        botId = c.id,
        description = c.introduce,
        name = c.name,
        tag = c.tags.first(),
        messages = listOf(ChatGuideMessage(content = c.greeting, step = 1, replies = listOf("Hi ${c.name}!", "Tell me about you"))),
    )
}

internal fun StandInServer.mediaRoutes() {
    get("/media/{name}") {
        val name = path("name")
        when {
            name.endsWith(".wav") -> sendBytes(toneWav(name.removeSuffix(".wav")), "audio/wav")
            name.endsWith(".mp4") -> sendBytes(tinyMp4(name.removeSuffix(".mp4")), "video/mp4")
            else -> sendBytes(solidPng(name.substringBeforeLast('.')), "image/png")
        }
    }
}

/** A 96x96 PNG of one colour, picked from the name so that different pictures look different. */
private fun solidPng(name: String): ByteArray {
    val hue = (name.hashCode() and 0xffffff) % 360 / 360f
    val rgb = java.awt.Color.HSBtoRGB(hue, 0.5f, 0.8f)
    val size = 96
    val row = ByteArray(1 + size * 3).also { r ->
        for (x in 0 until size) {
            r[1 + x * 3] = (rgb shr 16).toByte(); r[2 + x * 3] = (rgb shr 8).toByte(); r[3 + x * 3] = rgb.toByte()
        }
    }
    val raw = ByteArrayOutputStream().also { out -> DeflaterOutputStream(out, Deflater(9)).use { z -> repeat(size) { z.write(row) } } }.toByteArray()
    val png = ByteArrayOutputStream()
    png.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
    fun chunk(type: String, data: ByteArray) {
        val head = java.nio.ByteBuffer.allocate(8).putInt(data.size).put(type.encodeToByteArray()).array()
        png.write(head)
        png.write(data)
        val crc = CRC32().apply { update(type.encodeToByteArray()); update(data) }
        png.write(java.nio.ByteBuffer.allocate(4).putInt(crc.value.toInt()).array())
    }
    chunk("IHDR", java.nio.ByteBuffer.allocate(13).putInt(size).putInt(size).put(8).put(2).put(0).put(0).put(0).array())
    chunk("IDAT", raw)
    chunk("IEND", ByteArray(0))
    return png.toByteArray()
}

/** One second of a soft sine tone (16-bit mono PCM WAV), its pitch picked from the name. */
internal fun toneWav(name: String): ByteArray {
    val rate = 16_000
    val samples = rate
    val pitch = 220.0 + (name.hashCode() and 0xff)
    val data = java.nio.ByteBuffer.allocate(samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN)
    for (i in 0 until samples) {
        data.putShort((Math.sin(2 * Math.PI * pitch * i / rate) * 6000).toInt().toShort())
    }
    val out = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN)
    out.put("RIFF".encodeToByteArray()).putInt(36 + samples * 2).put("WAVE".encodeToByteArray())
    out.put("fmt ".encodeToByteArray()).putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
    out.put("data".encodeToByteArray()).putInt(samples * 2).put(data.array())
    return out.array()
}

/**
 * One second of video (MP4, H.264 baseline, 32x32, 10 frames), each frame a flat colour drawn as
 * uncompressed (I_PCM) macroblocks, fading along a hue picked from the name.
 */
internal fun tinyMp4(name: String): ByteArray {
    val size = 32
    val frames = 10
    val hue = (name.hashCode() and 0xffffff) % 360 / 360f
    val sps = nal(0x67, Bits().apply {
        u(8, 66); u(8, 0xC0); u(8, 11); ue(0) // baseline, level 1.1, sps 0
        ue(0); ue(2); ue(1); u(1, 0) // log2_max_frame_num-4, poc type 2, one reference, no gaps
        ue(size / 16 - 1); ue(size / 16 - 1); u(1, 1); u(1, 1); u(1, 0); u(1, 0) // size, frame-only, 8x8, no crop, no VUI
        trailing()
    })
    val pps = nal(0x68, Bits().apply {
        ue(0); ue(0); u(1, 0); u(1, 0); ue(0); ue(0); ue(0); u(1, 0); u(2, 0) // CAVLC, one slice group
        se(0); se(0); se(0); u(1, 1); u(1, 0); u(1, 0) // qp, deblocking control present
        trailing()
    })
    val samples = (0 until frames).map { f ->
        val rgb = java.awt.Color.HSBtoRGB(hue, 0.6f, 0.5f + 0.04f * f)
        val r = (rgb shr 16) and 0xff
        val g = (rgb shr 8) and 0xff
        val b = rgb and 0xff
        // BT.601 limited range; never 0, so no start code can appear in the samples
        val y = (16 + (65.738 * r + 129.057 * g + 25.064 * b) / 256).toInt().coerceIn(16, 235)
        val cb = (128 + (-37.945 * r - 74.494 * g + 112.439 * b) / 256).toInt().coerceIn(16, 240)
        val cr = (128 + (112.439 * r - 94.154 * g - 18.285 * b) / 256).toInt().coerceIn(16, 240)
        nal(0x65, Bits().apply {
            ue(0); ue(7); ue(0); u(4, 0); ue(f % 2) // first mb, I slice, pps 0, frame_num, idr_pic_id
            u(1, 0); u(1, 0); se(0); ue(1) // ref marking, qp delta, deblocking off
            repeat((size / 16) * (size / 16)) {
                ue(25) // I_PCM
                align()
                repeat(256) { u(8, y) }
                repeat(64) { u(8, cb) }
                repeat(64) { u(8, cr) }
            }
            trailing()
        })
    }
    val out = ByteArrayOutputStream()
    fun box(type: String, vararg parts: ByteArray): ByteArray {
        val body = parts.fold(ByteArray(0)) { acc, p -> acc + p }
        return java.nio.ByteBuffer.allocate(8 + body.size).putInt(8 + body.size).put(type.encodeToByteArray()).put(body).array()
    }
    fun ints(vararg v: Int) = java.nio.ByteBuffer.allocate(4 * v.size).apply { v.forEach { putInt(it) } }.array()
    fun shorts(vararg v: Int) = java.nio.ByteBuffer.allocate(2 * v.size).apply { v.forEach { putShort(it.toShort()) } }.array()
    val matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)
    val ftyp = box("ftyp", "isom".encodeToByteArray(), ints(512), "isomiso2avc1mp41".encodeToByteArray())
    val mdatBody = samples.fold(ByteArray(0)) { acc, s -> acc + ints(s.size) + s }
    val mdat = box("mdat", mdatBody)
    val avcC = box("avcC", byteArrayOf(1, 66, 0xC0.toByte(), 11, 0xFF.toByte(), 0xE1.toByte()), shorts(sps.size), sps, byteArrayOf(1), shorts(pps.size), pps)
    val avc1 = box("avc1", ByteArray(6), shorts(1), ByteArray(16), shorts(size, size), ints(0x480000, 0x480000, 0), shorts(1), ByteArray(32), shorts(0x18, -1), avcC)
    val stbl = box("stbl",
        box("stsd", ints(0, 1), avc1),
        box("stts", ints(0, 1, frames, 1)),
        box("stsc", ints(0, 1, 1, frames, 1)),
        box("stsz", ints(0, 0, frames, *samples.map { it.size + 4 }.toIntArray())),
        box("stco", ints(0, 1, ftyp.size + 8)),
    )
    val minf = box("minf", box("vmhd", ints(1), shorts(0, 0, 0, 0)), box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))), stbl)
    val mdia = box("mdia",
        box("mdhd", ints(0, 0, 0, frames, frames), shorts(0x55C4, 0)),
        box("hdlr", ints(0, 0), "vide".encodeToByteArray(), ByteArray(12), "VideoHandler".encodeToByteArray() + 0),
        minf,
    )
    val trak = box("trak", box("tkhd", ints(3, 0, 0, 1, 0, 1000, 0, 0), shorts(0, 0, 0, 0), matrix, ints(size shl 16, size shl 16)), mdia)
    val mvhd = box("mvhd", ints(0, 0, 0, 1000, 1000, 0x10000), shorts(0x100, 0), ints(0, 0), matrix, ByteArray(24), ints(2))
    out.write(ftyp)
    out.write(mdat)
    out.write(box("moov", mvhd, trak))
    return out.toByteArray()
}

/** A NAL unit (header byte, then the payload with emulation-prevention bytes), without a start code. */
private fun nal(header: Int, bits: Bits): ByteArray {
    val out = ByteArrayOutputStream()
    out.write(header)
    var zeros = 0
    for (b in bits.bytes()) {
        val v = b.toInt() and 0xff
        if (zeros >= 2 && v <= 3) {
            out.write(3)
            zeros = 0
        }
        out.write(v)
        zeros = if (v == 0) zeros + 1 else 0
    }
    return out.toByteArray()
}

/** A bit writer for H.264 syntax elements. */
private class Bits {
    private val out = ByteArrayOutputStream()
    private var current = 0
    private var count = 0

    fun u(n: Int, value: Int) {
        for (i in n - 1 downTo 0) bit((value shr i) and 1)
    }

    fun ue(value: Int) {
        val v = value + 1
        val length = 32 - Integer.numberOfLeadingZeros(v)
        u(length - 1, 0)
        u(length, v)
    }

    fun se(value: Int) = ue(if (value > 0) 2 * value - 1 else -2 * value)

    fun align() {
        while (count != 0) bit(0)
    }

    fun trailing() {
        bit(1)
        align()
    }

    private fun bit(b: Int) {
        current = (current shl 1) or b
        if (++count == 8) {
            out.write(current)
            current = 0
            count = 0
        }
    }

    fun bytes(): ByteArray = out.toByteArray()
}
