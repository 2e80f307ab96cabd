/*
 * Drives two character pushes, member recall and retention, through the signed-in app. Each push
 * is a data message that names a bot, and it is handed straight to FirebaseServiceImpl. The test
 * finds the notification the push posted and replays that notification's tap into the running main
 * screen. It then expects ChatDetailActivity for that bot and a dialogue with that bot in the
 * server's state.
 */
package com.norlenex.ai.push

import android.app.NotificationManager
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.compose.main.MainActivity
import com.norlenex.ai.compose.push.FirebaseServiceImpl
import com.norlenex.ai.network.model.push.PushType
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.standin.passwordHash
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * The other pushes from a character (member recall, retention) show a system notification,
 * and a tap while the app runs opens the chat with that character.
 */
@RunWith(RobolectricTestRunner::class)
class PushRoutingTest {
    @Test
    fun recallAndRetentionPushesOpenTheChat(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            // The user is marked verified and registered, so logIn can finish and return the main
            // screen that the tap is delivered to later.
            val user = server.state.createUser("member@standin.example", passwordHash(md5("secret-456"))).apply {
                emailVerified = true; finishedRegister = true; nickname = "member"
            }
            val main = logIn(user.email, "secret-456")
            val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
            for (type in listOf(PushType.MEMBER_RECALL.value, PushType.RETENTION.value)) {
                // a character each
                val bot = server.state.publicBots()[type % 2]
                // Giving each message its own id and body ("m1"/"push 1" style, from the type)
                // keeps the two loop rounds' notifications apart.
                val message = RemoteMessage.Builder("standin@fcm.googleapis.com").setMessageId("m$type").setData(mapOf(
                    "title" to bot.name,
                    "body" to "push $type",
                    "payload" to """{"botId":"${bot.id}","dialogueId":null,"characterName":"${bot.name}","actionType":0,"messageId":"m$type","pushType":$type}""",
                )).build()
                // A new service instance is created each round, and the message reaches
                // onMessageReceived directly, without any Firebase delivery.
                Robolectric.buildService(FirebaseServiceImpl::class.java).create().get().onMessageReceived(message)
                idle(1000)
                // single fails if no notification, or more than one, has this body, so each push
                // must post exactly one.
                val shown = notifications.allNotifications.single { it.extras.getString(NotificationCompat.EXTRA_TEXT) == "push $type" }
                // the tap: the running main screen (single task) gets the notification's intent
                val tap = shadowOf(shown.contentIntent).savedIntent
                assertEquals(MainActivity::class.java.name, tap.component?.className)
                // onNewIntent is protected, so it is called by reflection, as the system would
                // call it on a running single-task activity.
                ReflectionHelpers.callInstanceMethod<Unit>(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent::class.java, tap))
                idle()
                val chat = follow(main, ChatDetailActivity::class.java)
                assertEquals(bot.id, chat.intent.getStringExtra("botId"))
                await(chat, bot.name)
                // This is checked after the chat shows the bot's name, so the dialogue has been
                // made on the server by then.
                assertTrue("the chat with the character is open on the server", server.state.dialoguesOf(user).any { it.botId == bot.id })
            }
        }
    }
}
