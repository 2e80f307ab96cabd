package com.norlenex.ai.chatx

import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * An input the app itself refuses: an outfit that unlocks at a higher intimacy level is not
 * bought; the app says which level it needs and offers gifts to get there instead.
 */
@RunWith(RobolectricTestRunner::class)
class LockedOutfitTest {
    @Test
    fun anOutfitAboveTheLevelIsNotBought(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            await(signIn(), "Aria")
            val user = server.state.userByEmail("member@standin.example")!!
            val bot = server.state.publicBots().first { it.name == "Aria" }
            val chat = launch(ChatDetailActivity::class.java, ChatDetailActivity.createIntent(app, bot.id))
            click(chat, "Dress up")
            click(chat, "Dress up item 14")
            await(chat, "Festival outfit")
            await(chat, "Reach Lv.3 to unlock")
            click(chat, "Dress up unlock button")
            // the gift gallery opens instead of a purchase
            await(chat, "+5 XP")
            assertTrue(server.requests.none { it == "POST /dressUp/purchaseV2" })
            assertFalse("${bot.id}:14" in server.state.ownedDress[user.id].orEmpty())
        }
    }
}
