package com.norlenex.ai.chatx

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The user unlocks the evening dress for the character in the chat's dress-up sheet, and dresses her in it. */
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
            // Owned dresses are keyed by user id and held as "botId:itemId" strings, so this waits
            // for Aria's item 12 to appear.
            pollUntil("the dress bought") { "${bot.id}:12" in server.state.ownedDress[user.id].orEmpty() }
            assertTrue("${bot.id}:12" in server.state.ownedDress[user.id].orEmpty())
            assertEquals(70, user.coins)
            // the user keeps the new dress on: Save
            val save = app.getString(R.string.dressup_save)
            // The node that carries Save's text may not be clickable itself, so the walk up the
            // parent chain takes the first node with an OnClick; first fails if no node has one.
            val button = await(chat, save).let { generateSequence(it) { n -> n.parent }.first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null } }
            button.config[SemanticsActions.OnClick].action!!.invoke()
            val dialogue = server.state.dialoguesOf(user).first { it.botId == bot.id }
            // The outfit being worn is stored on the dialogue as the item's id.
            pollUntil("the dress saved") { dialogue.clotheId == "12" }
            assertEquals("12", dialogue.clotheId)
        }
    }
}
