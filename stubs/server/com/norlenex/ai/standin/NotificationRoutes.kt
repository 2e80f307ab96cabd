/*
 * Stand-in server (see StandInServer.kt): the in-app inbox and push. Each user's notifications
 * (the ones sent to everyone and the user's own welcome), their read state and badges (the daily
 * task badge counts rewards waiting to be taken), and the push tokens users bind.
 */
package com.norlenex.ai.standin

import com.norlenex.ai.network.model.notification.NetworkNotificationBadgeItem
import com.norlenex.ai.network.model.notification.NetworkNotificationBadgeResponse
import com.norlenex.ai.network.model.notification.NetworkNotificationDetailModel
import com.norlenex.ai.network.model.notification.NetworkNotificationModel
import com.norlenex.ai.network.model.push.PushTokenBindRequest
import kotlin.time.Instant

class Notice(val id: String, val userId: Long?, val title: String, val summary: String, val body: String, val publishedAt: Long)

/** The badge root code of the daily tasks (user/data/source/ApiUserDataSource.kt). */
const val DAILY_TASK_ROOT_CODE = 10

internal fun StandInServer.notificationRoutes() {
    get("/notification/list") {
        val user = user
        // both scenes list the same inbox; a lastMaxId asks for what is older than that notice
        val all = noticesOf(user)
        val after = query["lastMaxId"]?.let { id -> all.indexOfFirst { it.id == id }.takeIf { it >= 0 }?.plus(1) } ?: 0
        ok(page(all.drop(after), query["page"]?.toIntOrNull() ?: 1, query["pageSize"]?.toIntOrNull() ?: 20) { n ->
            // the inbox (scene NOTIFICATION) shows the notices it lists as read, as the app does; the Chats item only peeks
            if (query["scene"] == "NOTIFICATION") synchronized(user) { user.readNotifications += n.id }
            NetworkNotificationModel(id = n.id, publishedAt = Instant.fromEpochMilliseconds(n.publishedAt), summary = n.summary, title = n.title)
        })
    }
    get("/notification/detail") {
        val user = user
        val n = noticesOf(user).firstOrNull { it.id == param("id") } ?: throw StandInServer.ApiFailure("1108", "This notification no longer exists")
        val wasRead = n.id in user.readNotifications
        user.readNotifications += n.id
        ok(NetworkNotificationDetailModel(id = n.id, title = n.title, summary = n.summary, body = n.body,
            publishedAt = Instant.fromEpochMilliseconds(n.publishedAt), isRead = wasRead))
    }
    get("/notification/badge/{rootCode}") {
        val user = user
        val code = path("rootCode").toInt()
        if (code == DAILY_TASK_ROOT_CODE) {
            // rewards waiting: a finished, untaken mission, and today's sign-in
            val missionsReady = missions.count { m -> user.missionsClaimed[m.code] != state.today && progressOf(user, m) >= m.goal }
            val signIn = if (state.today in user.signedDays) 0 else 1
            ok(NetworkNotificationBadgeResponse(
                code = code,
                count = missionsReady + signIn,
                children = listOf(NetworkNotificationBadgeItem(code = code * 10 + 1, count = missionsReady), NetworkNotificationBadgeItem(code = code * 10 + 2, count = signIn)),
            ))
        } else {
            ok(NetworkNotificationBadgeResponse(code = code, count = noticesOf(user).count { it.id !in user.readNotifications }))
        }
    }
    get("/notification/hasUnread") { ok(noticesOf(user).any { it.id !in user.readNotifications }) }
    post("/push/binding") {
        val request = body<PushTokenBindRequest>()
        val user = user
        if (request.clientId.isBlank()) throw StandInServer.ApiFailure("201", "Empty push token")
        synchronized(user) { if (request.clientId !in user.pushTokens) user.pushTokens += request.clientId }
        ok(true)
    }
}

/** The user's inbox, newest first: the notices to everyone, the user's own, and the welcome. */
internal fun StandInServer.noticesOf(user: State.User): List<Notice> {
    val welcome = Notice("7${user.id}", user.id, "Welcome!", "Your companions are waiting for you.",
        "Thanks for joining. Swipe through the characters on Home, or make your own with the + button. Your first coins are on us.",
        user.registeredAt)
    return (state.notices.filter { it.userId == null || it.userId == user.id } + welcome).sortedByDescending { it.publishedAt }
}
