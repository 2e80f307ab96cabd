package com.norlenex.ai.chatx

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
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
 * Issue 10, job 18: a message lifts the character's intimacy over the next grade on the server; the chat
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

    /** Types [text] into the chat's input and taps the send button, which shows at the input's right end once there is text. */
    private fun AppDriver.send(chat: Activity, text: String) {
        fun buttonsOnInputRow(): List<SemanticsNode> {
            val field = nodes(chat).firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null } ?: return emptyList()
            val row = field.boundsInRoot
            return nodes(chat).filter {
                it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.width < row.height * 3 &&
                    it.boundsInRoot.center.y in row.top - row.height..row.bottom + row.height
            }
        }
        val before = buttonsOnInputRow().map { it.id }.toSet()
        type(chat, 0, text)
        val deadline = System.currentTimeMillis() + 30_000
        var sendButton: SemanticsNode? = null
        while (sendButton == null) {
            check(System.currentTimeMillis() < deadline) { "no send button" }
            idle(100)
            sendButton = buttonsOnInputRow().filter { it.id !in before }.maxByOrNull { it.boundsInRoot.right }
        }
        sendButton.config[SemanticsActions.OnClick].action!!.invoke()
        idle(500)
    }
}
