/*
 * Talks to a StandInServer over java.net.http, without the app. call builds each request with JSON
 * headers and adds the Authtoken header once signUp has stored a token, and api parses the answer
 * as a JSON object. @Before starts a new server for each test, so accounts and coins start fresh,
 * and @After closes it. The tests cover a refused wrong password, a streamed reply kept in
 * history, and the coin rules.
 */
package com.norlenex.ai.standin

import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** The stand-in server over plain HTTP: an account, a streamed chat reply, coins and the daily sign-in. */
class StandInServerTest {
    private lateinit var server: StandInServer
    private val http = HttpClient.newHttpClient()
    private var token: String? = null

    @Before
    fun start() {
        server = StandInServer().start()
        // STREAM_FRAME_MILLIS is a package-level var, so setting it to 0 leaves it at 0 for
        // anything that runs later in the same process.
        STREAM_FRAME_MILLIS = 0
    }

    @After
    fun stop() = server.close()

    private fun call(method: String, path: String, body: String? = null, accept: String = "application/json"): String {
        // The path's leading slash is trimmed before it is appended, so baseUrl is expected to end
        // with a slash.
        val request = HttpRequest.newBuilder(URI.create(server.baseUrl + path.trimStart('/')))
            .header("Content-Type", "application/json")
            .header("Accept", accept)
            .apply { token?.let { header("Authtoken", it) } }
            .method(method, body?.let { HttpRequest.BodyPublishers.ofString(it) } ?: HttpRequest.BodyPublishers.noBody())
            .build()
        // The body is returned whatever the HTTP status, and the tests read each outcome from the
        // JSON code field.
        return http.send(request, HttpResponse.BodyHandlers.ofString()).body()
    }

    private fun api(method: String, path: String, body: String? = null): JsonObject =
        Json.parseToJsonElement(call(method, path, body)).jsonObject

    private fun signUp() {
        // The first login for this email must answer code 0 with a token, and that token is then
        // sent with the profile call and every later call.
        val login = api("POST", "/user/login", """{"referer":"","email":"a@b.example","userPwd":"0cc175b9c0f1b6a831c399e269772661","srcType":"LOCAL"}""")
        assertEquals("0", login["code"]!!.jsonPrimitive.content)
        token = login["result"]!!.jsonObject["token"]!!.jsonPrimitive.content
        api("POST", "/user/profile/v2", """{"birthday":"2000-01-01","gender":"male","isRegister":true,"nickname":"Alex","sexPreference":1}""")
    }

    @Test
    fun wrongPasswordIsRefused() {
        signUp()
        // Clearing the token makes the second login go out without the Authtoken header.
        token = null
        val again = api("POST", "/user/login", """{"referer":"","email":"a@b.example","userPwd":"bad","srcType":"LOCAL"}""")
        assertEquals("305", again["code"]!!.jsonPrimitive.content)
    }

    @Test
    fun replyStreamsInPiecesAndIsKept() {
        signUp()
        val enter = api("POST", "/v1/dialogue/enterDialogue", """{"botId":"bot1","isCreate":false}""")
        val dialogueId = enter["result"]!!.jsonObject["dialogueId"]!!.jsonPrimitive.content
        val stream = call("POST", "/v1/chat/stream",
            """{"dialogueId":"$dialogueId","textMsg":"I love hiking in the mountains","wantImageIntention":false,"isRecommended":false,"beforeEditText":null}""",
            accept = "text/event-stream")
        // Only "data: " lines count as frames. Each frame's result.content is one piece of the
        // reply, and the pieces are joined in order.
        val frames = stream.lines().filter { it.startsWith("data: ") }.map { Json.parseToJsonElement(it.removePrefix("data: ")).jsonObject }
        assertTrue("several frames", frames.size > 2)
        val text = frames.joinToString("") { it["result"]!!.jsonObject["content"]!!.jsonPrimitive.content }
        assertTrue(text, text.contains("hiking"))
        val history = api("POST", "/v1/dialogue/chatHistory", """{"dialogueId":"$dialogueId","limit":15}""")["result"]!!.jsonArray
        assertEquals(3, history.size)
        // The last history entry must equal the joined stream, so the server kept the whole reply
        // as one message.
        assertEquals(text, history.last().jsonObject["content"]!!.jsonPrimitive.content)
        val list = api("POST", "/v1/dialogue/user/dialogue", """{"page":1,"size":20}""")["result"]!!.jsonObject["records"]!!.jsonArray
        // Entering bot1 once leaves exactly one dialogue in the user's list.
        assertEquals(1, list.size)
    }

    @Test
    fun unlockFailsWhenShortAndDailySignInPaysOnce() {
        signUp()
        val start = api("GET", "/user/coins/getAmount")["result"]!!.jsonObject["amountForOrigin"]!!.jsonPrimitive.int
        // A new account's balance starts at REGISTER_COINS.
        assertEquals(REGISTER_COINS, start)
        val enter = api("POST", "/v1/dialogue/enterDialogue", """{"botId":"bot2","isCreate":false}""")
        val dialogueId = enter["result"]!!.jsonObject["dialogueId"]!!.jsonPrimitive.content
        val selfie = api("POST", "/gallery/unlockSelfie-v2", """{"botId":"bot2","dialogueId":"$dialogueId"}""")
        // With only the sign-up coins, the selfie unlock must answer code 1107 rather than
        // succeed.
        assertEquals("1107", selfie["code"]!!.jsonPrimitive.content)
        assertEquals("0", api("GET", "/user/coins/dailyCoinsSignin?type=2")["code"]!!.jsonPrimitive.content)
        // A second daily sign-in on the same day answers 1001 instead of 0. The balance check then
        // proves it paid once: REGISTER_COINS + DAILY_COINS[0].
        assertEquals("1001", api("GET", "/user/coins/dailyCoinsSignin?type=2")["code"]!!.jsonPrimitive.content)
        val after = api("GET", "/user/coins/getAmount")["result"]!!.jsonObject["amountForOrigin"]!!.jsonPrimitive.int
        assertEquals(REGISTER_COINS + DAILY_COINS[0], after)
    }
}
