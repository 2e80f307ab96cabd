package com.norlenex.ai.iaa

import android.app.Activity
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.android.libraries.ads.mobile.sdk.common.StandInAds
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.standin.State
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A user sends messages until the free ones are used, watches a rewarded ad and chats on. */
@RunWith(RobolectricTestRunner::class)
class ChatLimitRewardedAdTest {
    @Test
    fun watchingTheAdLetsTheUserChatOn(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            // a device has an Android id (Robolectric leaves it unset); the ads are tied to user and device
            Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "standin-device")
            // AdMob reports each reward to the server's verification callback
            StandInAds.ssvCallbackUrl = server.baseUrl + "iaa/admob/ssv"
            server.state.freeMessagesPerWindow = 2
            // the chat-limit ads are offered where the server has the chat banner off
            server.state.chatBannerOn = false
            signIn()
            val user = server.state.users.values.single { it.email == "member@standin.example" }
            // the user meets Aria for the first time: the limit sheet comes on this first entry
            val chat = launch(ChatDetailActivity::class.java, ChatDetailActivity.createIntent(app, "bot1"))
            awaitShown(chat, "Aria")
            val dialogue = server.state.dialogues.values.single { !it.deleted }
            chatOnce(chat, dialogue, "Hello there")
            chatOnce(chat, dialogue, "How was your day?")
            assertTrue("the free messages are used", user.chatBlockedUntil > 0)

            // the next message meets the limit: the sheet (a window of its own) offers a rewarded ad
            val watchAd = app.getString(R.string.chat_limit_watch_ad)
            send(chat, "Are you still there?")
            await(chat, watchAd, 30_000)
            assertEquals("the blocked message was not sent", 2, dialogue.userMessages)
            click(chat, watchAd)
            pollUntil("the watched ad rewarded") { server.state.adSessions.values.any { it.scene == "CHAT" && it.status == "REWARDED" } }
            assertEquals("the pause is over", 0L, user.chatBlockedUntil)
            pollUntil("the sheet closed") { texts(chat).none { it == watchAd } }

            chatOnce(chat, dialogue, "Back again!")
            assertEquals(3, dialogue.userMessages)
            assertEquals("one chat ad, rewarded once", 1, user.adsWatchedOn[server.state.today]?.get("CHAT"))
        }
    }

    /** Sends [text] and waits until the server has it and the character's reply shows in the chat. */
    private fun AppDriver.chatOnce(chat: Activity, dialogue: State.Dialogue, text: String) {
        val before = dialogue.userMessages
        send(chat, text)
        pollUntil("\"$text\" answered") { synchronized(dialogue) { dialogue.userMessages == before + 1 && dialogue.messages.last().speakerBot } }
        val reply = synchronized(dialogue) {
            assertEquals(text, dialogue.messages.last { !it.speakerBot }.content)
            dialogue.messages.last().content
        }
        scrollToEnd(chat)
        awaitShown(chat, reply)
    }

    /** The texts [activity] shows, line breaks of a bubble taken out. */
    private fun AppDriver.shown(activity: Activity): List<String> =
        nodes(activity, own = true).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text.replace("\n", "") } }

    private fun AppDriver.awaitShown(activity: Activity, text: String) =
        pollUntil("\"$text\" shown") { shown(activity).any { it.contains(text) } }
}
