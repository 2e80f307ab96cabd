/*
 * Hands a Firebase RemoteMessage straight to the app's FirebaseServiceImpl, without Firebase
 * delivering it. The message carries a data payload naming the first public bot. The test checks
 * the one system notification the service posts, then relaunches MainActivity with that
 * notification's saved content intent. MainActivity must go on to ChatDetailActivity for the same
 * bot, and the server must then hold a dialogue with it. Signing in comes first so the member's
 * user exists when the server is asked about dialogues.
 */
package com.norlenex.ai.push

import android.app.NotificationManager
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.compose.main.MainActivity
import com.norlenex.ai.compose.push.FirebaseServiceImpl
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A push from a character shows a system notification; tapping it opens the chat with that character. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {
    @Test
    fun aTappedPushOpensTheChat(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            signIn()
            val bot = server.state.publicBots().first()
            // The payload's messageId repeats the message id "m1", and its botId and characterName
            // are taken from the chosen bot.
            val message = RemoteMessage.Builder("standin@fcm.googleapis.com").setMessageId("m1").setData(mapOf(
                "title" to bot.name,
                "body" to "I sent you a picture",
                "payload" to """{"botId":"${bot.id}","dialogueId":null,"characterName":"${bot.name}","actionType":0,"messageId":"m1","pushType":1}""",
            )).build()
            // Robolectric creates the service, and onMessageReceived is called directly on it.
            Robolectric.buildService(FirebaseServiceImpl::class.java).create().get().onMessageReceived(message)
            // Gives the service's handling time to post the notification before the shadow is
            // read.
            idle(1000)

            // single fails unless exactly one notification was posted.
            val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
            assertEquals(bot.name, shown.extras.getString(NotificationCompat.EXTRA_TITLE))
            assertEquals("I sent you a picture", shown.extras.getString(NotificationCompat.EXTRA_TEXT))

            // the tap: the notification's intent opens the main screen, which routes on to the chat
            val tap = shadowOf(shown.contentIntent).savedIntent
            val main = launch(MainActivity::class.java, tap)
            // With no class given, follow returns whatever activity main started next, so its type
            // is checked on the following line.
            val chat = follow(main)
            assertTrue(chat is ChatDetailActivity)
            await(chat, bot.name)
            val user = server.state.userByEmail("member@standin.example")!!
            // The chat being open on screen is not enough: the server must also have recorded a
            // dialogue with this bot for the user.
            assertTrue("the chat with the character is open on the server", server.state.dialoguesOf(user).any { it.botId == bot.id })
        }
    }
}
