package com.norlenex.ai.chatx

import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Issue 9, job 19: the user unlocks the evening dress for the character in the chat's dress-up sheet. */
@RunWith(RobolectricTestRunner::class)
class DressUpTest {
    @Test
    fun aMemberBuysAnOutfit(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            await(signIn(), "Aria")
            val user = server.state.userByEmail("member@standin.example")!!
            server.state.earn(user, 100)
            val bot = server.state.publicBots().first { it.name == "Aria" }
            val chat = launch(ChatDetailActivity::class.java, ChatDetailActivity.createIntent(app, bot.id))
            click(chat, "Dress up")
            click(chat, "Dress up item 12")
            await(chat, "Evening dress")
            click(chat, "Dress up unlock button")
            idle(2000)
            assertTrue("${bot.id}:12" in server.state.ownedDress[user.id].orEmpty())
            assertEquals(70, user.coins)
        }
    }
}
