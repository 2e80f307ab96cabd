/*
 * Signs in, makes the member VIP on the server and opens Aria's chat. It then picks Empathy Mode
 * from the top bar's mode menu. It checks that the server saved topic id "2" and that the top bar
 * then reads "Deeper feelings".
 */
package com.norlenex.ai.chatx

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A Pro member picks another chat mode from the chat's top bar. */
@RunWith(RobolectricTestRunner::class)
class ChooseChatTopicTest {
    @Test
    fun aProMemberSwitchesToEmpathyMode(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            await(signIn(), "Aria")
            val user = server.state.userByEmail("member@standin.example")!!
            user.isVip = true
            val bot = server.state.publicBots().first { it.name == "Aria" }
            val chat = launch(ChatDetailActivity::class.java, ChatDetailActivity.createIntent(app, bot.id))
            // Waiting for "Lv.1" makes sure the chat has loaded before its top bar is tapped.
            await(chat, "Lv.1")
            click(chat, "Everyday chat")
            click(chat, "Empathy Mode")
            pollUntil("the mode saved") { user.modelTopicId == "2" }
            assertEquals("2", user.modelTopicId)
            // Only the chat's own nodes are searched, so a matching text on another screen cannot
            // end the wait.
            pollUntil("the top bar reads \"Deeper feelings\"") {
                nodes(chat, own = true).any { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Deeper feelings" } }
            }
        }
    }
}
