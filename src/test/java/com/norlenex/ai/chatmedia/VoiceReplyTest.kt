package com.norlenex.ai.chatmedia

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Issue 9, job 17: a member who receives voice messages gets the character's reply as audio and plays it in the chat.
 */
@RunWith(RobolectricTestRunner::class)
class VoiceReplyTest {
    @Test
    fun aMemberHearsTheCharactersReply(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            await(signIn(), "Aria")
            val user = server.state.userByEmail("member@standin.example")!!
            user.isVip = true
            user.receiveVoice = true
            val bot = server.state.publicBots().first { it.name == "Aria" }
            val chat = launch(ChatDetailActivity::class.java, ChatDetailActivity.createIntent(app, bot.id))
            await(chat, "Lv.1", 15_000)
            send(chat, "Tell me about your travels in the mountains")
            val dialogue = server.state.dialoguesOf(user).single { it.botId == bot.id }
            pollUntil { synchronized(dialogue) { dialogue.messages.lastOrNull()?.takeIf { it.speakerBot && it.audioUrl != null } } != null }
            val reply = synchronized(dialogue) { dialogue.messages.last() }
            assertNotNull("the reply is spoken", reply.audioUrl)
            // the reply shows as a voice message; a tap on its play button plays the audio the server made
            val play = app.getString(R.string.audio_message_play)
            scrollToEnd(chat)
            clickExact(chat, play)
            val clip = "GET /media/voice_${reply.id}.wav"
            val pause = app.getString(R.string.audio_message_pause)
            pollUntil { clip in server.requests && ownTexts(chat).contains(pause) }
            assertTrue("the player fetched the reply's audio", clip in server.requests)
            assertTrue("the reply plays", ownTexts(chat).contains(pause))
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

    private fun ownTexts(activity: Activity): List<String> = ownNodes(activity).flatMap { it.texts() }

    private fun AppDriver.pollUntil(timeoutMs: Long = 30_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!condition() && System.currentTimeMillis() < deadline) idle(100)
    }

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** Taps the node of [activity]'s window whose text is exactly [text] (or its nearest clickable ancestor). */
    private fun AppDriver.clickExact(activity: Activity, text: String) {
        var node: SemanticsNode? = null
        pollUntil { node = ownNodes(activity).lastOrNull { n -> n.texts().any { it == text } }; node != null }
        while (node != null && node!!.config.getOrNull(SemanticsActions.OnClick) == null) node = node!!.parent
        checkNotNull(node) { "no \"$text\" to tap on ${activity.javaClass.simpleName}: ${ownTexts(activity)}" }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle(500)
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
        pollUntil { sendButton = buttonsOnInputRow().filter { it.id !in before }.maxByOrNull { it.boundsInRoot.right }; sendButton != null }
        checkNotNull(sendButton) { "no send button: ${ownTexts(chat)}" }.config[SemanticsActions.OnClick].action!!.invoke()
        idle(500)
    }
}
