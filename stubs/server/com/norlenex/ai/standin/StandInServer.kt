/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on a loopback port
 * that keeps its state in memory and answers the endpoints of network/Api.kt the way their callers
 * expect (ApiResponse envelopes, code "0" for success), with chat replies streamed as server-sent
 * events. The LLM behind the chat is a host service: replies are composed from the message sent.
 * Each area registers its endpoints in its own *Routes.kt file.
 *
 * Use: `StandInServer().start()`, point the app at [baseUrl], `close()` at the end. What a test
 * reads or sets is in [state] (State.kt): the e-mail codes sent (state.emailCodes), users and their
 * coins, dialogues, reports, logs; Play purchase records (state.playPurchases, empty: nothing is
 * ever paid unless a test adds one), the festival switch (state.festivalOn), the free messages
 * before the chat pauses (state.freeMessagesPerWindow), the app versions (state.latestAppVersion,
 * state.lowestAppVersion), the ad network (state.adPlatform), ad consent (state.consentRegion), the
 * day counted as today (state.today). [requests] lists every call made.
 */
package com.norlenex.ai.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement

class StandInServer : AutoCloseable {
    val json = Json { ignoreUnknownKeys = true; encodeDefaults = true; isLenient = true }
    /** Reads a request the way the app writes it: its Json leaves null fields out, so a field left out is null. */
    val requestJson = Json(json) { explicitNulls = false }
    val state = State()
    private val routes = mutableListOf<Route>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The address the app is pointed at, ending in '/' as Retrofit wants it. */
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    /** Every request, as "METHOD /path", in order: what tests and the start command look at. */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    init {
        startRoutes()
        accountRoutes()
        mediaRoutes()
        homeRoutes()
        chatRoutes()
        chatMediaRoutes()
        chatExtrasRoutes()
        botRoutes()
        feedRoutes()
        payingRoutes()
        rewardRoutes()
        notificationRoutes()
        mineRoutes()
        iaaRoutes()
        configRoutes()
        server.createContext("/") { exchange -> exchange.use { dispatch(it) } }
        server.executor = Executors.newCachedThreadPool()
    }

    fun start(): StandInServer = apply { server.start() }

    override fun close() = server.stop(0)

    fun route(method: String, pattern: String, handler: Call.() -> Any?) {
        routes += Route(method, pattern.trimStart('/').split('/'), handler)
    }

    fun get(pattern: String, handler: Call.() -> Any?) = route("GET", pattern, handler)
    fun post(pattern: String, handler: Call.() -> Any?) = route("POST", pattern, handler)
    fun put(pattern: String, handler: Call.() -> Any?) = route("PUT", pattern, handler)
    fun delete(pattern: String, handler: Call.() -> Any?) = route("DELETE", pattern, handler)

    private fun dispatch(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        requests += "${exchange.requestMethod} $path"
        val segments = path.trimStart('/').split('/')
        for (route in routes) {
            if (route.method != exchange.requestMethod) continue
            val params = route.match(segments) ?: continue
            val call = Call(this, exchange, params)
            val answer = try {
                route.handler(call)
            } catch (failure: ApiFailure) {
                failure
            } catch (bad: kotlinx.serialization.SerializationException) {
                ApiFailure("201", "Bad request: ${bad.message}")
            } catch (broken: Exception) {
                System.err.println("stand-in server: ${exchange.requestMethod} $path failed: $broken")
                if (call.answered) return
                ApiFailure("200", "System error")
            }
            if (call.answered) return
            when (answer) {
                is ApiFailure -> call.send(200, envelope(answer.code, answer.message, JsonNull))
                is Raw -> call.send(answer.status, answer.body, answer.contentType)
                else -> call.send(200, envelope("0", "success", answer as? JsonElement ?: JsonNull))
            }
            return
        }
        exchange.sendResponseHeaders(404, -1)
    }

    private fun envelope(code: String, message: String, result: JsonElement) = buildJsonObject {
        put("code", JsonPrimitive(code))
        put("message", JsonPrimitive(message))
        put("result", result)
    }.toString()

    private class Route(val method: String, val pattern: List<String>, val handler: Call.() -> Any?) {
        fun match(segments: List<String>): Map<String, String>? {
            if (segments.size != pattern.size) return null
            val params = mutableMapOf<String, String>()
            for ((part, segment) in pattern.zip(segments)) {
                when {
                    part.startsWith("{") -> params[part.trim('{', '}')] = URLDecoder.decode(segment, "UTF-8")
                    part != segment -> return null
                }
            }
            return params
        }
    }

    /** One request: its body, query, path parameters and signed-in user, and the ways to answer. */
    class Call(val server: StandInServer, val exchange: HttpExchange, val pathParams: Map<String, String>) {
        var answered = false
        val bodyBytes: ByteArray by lazy { exchange.requestBody.readBytes() }
        val bodyText: String by lazy { bodyBytes.decodeToString() }
        val body: JsonObject by lazy { if (bodyText.isBlank()) JsonObject(emptyMap()) else server.json.parseToJsonElement(bodyText) as JsonObject }
        val state: State get() = server.state

        val query: Map<String, String> by lazy {
            exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                val (k, v) = (it.split('=', limit = 2) + "").take(2)
                URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
            }
        }

        fun header(name: String): String? = exchange.requestHeaders.getFirst(name)
        fun path(name: String): String = pathParams.getValue(name)

        /** A query parameter the endpoint needs; missing, it fails as the server's parameter error. */
        fun param(name: String): String = query[name] ?: form[name] ?: throw ApiFailure("201", "Missing parameter: $name")

        /** The fields of a form-encoded (@FormUrlEncoded) body. */
        val form: Map<String, String> by lazy {
            if (header("Content-Type")?.startsWith("application/x-www-form-urlencoded") != true) emptyMap()
            else bodyText.split('&').filter { it.isNotEmpty() }.associate {
                val (k, v) = (it.split('=', limit = 2) + "").take(2)
                URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
            }
        }

        /** The answer of an endpoint declared with a Unit result. */
        fun unit(): JsonElement = JsonObject(emptyMap())

        /** The user whose token the app sends in its Authtoken header; fails with the server's "need login" code. */
        val user: State.User
            get() = header("Authtoken")?.let { state.userByToken(it) } ?: throw ApiFailure("109", "Please log in")

        val userOrNull: State.User? get() = header("Authtoken")?.let { state.userByToken(it) }

        inline fun <reified T> body(): T = server.json.decodeFromString(bodyText)
        inline fun <reified T> ok(value: T): JsonElement = server.json.encodeToJsonElement(value)

        fun send(status: Int, text: String, contentType: String = "application/json; charset=utf-8") {
            val bytes = text.encodeToByteArray()
            exchange.responseHeaders.set("Content-Type", contentType)
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
            answered = true
        }

        fun sendBytes(bytes: ByteArray, contentType: String) {
            exchange.responseHeaders.set("Content-Type", contentType)
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
            answered = true
        }

        /** Server-sent events: each [Sse.send] writes one `data:` frame holding an ApiResponse. */
        fun sse(block: Sse.() -> Unit) {
            exchange.responseHeaders.set("Content-Type", "text/event-stream")
            exchange.sendResponseHeaders(200, 0)
            exchange.responseBody.use { out -> Sse(server, out).block() }
            answered = true
        }
    }

    class Sse(private val server: StandInServer, private val out: java.io.OutputStream) {
        fun send(result: JsonElement, code: String = "0", message: String = "success") {
            out.write("data: ${server.envelope(code, message, result)}\n\n".encodeToByteArray())
            out.flush()
        }

        /** One frame carrying the server's refusal instead of a result. */
        fun fail(failure: ApiFailure) = send(JsonNull, failure.code, failure.message)
    }

    class ApiFailure(val code: String, override val message: String) : RuntimeException(message)
    class Raw(val status: Int, val body: String, val contentType: String = "text/plain")
}
