package com.norlenex.ai.chatx

import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** In a chat the user opens the gifts, sends a rose and the character's intimacy grows. */
@RunWith(RobolectricTestRunner::class)
class SendGiftTest {
    @Test
    fun aMemberSendsARoseInTheChat(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            await(signIn(), "Aria")
            val user = server.state.userByEmail("member@standin.example")!!
            server.state.earn(user, 100)
            val bot = server.state.publicBots().first { it.name == "Aria" }
            val chat = launch(ChatDetailActivity::class.java, ChatDetailActivity.createIntent(app, bot.id))
            click(chat, "Gifts")
            click(chat, "+5 XP")
            click(chat, app.getString(R.string.intimacy_gift_send_love))
            // first picks the member's dialogue with Aria, and the gift purchase is recorded on
            // that dialogue.
            val dialogue = server.state.dialoguesOf(user).first { it.botId == bot.id }
            // There are two waits: first for the purchase to reach the server, then for the
            // sheet's send button to leave the screen.
            pollUntil("the gift bought") { dialogue.giftsBought.isNotEmpty() }
            pollUntil("the gift sheet closed") { texts(chat).none { it == app.getString(R.string.intimacy_gift_send_love) } }
            // giftsBought maps a gift id to a count, so a single send is expected to record gift
            // "1" exactly once.
            assertEquals(mapOf("1" to 1), dialogue.giftsBought.toMap())
            assertEquals(95, user.coins)
            assertTrue("the gift sheet closed", texts(chat).none { it == app.getString(R.string.intimacy_gift_send_love) })
        }
    }
}
