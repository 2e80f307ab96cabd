package com.norlenex.ai.chat

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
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
 * Job 12: from Home a member opens a character's chat, sends two messages and reads both replies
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
            clickExact(main, "Chat")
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

            // blanks only: the app itself does not send them
            val streams = server.requests.count { it == "POST /v1/chat/stream" }
            send(chat, "   ")
            idle(2_000)
            assertEquals(streams, server.requests.count { it == "POST /v1/chat/stream" })
            assertEquals(2, dialogue.userMessages)
        }
    }

    /** The semantics nodes of [activity]'s own window (earlier screens' windows stay open beside it). */
    private fun ownNodes(activity: Activity): List<SemanticsNode> {
        val all = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) { all += node; node.children.forEach(::walk) }
        fun find(view: View) {
            if (view is ViewRootForTest) { view.measureAndLayoutForTest(); walk(view.semanticsOwner.rootSemanticsNode) }
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))
        }
        find(activity.window.decorView)
        return all
    }

    /** The texts [activity] shows, line breaks of a bubble taken out. */
    private fun shown(activity: Activity): List<String> =
        ownNodes(activity).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text.replace("\n", "") } }

    private fun AppDriver.awaitShown(activity: Activity, text: String, timeoutMs: Long = 30_000) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (shown(activity).none { it.contains(text) }) {
            if (System.currentTimeMillis() > deadline) error("no \"$text\" in ${shown(activity)}")
            idle(100)
        }
    }

    private fun AppDriver.pollUntil(what: String, timeoutMs: Long = 30_000, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            if (System.currentTimeMillis() > deadline) error("not $what; server saw ${server.requests.takeLast(20)}")
            idle(100)
        }
        return true
    }

    /** Taps the first clickable node (or its nearest clickable ancestor) whose text is exactly [text]. */
    private fun AppDriver.clickExact(activity: Activity, text: String) {
        pollUntil("\"$text\" shown") { ownNodes(activity).any { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } } }
        var node: SemanticsNode? = ownNodes(activity).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        checkNotNull(node).config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Scrolls the chat's message list to its last item. */
    private fun AppDriver.scrollToEnd(chat: Activity) {
        val list = ownNodes(chat).first { it.config.getOrNull(SemanticsProperties.CollectionInfo) != null }
        list.config[SemanticsActions.ScrollToIndex].action!!.invoke(list.config[SemanticsProperties.CollectionInfo].rowCount - 1)
        idle(500)
    }

    /** Types [text] into the chat's input and taps the send button, which shows at the input's right end once there is text. */
    private fun AppDriver.send(chat: Activity, text: String) {
        fun buttonsOnInputRow(): List<SemanticsNode> {
            val field = ownNodes(chat).firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null } ?: return emptyList()
            val row = field.boundsInRoot
            return ownNodes(chat).filter {
                it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.width < row.height * 3 &&
                    it.boundsInRoot.center.y in row.top - row.height..row.bottom + row.height
            }
        }
        val before = buttonsOnInputRow().map { it.id }.toSet()
        type(chat, 0, text)
        var sendButton: SemanticsNode? = null
        pollUntil("a send button shown") {
            sendButton = buttonsOnInputRow().filter { it.id !in before }.maxByOrNull { it.boundsInRoot.right }
            sendButton != null
        }
        checkNotNull(sendButton).config[SemanticsActions.OnClick].action!!.invoke()
        idle(500)
    }
}
