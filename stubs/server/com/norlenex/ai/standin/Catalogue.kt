/*
 * Stand-in server (see StandInServer.kt): the characters it keeps, with images it serves itself
 * under /media/ (a plain solid placeholder picture each), and the media route.
 */
package com.norlenex.ai.standin

import com.norlenex.ai.network.model.login.ChatGuideBotVO
import com.norlenex.ai.network.model.login.ChatGuideMessage
import java.io.ByteArrayOutputStream
import java.util.zip.CRC32
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream

class Character(
    val id: String,
    val name: String,
    val gender: String,
    val age: Int,
    val categories: List<String>,
    val tags: List<String>,
    val introduce: String,
    val greeting: String,
    val guide: Boolean = false,
)

private val names = listOf(
    "Aria" to "female", "Kai" to "male", "Luna" to "female", "Ren" to "male", "Mira" to "female", "Sol" to "non_binary",
    "Ivy" to "female", "Dax" to "male", "Nova" to "female", "Eli" to "male", "Sage" to "non_binary", "Yuki" to "female",
)
private val categories = listOf("Romance", "Anime", "Fantasy", "Game", "Helper", "Adventure")
private val tags = listOf("Caring", "Playful", "Shy", "Bold", "Witty", "Calm")

/** Twelve characters made from the lists above; the first three are the onboarding guides. */
val characters: List<Character> = names.mapIndexed { i, (name, gender) ->
    Character(
        id = "bot${i + 1}",
        name = name,
        gender = gender,
        age = 19 + (i * 3) % 12,
        categories = listOf(categories[i % categories.size], categories[(i + 2) % categories.size]),
        tags = listOf(tags[i % tags.size], tags[(i + 1) % tags.size]),
        introduce = "$name is ${tags[i % tags.size].lowercase()} and loves ${categories[i % categories.size].lowercase()} stories.",
        greeting = "Hi, I'm $name. What should I call you?",
        guide = i < 3,
    )
}

internal fun StandInServer.mediaUrl(name: String) = "${baseUrl}media/$name.png"

internal fun StandInServer.guideBots(): List<ChatGuideBotVO> = characters.filter { it.guide }.map { c ->
    ChatGuideBotVO(
        avatar = mediaUrl(c.id),
        botId = c.id,
        description = c.introduce,
        name = c.name,
        tag = c.tags.first(),
        messages = listOf(ChatGuideMessage(content = c.greeting, step = 1, replies = listOf("Hi ${c.name}!", "Tell me about you"))),
    )
}

internal fun StandInServer.mediaRoutes() {
    get("/media/{name}") { sendBytes(solidPng(path("name")), "image/png") }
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
