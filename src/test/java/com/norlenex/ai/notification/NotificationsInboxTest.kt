package com.norlenex.ai.notification

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 31: from the Chats tab a member opens the notifications inbox, reads a notification, and its unread mark is gone. */
@RunWith(RobolectricTestRunner::class)
class NotificationsInboxTest {
    @Test
    fun aMemberReadsANotification(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val main = signIn()
            val user = server.state.userByEmail("member@standin.example")!!
            click(main, "Chat tab")
            click(main, "Your companions are waiting")
            val inbox = follow(main)
            click(inbox, "Welcome!")
            await(inbox, "Back")
            idle(1000)
            assertTrue("the body shows", textViews(inbox.window.decorView).any { "Thanks for joining" in it })
            assertTrue("the server marks it read", "7${user.id}" in user.readNotifications)
            assertTrue("the app asked for the detail", server.requests.any { it.startsWith("GET /notification/detail") })
        }
    }

    /** The texts of the classic views under [view] (the notification body is an HTML TextView). */
    private fun textViews(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }
}
