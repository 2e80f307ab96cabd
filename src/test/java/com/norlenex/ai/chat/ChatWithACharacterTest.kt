package com.norlenex.ai.chat

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * From Home a member opens a character's chat, sends two messages and reads both replies
 * streamed back; a message of blanks only is not sent.
 */
@RunWith(RobolectricTestRunner::class)
class ChatWithACharacterTest {
    @Test
    fun twoMessagesGetTheCharactersStreamedReplies(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val main = signIn()
            val aria = server.state.publicBots().first { it.name == "Aria" }
            await(main, aria.introduce)
            clickExact(main, "Chat", own = true)
            val chat = follow(main, ChatDetailActivity::class.java)
            awaitShown(chat, aria.greeting)
            val dialogue = server.state.dialogues.values.single { !it.deleted && it.botId == aria.id }

            val asked = listOf("Tell me about your travels in the mountains", "What do you cook on rainy days?")
            for ((i, message) in asked.withIndex()) {
                send(chat, message)
                pollUntil("reply ${i + 1} stored") { synchronized(dialogue) { dialogue.messages.size } >= 3 + 2 * i }
                val reply = synchronized(dialogue) { dialogue.messages.last() }
                assertTrue(reply.speakerBot)
                assertEquals(message, synchronized(dialogue) { dialogue.messages[dialogue.messages.size - 2].content })
                // the user swipes to the end of the conversation
                scrollToEnd(chat)
                awaitShown(chat, message)
                awaitShown(chat, reply.content)
            }
            assertEquals(2, dialogue.userMessages)
            screenshot(chat, "chat-replies")

            // blanks only: the app itself does not send them
            val streams = server.requests.count { it == "POST /v1/chat/stream" }
            send(chat, "   ")
            idle(2_000)
            assertEquals(streams, server.requests.count { it == "POST /v1/chat/stream" })
            assertEquals(2, dialogue.userMessages)

            // another character's message opens with a heading: it shows without its # marks
            val other = server.state.publicBots().first { it.name != aria.name }
            other.greeting = "## The Lighthouse\nWelcome back, traveller."
            val second = launch(ChatDetailActivity::class.java, ChatDetailActivity.createIntent(app, other.id))
            awaitShown(second, "Welcome back, traveller.")
            assertTrue(shown(second).toString(), shown(second).any { it.contains("The Lighthouse") && !it.contains("#") })
        }
    }

    /** The texts [activity] shows, line breaks of a bubble taken out. */
    private fun AppDriver.shown(activity: Activity): List<String> =
        nodes(activity, own = true).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text.replace("\n", "") } }

    private fun AppDriver.awaitShown(activity: Activity, text: String) =
        pollUntil("\"$text\" shown") { shown(activity).any { it.contains(text) } }
}
