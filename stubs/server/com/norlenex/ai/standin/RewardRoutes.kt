/*
 * Stand-in server (see StandInServer.kt): rewards. Each user's daily missions with their progress
 * (counted from what the user did today) and claims, the daily sign-in paid once a day along a
 * seven-day cycle (doubled after a watched ad), and the festival's free coins paid once; all into
 * the coin balance.
 */
package com.norlenex.ai.standin

import com.norlenex.ai.network.model.coin.NetworkDailyBonusResponse
import com.norlenex.ai.network.model.coin.NetworkDailyCoinsRecord
import com.norlenex.ai.network.model.common.CommonBooleanResult
import com.norlenex.ai.network.model.activity.ActivityBotVo
import com.norlenex.ai.network.model.activity.ActivityListVo
import com.norlenex.ai.network.model.mission.MissionStatus
import com.norlenex.ai.network.model.mission.NetworkMissionCondition
import com.norlenex.ai.network.model.mission.NetworkMissionData
import com.norlenex.ai.network.model.mission.NetworkMissionResponse
import com.norlenex.ai.network.model.mission.NetworkMissionReward

/** Daily sign-in coins for days 1 to 7 of the cycle, for non-members and members. */
val DAILY_COINS = listOf(5, 5, 10, 10, 15, 15, 30)
val DAILY_COINS_VIP = listOf(20, 20, 30, 30, 40, 40, 80)

class Mission(val code: Int, val type: String, val goal: Int, val coins: Long, val text: String)

/** The daily missions; their text carries the app's $condition placeholders and colour marks. */
val missions = listOf(
    Mission(1001, "GET_DAILY_BOUNDS", 1, 3, "Get Daily Bonus (\$condition.progress/\$condition.goal)"),
    Mission(1002, "TALK_TO_BOT", 3, 5, "Talk to <text style='color: #FF5C93;'>\$condition.goal</text> characters (\$condition.progress/\$condition.goal)"),
    Mission(1003, "SENT_MESSAGE", 20, 5, "Complete <text style='color: #FF5C93;'>\$condition.goal</text> dialogues (\$condition.progress/\$condition.goal)"),
    Mission(1004, "DRESS_UP", 1, 10, "Get a new dress for your favorite (\$condition.progress/\$condition.goal)"),
    Mission(1005, "UNLOCK_SINGLE_IMAGE", 3, 10, "Unlock <text style='color: #FF5C93;'>\$condition.goal</text> new photos (\$condition.progress/\$condition.goal)"),
    Mission(1006, "DAILY_TASK_AD", 1, 5, "Watch an ad (\$condition.progress/\$condition.goal)"),
)

/** The festival's activity type, as the app sends it. */
const val FESTIVAL_ACTIVITY = "CHRISTMAS"

internal fun StandInServer.rewardRoutes() {
    get("/mission/list") {
        val user = user
        ok(missions.map { m ->
            val progress = minOf(progressOf(user, m), m.goal)
            NetworkMissionResponse(
                code = m.code,
                data = NetworkMissionData(m.text, NetworkMissionReward("COINS", m.coins), NetworkMissionCondition(m.type, m.goal, progress)),
                status = when {
                    user.missionsClaimed[m.code] == state.today -> MissionStatus.REWARDED
                    progress >= m.goal -> MissionStatus.COMPLETED
                    else -> MissionStatus.UNCOMPLETED
                },
            )
        })
    }
    post("/mission/{code}") {
        val user = user
        val m = missions.firstOrNull { it.code == path("code").toIntOrNull() } ?: throw StandInServer.ApiFailure("201", "No such mission")
        synchronized(user) {
            if (user.missionsClaimed[m.code] == state.today) throw StandInServer.ApiFailure("609", "Already claimed today")
            if (progressOf(user, m) < m.goal) throw StandInServer.ApiFailure("201", "This mission is not finished yet")
            user.missionsClaimed[m.code] = state.today
            user.coins += m.coins.toInt()
        }
        ok(true)
    }
    get("/mine/daily-bonus") { ok(dailyBonus(user)) }
    get("/user/coins/isNeedshowDailyCoinsSignin") { ok(dailyBonus(user)) }
    get("/user/coins/dailyCoinsSignin") {
        val user = user
        when (param("type").toInt()) {
            // the popup was closed without claiming: not shown again today
            1 -> user.dailyPopupClosedOn = state.today
            2 -> synchronized(user) {
                if (state.today in user.signedDays) throw StandInServer.ApiFailure("1001", "You have already claimed today's bonus")
                val amount = (if (user.vipActive) DAILY_COINS_VIP else DAILY_COINS)[cycleIndex(user)]
                val doubled = user.dailyDoublePendingFor == state.today
                user.signedDays += state.today
                user.dailyDoublePendingFor = null
                user.coins += if (doubled) amount * 2 else amount
            }
            else -> throw StandInServer.ApiFailure("201", "Unknown sign-in action")
        }
        ok(CommonBooleanResult(result = true))
    }

    // ---- the festival ----
    get("/activity/list") {
        val user = user
        val type = param("activityType")
        val bots = if (type.equals(FESTIVAL_ACTIVITY, ignoreCase = true)) state.publicBots().filter { "Romance" in it.categories.mapNotNull { c -> categoryNames[c] } || it.guide } else emptyList()
        ok(ActivityListVo(
            activityBotList = bots.map { ActivityBotVo(id = it.id, characterName = it.name, avatar = avatarOf(it), introduce = it.introduce, age = it.age, gender = it.gender) },
            userVip = user.vipActive,
        ))
    }
    // true once this user has taken the festival's coins
    get("/activity/activity-free-coins-status") { ok(CommonBooleanResult(result = FESTIVAL_ACTIVITY in user.activityCoinsClaimed)) }
    post("/user/coins/obtain-activity-coins") {
        val user = user
        val type = param("activityType").uppercase()
        if (type != FESTIVAL_ACTIVITY || !state.festivalOn) throw StandInServer.ApiFailure("201", "This event is not running")
        synchronized(user) {
            if (type in user.activityCoinsClaimed) throw StandInServer.ApiFailure("609", "You have already claimed these coins")
            user.activityCoinsClaimed += type
            user.coins += if (user.vipActive) XMAS_PRO_COINS else XMAS_NORMAL_COINS
        }
        ok(true)
    }
}

/** Days signed in a row before today, within the seven-day cycle: today's place in it (0 to 6). */
internal fun StandInServer.cycleIndex(user: State.User): Int {
    var streak = 0
    var day = state.today.minusDays(1)
    while (day in user.signedDays) {
        streak++
        day = day.minusDays(1)
    }
    return streak % 7
}

private fun StandInServer.dailyBonus(user: State.User): NetworkDailyBonusResponse {
    val index = cycleIndex(user)
    val signedToday = state.today in user.signedDays
    fun records(amounts: List<Int>) = amounts.mapIndexed { i, coins ->
        NetworkDailyCoinsRecord(coinsAmount = coins.toLong(), isSigned = i < index || (i == index && signedToday), period = i + 1)
    }
    return NetworkDailyBonusResponse(
        index = index,
        isNeedDailyCoinsSignin = !signedToday && user.dailyPopupClosedOn != state.today,
        isVipUser = user.vipActive,
        ordinaryDailyCoinsRecordList = records(DAILY_COINS),
        vipDailyCoinsRecordList = records(DAILY_COINS_VIP),
    )
}

/** How far the user got today toward mission [m]. */
internal fun StandInServer.progressOf(user: State.User, m: Mission): Int = when (m.type) {
    "GET_DAILY_BOUNDS" -> if (state.today in user.signedDays) 1 else 0
    "TALK_TO_BOT" -> user.botsTalkedOn[state.today]?.size ?: 0
    "SENT_MESSAGE" -> user.messagesSentOn[state.today] ?: 0
    "DRESS_UP" -> user.dressUpsBoughtOn[state.today] ?: 0
    "UNLOCK_SINGLE_IMAGE" -> user.imagesUnlockedOn[state.today] ?: 0
    "DAILY_TASK_AD" -> user.adsWatchedOn[state.today]?.get("DAILY_TASK") ?: 0
    else -> 0
}
