package com.norlenex.ai.iaa

import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Leaving a chat shows the prepared interstitial ad, the server records it, and the chat closes. */
@RunWith(RobolectricTestRunner::class)
class ChatExitInterstitialAdTest {
    @Test
    fun leavingTheChatShowsAnInterstitial(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            signIn()
            val user = server.state.users.values.single { it.email == "member@standin.example" }
            val chat = launch(ChatDetailActivity::class.java, ChatDetailActivity.createIntent(app, "bot1"))
            await(chat, "Aria")
            // the exit ad is prepared while the user chats
            pollUntil("the exit ad prepared") { server.state.adSessions.values.any { it.scene == "CHAT_EXIT" } }
            // and loaded: the app reports the fill once it holds the ad
            pollUntil("the exit ad loaded") { server.state.trackEvents.toList().any { "\"ad_fill\"" in it && "adp_chat_exit" in it } }
            // the events sent carry the signed-in user's id
            assertTrue("an event with the user's id", server.state.trackEvents.toList().any { body ->
                runCatching { Json.parseToJsonElement(body).jsonArray }.getOrNull().orEmpty()
                    .any { it.jsonObject["user_id"]?.jsonPrimitive?.content == user.id.toString() }
            })
            chat.onBackPressedDispatcher.onBackPressed()
            pollUntil("the chat closed") { chat.isFinishing }
            assertTrue("the chat closed", chat.isFinishing)
            pollUntil("the interstitial reported") { server.state.adSessions.values.any { it.scene == "CHAT_EXIT" && it.status == "REWARDED" } }
            assertEquals("the interstitial was shown and reported", 1, user.adsWatchedOn[server.state.today]?.get("CHAT_EXIT"))
        }
    }
}
