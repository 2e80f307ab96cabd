/*
 * Stand-in server (see StandInServer.kt): the system configuration the app reads
 * (the /sysConfig endpoints, by the types of compose/config/model/ConfigConstants.kt), the prices and grades
 * the other routes charge and count by, the error log (/common/log) and the tracking uploads.
 */
package com.norlenex.ai.standin

import com.norlenex.ai.network.model.common.LogRequest
import com.norlenex.ai.network.model.config.ConfigWrapperModel
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/** What each coin channel costs (CoinChannel names), as the coin-use config and /user/v3/coin-channel-count tell the app. */
val COIN_COSTS = linkedMapOf(
    "UNLOCK_SINGLE_IMG" to 10,
    "UNLOCK_GREETING_IMG" to 10,
    "UNLOCK_GEN_IMG_WITH_CONTEXT" to 15,
    "UNLOCK_SELFIE" to 50,
    "UNLOCK_VIDEO_GALLERY" to 30,
    "GEN_AVATAR" to 4,
    "GEN_AVATAR_FOR_ORDINARY" to 6,
    "VOICE_CALL" to 1,
    "UNLOCK_RARE" to 20,
    "UNLOCK_RARE_FOR_ORDINARY" to 30,
)

/** New-user credits, paid once when the profile is first set up. */
const val REGISTER_COINS = 30
const val XMAS_NORMAL_COINS = 20
const val XMAS_PRO_COINS = 50

/** Intimacy grades: grade to (first score, name key); a grade's range ends where the next begins. */
val INTIMACY_GRADES = listOf(1 to 0, 2 to 100, 3 to 300, 4 to 600, 5 to 1000)

/** Coins to reach each grade by paying instead of chatting. */
val INTIMACY_UPGRADE_COINS = mapOf(2 to 20, 3 to 40, 4 to 80, 5 to 150)

fun gradeForScore(score: Int): Int = INTIMACY_GRADES.last { score >= it.second }.first

/** Feed media prices by "type:scale", as the feed pricing config says. */
val FEED_PRICES = mapOf("image:blue" to 8, "image:orange" to 15, "image:purple" to 25, "video:blue" to 12, "video:orange" to 20, "video:purple" to 30)

/** Minutes one watched chat-limit ad takes off the pause. */
const val CHAT_LIMIT_REDUCE_MINUTES = 60

internal fun StandInServer.configRoutes() {
    get("/sysConfig/getConfigByType") {
        val type = param("type").toInt()
        ok(configValue(type) as? JsonObject ?: JsonObject(emptyMap()))
    }
    get("/sysConfig/config-list") {
        val type = param("type").toInt()
        ok(when (val value = configValue(type)) {
            is JsonArray -> value
            null -> JsonArray(emptyList())
            else -> JsonArray(listOf(value))
        })
    }
    get("/sysConfig/getConfigs") {
        val types = param("types").split(',').mapNotNull { it.trim().toIntOrNull() }
        ok(types.mapNotNull { type -> configValue(type)?.let { ConfigWrapperModel(type, it) } })
    }
    post("/common/log") {
        state.logs += body<LogRequest>().message
        ok(true)
    }
    // the growth tracker's uploads (its base URL may point here)
    post("/api/v1/apps/{appId}/events/batch") { state.trackEvents += bodyText; unit() }
    post("/api/v1/apps/{appId}/events/{type}/batch") { state.trackEvents += bodyText; unit() }
}

/** The value of one configuration type: an object, or an array for the list types; null for a type it has not got. */
internal fun StandInServer.configValue(type: Int): JsonElement? = when (type) {
    // intimacy grades (a list read whole)
    90 -> buildJsonArray {
        INTIMACY_GRADES.forEachIndexed { i, (grade, start) ->
            add(buildJsonObject {
                put("grade", grade)
                put("nameI18nKey", listOf("Stranger", "Friend", "Close friend", "Sweetheart", "Soulmate")[i])
                put("scoreStart", start)
                INTIMACY_GRADES.getOrNull(i + 1)?.let { put("scoreEnd", it.second) }
                putJsonArray("benefits") {
                    add(buildJsonObject { put("i18nKey", "Photos at grade $grade"); put("icon", mediaUrl("benefit_$grade")) })
                }
            })
        }
    }
    // free avatar pictures when creating a character
    44 -> buildJsonObject { put("ordinaryUserGenFreeAvatarCardCount", FREE_AVATAR_CARDS); put("vipUserGenFreeAvatarCardCount", FREE_AVATAR_CARDS * 10) }
    // what coins buy, and where they come from
    60 -> buildJsonArray {
        COIN_COSTS.entries.forEachIndexed { i, (channel, coins) ->
            add(buildJsonObject { put("channel", channel); put("code", 100 + i); put("countOfCoins", coins) })
        }
    }
    62 -> buildJsonArray {
        listOf("REGISTER" to REGISTER_COINS, "CHRISTMAS_NORMAL" to XMAS_NORMAL_COINS, "CHRISTMAS_PRO" to XMAS_PRO_COINS).forEachIndexed { i, (channel, coins) ->
            add(buildJsonObject { put("channel", channel); put("code", 200 + i); put("countOfCoins", coins) })
        }
    }
    72 -> buildJsonObject { put("androidSwitchOn", true) }
    74 -> buildJsonArray {
        listOf("Unlock photos", "Unlock videos", "Voice calls", "Gifts and outfits").forEachIndexed { i, name ->
            add(buildJsonObject { put("funcName", name); put("icon", mediaUrl("benefit_coins_$i")); put("i18nKey", JsonPrimitive(null as String?)) })
        }
    }
    // the festival: on from yesterday for two weeks
    81 -> buildJsonObject {
        val start = Instant.now().minus(1, ChronoUnit.DAYS)
        put("switchOn", state.festivalOn)
        put("startTime", utc(start))
        put("endTime", utc(start.plus(14, ChronoUnit.DAYS)))
    }
    83 -> buildJsonObject { put("round", 5) }
    91 -> buildJsonObject {
        putJsonObject("social") { putJsonArray("android") { listOf("A_PURPLE", "B_GREEN").forEach { add(JsonPrimitive(it)) } } }
        putJsonObject("help") { putJsonArray("android") { listOf("A_PURPLE", "B_GREEN").forEach { add(JsonPrimitive(it)) } } }
    }
    103 -> buildJsonArray {
        FEED_PRICES.forEach { (key, price) ->
            add(buildJsonObject {
                put("mediaType", key.substringBefore(':'))
                put("mediaScale", key.substringAfter(':'))
                put("price", price)
                put("iconUrl", mediaUrl("coin"))
            })
        }
    }
    111 -> buildJsonObject { put("chatLimitReduceMinutes", CHAT_LIMIT_REDUCE_MINUTES) }
    else -> null
}

/** "yyyy-MM-dd HH:mm:ss" in UTC, as the app's UTCTimeSerializer reads. */
private fun utc(instant: Instant) = instant.truncatedTo(ChronoUnit.SECONDS).toString().removeSuffix("Z").replace('T', ' ')
