/*
 * Counts, per owner key, the interstitials completed on the current day and decides whether to
 * show a chat-limit banner, storing everything as versioned JSON through the store.
 * recordInterstitialCompleted feeds the daily count, and queryBanner reads it and may open a
 * cycle. bannerShown and bannerClosed then move that cycle from unshown to shown to closed,
 * matched by cycle id. Every load and save runs under one mutex on the IO dispatcher, so each
 * read-change-write step finishes before another starts.
 */
package com.norlenex.ai.iaa

import com.norlenex.ai.compose.iaa.chatlimit.IaaChatLimitBanner
import com.norlenex.ai.compose.iaa.chatlimit.IaaChatLimitBannerDisplay
import com.norlenex.ai.compose.iaa.chatlimit.IaaChatLimitBannerResult
import java.math.BigDecimal
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/**
 * dayKey turns a millisecond timestamp into the day label that all day comparisons use.
 */
class LocalChatLimitBannerPolicy(
    private val store: LocalChatLimitBannerStore,
    private val dayKey: (Long) -> String,
    private val nowMs: () -> Long = System::currentTimeMillis,
    private val newCycleId: () -> String = { UUID.randomUUID().toString() },
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    private val mutex = Mutex()

    suspend fun recordInterstitialCompleted(ownerKey: String, sessionId: String) {
        val now = nowMs()
        val day = dayKey(now)
        require(sessionId.isNotBlank())
        update(ownerKey) { state ->
            val completedSessions = buildMap {
                state.completedSessions.forEach { (id, completedAt) ->
                    if (now <= completedAt || now - completedAt <= DEDUPLICATION_MS) put(id, completedAt)
                }
            }
            // A session already counted inside the window adds nothing, but the pruned map is
            // still returned, so expired entries are removed on save.
            if (sessionId in completedSessions) return@update state.copy(completedSessions = completedSessions)
            state.copy(
                day = day,
                count = if (state.day == day) Math.addExact(state.count, 1) else 1,
                completedSessions = completedSessions + (sessionId to now),
            )
        }
    }

    // Any other exception, including parse or validation failures in load, becomes Failed, while
    // cancellation is rethrown so it still propagates.
    suspend fun queryBanner(ownerKey: String): IaaChatLimitBannerResult = try {
        val now = nowMs()
        val day = dayKey(now)
        mutex.withLock {
        withContext(ioDispatcher) {
            val state = load(ownerKey)
            // A shown but unclosed cycle is restored before the day and count checks, so it
            // outlives a day change.
            val openCycle = state.cycle?.takeIf { it.shownAt != null && !it.closed }
            if (openCycle != null) return@withContext visible(openCycle, IaaChatLimitBannerDisplay.Restore)
            if (state.day != day || state.count < REQUIRED_COMPLETIONS) return@withContext IaaChatLimitBannerResult.Hidden
            val shownAt = state.cycle?.shownAt
            // Once a cycle has been shown, a new one waits more than 24 hours, and a clock at or
            // before shownAt also keeps it hidden.
            if (shownAt != null && (now <= shownAt || now - shownAt <= COOLDOWN_MS)) return@withContext IaaChatLimitBannerResult.Hidden
            // Reusing today's unshown cycle keeps repeated queries on one id, and a new id is
            // saved first so bannerShown can match it.
            val cycle = state.cycle?.takeIf { it.shownAt == null && it.day == day }
                ?: Cycle(newCycleId().also { require(it.isNotBlank()) }, day).also {
                    save(ownerKey, state.copy(cycle = it))
                }
            visible(cycle, IaaChatLimitBannerDisplay.NewCycle)
        }
        }
    } catch (error: CancellationException) { throw error } catch (e: Exception) {
        IaaChatLimitBannerResult.Failed("Local banner policy unavailable")
    }

    suspend fun bannerShown(ownerKey: String, banner: IaaChatLimitBanner) {
        val now = nowMs()
        val day = dayKey(now)
        update(ownerKey) { state ->
            val cycle = state.cycle
            // The cycle is marked only while it is today's current unshown cycle and today's count
            // still meets the threshold. Otherwise state is returned unchanged, so update skips
            // the write.
            if (cycle?.id != banner.cycleId || cycle.closed || cycle.shownAt != null || cycle.day != day || state.day != day || state.count < REQUIRED_COMPLETIONS) {
                state
            } else {
                state.copy(cycle = cycle.copy(shownAt = now))
            }
        }
    }

    suspend fun bannerClosed(ownerKey: String, banner: IaaChatLimitBanner) {
        update(ownerKey) { state ->
            val cycle = state.cycle
            // Closing requires a prior bannerShown for the same id, and repeated closes change
            // nothing.
            if (cycle?.id != banner.cycleId || cycle.closed || cycle.shownAt == null) state
            else state.copy(cycle = cycle.copy(closed = true))
        }
    }

    // The transform runs inside the lock, and a save happens only when its result differs from
    // what was loaded.
    private suspend fun update(ownerKey: String, transform: (State) -> State) = mutex.withLock {
        withContext(ioDispatcher) {
            val current = load(ownerKey)
            val next = transform(current)
            if (next != current) save(ownerKey, next)
        }
    }

    private fun load(ownerKey: String): State {
        // A missing record yields a fresh default state.
        val json = store.read(ownerKey) ?: return State()
        val root = Json.parseToJsonElement(json).jsonObject
        // Validation uses require, so a wrong version or any malformed field throws
        // IllegalArgumentException.
        require(root.long("version") == 1L)
        val day = root.string("day")
        val completed = root.getValue("completedSessions").jsonArray.map {
            val item = it.jsonObject
            item.string("id") to item.long("completedAt")
        }.toMap()
        // toMap keeps only the last of any repeated id, so a size mismatch means duplicate ids and
        // is rejected.
        require(completed.size == root.getValue("completedSessions").jsonArray.size)
        val count = root.long("count")
        require(count in 0..Int.MAX_VALUE)
        val cycle = root.getValue("cycle").takeIf { it != JsonNull }?.jsonObject?.let {
            val shown = if (it.getValue("shownAt") == JsonNull) null else it.long("shownAt")
            val closedPrimitive = it.getValue("closed").jsonPrimitive
            require(!closedPrimitive.isString)
            val closed = requireNotNull(closedPrimitive.booleanOrNull)
            // A closed cycle must have been shown.
            require(!closed || shown != null)
            Cycle(it.string("id"), it.string("day"), shown, closed)
        }
        return State(day, count.toInt(), completed, cycle)
    }

    private fun save(ownerKey: String, state: State) {
        store.write(ownerKey, buildJsonObject {
            put("version", 1); put("day", state.day); put("count", state.count)
            putJsonArray("completedSessions") {
                state.completedSessions.forEach { (id, completedAt) ->
                    add(buildJsonObject { put("id", id); put("completedAt", completedAt) })
                }
            }
            put("cycle", state.cycle?.let { buildJsonObject {
                put("id", it.id); put("day", it.day); put("shownAt", it.shownAt); put("closed", it.closed)
            } } ?: JsonNull)
        }.toString())
    }

    private fun JsonObject.string(name: String): String {
        val primitive = getValue(name).jsonPrimitive
        require(primitive.isString)
        // Both non-string primitives and blank strings are rejected.
        return primitive.content.also { require(it.isNotBlank()) }
    }

    private fun JsonObject.long(name: String): Long {
        val primitive = getValue(name).jsonPrimitive
        require(!primitive.isString)
        // longValueExact accepts 5 or 5.0 but throws ArithmeticException for 5.5 or for values
        // beyond Long.
        return BigDecimal(primitive.content).longValueExact()
    }

    private fun visible(cycle: Cycle, display: IaaChatLimitBannerDisplay): IaaChatLimitBannerResult.Visible =
        IaaChatLimitBannerResult.Visible(IaaChatLimitBanner(cycle.id, display))

    private data class Cycle(val id: String, val day: String, val shownAt: Long? = null, val closed: Boolean = false)
    private data class State(
        val day: String = "", val count: Int = 0,
        val completedSessions: Map<String, Long> = emptyMap(), val cycle: Cycle? = null,
    )

    private companion object {
        // Twenty-four hours between shown cycles, a 48-hour deduplication window, and six
        // completions on one day to unlock the banner.
        const val COOLDOWN_MS = 86_400_000L
        const val DEDUPLICATION_MS = 172_800_000L
        const val REQUIRED_COMPLETIONS = 6
    }
}
