/*
 * Stand-in server (see StandInServer.kt): in-app ads (IAA). Whether a user may watch an ad in
 * each scene and which network serves it (state.adPlatform), the ad sessions (IAA ids) it issues,
 * the watched ads it records (the app reports interstitials; AdMob's server-side verification
 * callback, /iaa/admob/ssv, reports rewarded ads) and the reward it grants once per watched ad: a
 * shorter chat pause, coins when short, the daily bonus doubled, a daily-task step. And whether
 * to ask for ad consent.
 */
package com.norlenex.ai.standin

import com.norlenex.ai.network.model.iaa.IaaCanWatchAdRequest
import com.norlenex.ai.network.model.iaa.IaaCanWatchAdVO
import com.norlenex.ai.network.model.iaa.IaaGenerateIdRequest
import com.norlenex.ai.network.model.iaa.IaaGenerateIdVO
import com.norlenex.ai.network.model.iaa.IaaReportWatchedVO
import com.norlenex.ai.network.model.iaa.IaaReportWatchedWireRequest
import com.norlenex.ai.network.model.iaa.IaaUmpConfigVO
import com.norlenex.ai.network.model.iaa.IaaWatchStatusVO
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** One ad scene (by the app's wire name): its daily limit, ad type, unit and reward. */
class AdScene(val limit: Int, val type: String, val unit: String, val rewardCoins: Int? = null, val reduceSeconds: Int? = null)

/** Messages a watched chat ad gives back once the pause is over. */
const val AD_CHAT_MESSAGES = 3

private const val PUBLISHER = "ca-app-pub-0000000000000000"

val adScenes = mapOf(
    "CHAT" to AdScene(5, "REWARDED", "$PUBLISHER/1000000001", reduceSeconds = CHAT_LIMIT_REDUCE_MINUTES * 60),
    "CHAT_LIMIT" to AdScene(5, "REWARDED", "$PUBLISHER/1000000001", reduceSeconds = CHAT_LIMIT_REDUCE_MINUTES * 60),
    "MAKE_UP_COIN" to AdScene(5, "REWARDED", "$PUBLISHER/1000000002", rewardCoins = 10),
    "DAILY_TASK" to AdScene(1, "REWARDED", "$PUBLISHER/1000000003"),
    "DAILY_BONUS" to AdScene(1, "REWARDED", "$PUBLISHER/1000000004"),
    "CHAT_EXIT" to AdScene(10, "INTERSTITIAL", "$PUBLISHER/1000000005"),
    "CHAT_BANNER" to AdScene(100, "BANNER", "$PUBLISHER/1000000006"),
)

class AdSession(val id: String, val userId: Long, val scene: String) {
    @Volatile
    var status = "PRE_GENERATED"
}

internal fun StandInServer.iaaRoutes() {
    post("/iaa/canWatchAd") {
        val request = body<IaaCanWatchAdRequest>()
        val user = user
        val scene = adScenes[request.scene] ?: throw StandInServer.ApiFailure("201", "Unknown ad scene ${request.scene}")
        val watched = watchedToday(user, request.scene)
        val eligible = when (request.scene) {
            "CHAT", "CHAT_LIMIT" -> !chatAllowed(user)
            "DAILY_BONUS" -> state.today !in user.signedDays && user.dailyDoublePendingFor != state.today
            "CHAT_EXIT" -> !user.vipActive
            "CHAT_BANNER" -> !user.vipActive && state.chatBannerOn
            else -> true
        }
        ok(IaaCanWatchAdVO(
            canWatch = eligible && watched < scene.limit,
            watchedCount = watched.toLong(),
            limitCount = scene.limit,
            enabled = request.scene != "CHAT_BANNER" || state.chatBannerOn,
            rewardCoins = if (request.scene == "DAILY_BONUS") (if (user.vipActive) DAILY_COINS_VIP else DAILY_COINS)[cycleIndex(user)] else scene.rewardCoins,
            reduceSeconds = scene.reduceSeconds,
            adUnitId = scene.unit,
            adPlatform = state.adPlatform,
            adType = scene.type,
        ))
    }
    post("/iaa/generateIaaId") {
        val request = body<IaaGenerateIdRequest>()
        val user = user
        if (request.scene !in adScenes) throw StandInServer.ApiFailure("201", "Unknown ad scene ${request.scene}")
        val session = AdSession(newId(), user.id, request.scene)
        state.adSessions[session.id] = session
        ok(IaaGenerateIdVO(iaaId = session.id))
    }
    get("/iaa/watchStatus") {
        val user = user
        val session = state.adSessions[param("iaaId")]?.takeIf { it.userId == user.id } ?: throw StandInServer.ApiFailure("201", "No such ad session")
        ok(IaaWatchStatusVO(watched = session.status != "PRE_GENERATED", status = session.status))
    }
    post("/iaa/reportWatched") {
        val request = body<IaaReportWatchedWireRequest>()
        val user = user
        val session = state.adSessions[request.iaaId]?.takeIf { it.userId == user.id } ?: throw StandInServer.ApiFailure("201", "No such ad session")
        grantOnce(user, session)
        ok(IaaReportWatchedVO(success = true))
    }
    get("/iaa/admob/ssv") {
        // AdMob's server-side verification callback: a rewarded ad was watched; its custom data
        // carries the ad session (the app's iaaId) and its user id the session's user
        val iaaId = json.parseToJsonElement(param("custom_data")).jsonObject["iaaId"]?.jsonPrimitive?.content
        val session = iaaId?.let { state.adSessions[it] }?.takeIf { it.userId.toString() == param("user_id") }
            ?: return@get StandInServer.Raw(400, "No such ad session")
        grantOnce(state.users.getValue(session.userId), session)
        StandInServer.Raw(200, "")
    }
    post("/iaa/skipChatRewarded") {
        // the user closed the chat ad sheet without watching: nothing is granted
        state.trackEvents += "skipChatRewarded: ${user.id}"
        unit()
    }
    get("/iaa/umpConfig") {
        val user = user
        // asked once per user, in a consent region
        val ask = synchronized(user) { state.consentRegion && !user.umpAsked.also { user.umpAsked = true } }
        ok(IaaUmpConfigVO(needShowUmp = ask))
    }
}

private fun StandInServer.grantOnce(user: State.User, session: AdSession) = synchronized(session) {
    // the reward goes out once per watched ad
    if (session.status == "PRE_GENERATED") {
        session.status = "WATCHED"
        reward(user, session.scene)
        session.status = "REWARDED"
    }
}

private fun StandInServer.watchedToday(user: State.User, scene: String): Int =
    synchronized(user) { user.adsWatchedOn[state.today]?.get(scene) ?: 0 }

private fun StandInServer.reward(user: State.User, scene: String) = synchronized(user) {
    user.adsWatchedOn.getOrPut(state.today) { mutableMapOf() }.merge(scene, 1, Int::plus)
    val config = adScenes.getValue(scene)
    when (scene) {
        "CHAT", "CHAT_LIMIT" -> if (user.chatBlockedUntil > 0) {
            user.chatBlockedUntil -= (config.reduceSeconds ?: 0) * 1000L
            if (user.chatBlockedUntil <= System.currentTimeMillis()) {
                user.chatBlockedUntil = 0
                user.freeMessagesUsed = maxOf(0, state.freeMessagesPerWindow - AD_CHAT_MESSAGES)
            }
        }
        "MAKE_UP_COIN" -> user.coins += config.rewardCoins ?: 0
        "DAILY_BONUS" -> user.dailyDoublePendingFor = state.today
        // DAILY_TASK: the count above is the mission's progress; CHAT_EXIT and CHAT_BANNER pay nothing
    }
}
