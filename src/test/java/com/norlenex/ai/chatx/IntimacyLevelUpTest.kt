package com.norlenex.ai.chatx

import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.standin.gradeForScore
import com.norlenex.ai.standin.newDialogue
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A message lifts the character's intimacy over the next grade on the server; the chat
 * shows the new level, and its detail page shows the intimacy tasks.
 */
@RunWith(RobolectricTestRunner::class)
class IntimacyLevelUpTest {
    @Test
    fun aMessageReachesTheFriendLevel(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            await(signIn(), "Aria")
            val user = server.state.userByEmail("member@standin.example")!!
            val bot = server.state.publicBots().first { it.name == "Aria" }
            // an earlier conversation left the character one message short of grade 2
            val dialogue = server.newDialogue(user, bot, null).apply { intimacyScore = 99 }
            val chat = launch(ChatDetailActivity::class.java, ChatDetailActivity.createIntent(app, bot.id))
            await(chat, "Lv.1")
            send(chat, "You are a good friend")
            await(chat, app.getString(R.string.intimacy_levelup_toast_lv2))
            assertEquals(2, gradeForScore(synchronized(dialogue) { dialogue.intimacyScore }))
            // the new level's detail page with its tasks
            click(chat, "Lv.2")
            await(chat, app.getString(R.string.intimacy_tasks_title))
            await(chat, "Send 10 messages today (1/10)")
        }
    }
}
