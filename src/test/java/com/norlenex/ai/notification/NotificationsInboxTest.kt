package com.norlenex.ai.notification

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norlenex.ai.comp.component.navigation.BottomNavItem
import com.norlenex.ai.compose.main.MainActivity
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.standin.noticesOf
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

/**
 * On the Chats tab the inbox item and the Chat tab show the server's unread notifications; a member
 * opens the inbox, reads a notification, and back on the main screen the unread marks are gone.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationsInboxTest {
    @Test
    fun aMemberReadsANotification(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val main = signIn() as MainActivity
            val user = server.state.userByEmail("member@standin.example")!!
            val unread = server.noticesOf(user).size.toString()
            click(main, "Chat tab")
            // the inbox item counts the unread notifications, and the Chat tab has its red dot
            pollUntil("the inbox item's unread count") { unread in itemTexts(main) }
            assertTrue("the Chat tab's badge", chatTabBadge(main))
            click(main, "Your companions are waiting")
            val inbox = follow(main)
            click(inbox, "Welcome!")
            await(inbox, "Back")
            // the body comes with the detail from the server
            pollUntil("the body shown") { textViews(inbox.window.decorView).any { "Thanks for joining" in it } }
            assertTrue("the body shows", textViews(inbox.window.decorView).any { "Thanks for joining" in it })
            assertTrue("the app asked for the detail", server.requests.any { it.startsWith("GET /notification/detail") })
            assertTrue("the server marks it read", "7${user.id}" in user.readNotifications)
            assertTrue("nothing is unread on the server", server.noticesOf(user).all { it.id in user.readNotifications })
            // back on the main screen the Chats list refreshes: the count and the dot are gone
            inbox.finish()
            val asked = server.requests.count { it == "GET /notification/hasUnread" }
            ReflectionHelpers.callInstanceMethod<Unit>(Activity::class.java, main, "performPause")
            ReflectionHelpers.callInstanceMethod<Unit>(Activity::class.java, main, "performResume",
                ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, false), ReflectionHelpers.ClassParameter.from(String::class.java, "resume"))
            pollUntil("the server asked again") { server.requests.count { it == "GET /notification/hasUnread" } > asked }
            pollUntil("the inbox item's count cleared") { unread !in itemTexts(main) }
            assertFalse("the Chat tab's badge cleared", chatTabBadge(main))
        }
    }

    /** The texts of the Chats list's inbox item (title, summary, time and unread count). */
    private fun AppDriver.itemTexts(main: Activity): List<String> =
        await(main, "Your companions are waiting").config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun chatTabBadge(main: MainActivity): Boolean =
        main.mainViewModel.tabUnreadPair.value.single { it.first is BottomNavItem.Chat }.second

    /** The texts of the classic views under [view] (the notification body is an HTML TextView). */
    private fun textViews(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }
}
