package com.norlenex.ai.chat

import android.app.Activity
import android.content.ClipboardManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.State
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.standin.newDialogue
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 15: in a chat of two rounds the member regenerates the last reply, edits it, likes it,
 * copies it and rewinds the conversation to the first reply.
 */
@RunWith(RobolectricTestRunner::class)
class RegenerateEditRewindTest {
    @Test
    fun aReplyIsRegeneratedEditedLikedCopiedAndRewound(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            signIn()
            val user = server.state.userByEmail("member@standin.example")!!
            val aria = server.state.publicBots().first { it.name == "Aria" }
            val dialogue = server.newDialogue(user, aria, null)
            fun say(text: String, bot: Boolean) = State.Message(server.state.nextId().toString(), dialogue.id, bot, text)
                .also { if (bot) it.versions += State.Version(it.id, text) }
                .also { synchronized(dialogue) { dialogue.messages += it } }
            say("Call me Sam.", bot = false)
            val first = say("Nice to meet you, Sam. What did you do today?", bot = true)
            say("I went hiking by the lake.", bot = false)
            val last = say("A lake sounds lovely. Was the water cold?", bot = true)
            dialogue.userMessages = 2
            val chat = launch(ChatDetailActivity::class.java, ChatDetailActivity.createIntent(app, aria.id))
            awaitShown(chat, last.content)
            scrollToEnd(chat)

            // regenerate: the reply gets a second version, shown as 2/2
            tap(pollFor("the regenerate button") { ownNodes(chat).singleOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(app.getString(R.string.chat_rebuild)) == true } })
            pollUntil("a second version") { synchronized(dialogue) { last.versions.size } == 2 }
            awaitShown(chat, last.content)
            awaitShown(chat, "2/2")

            // edit: the pencil right of the regenerate button opens the reply for editing
            scrollToEnd(chat)
            val regenerate = pollFor("the regenerate button") { ownNodes(chat).singleOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(app.getString(R.string.chat_rebuild)) == true } }
            tap(ownNodes(chat).filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.center.y == regenerate.boundsInRoot.center.y && it.boundsInRoot.left > regenerate.boundsInRoot.right }
                .minBy { it.boundsInRoot.left })
            val edited = "A lake sounds lovely. Did you swim?"
            val field = pollFor("the reply in an editor") { ownNodes(chat).firstOrNull { it.config.getOrNull(SemanticsProperties.EditableText)?.text == last.content } }
            field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(edited))
            idle()
            tap(pollFor("the save button") { ownNodes(chat).firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == app.getString(R.string.global_save) } } })
            pollUntil("the edit stored") { last.edited }
            assertEquals(edited, last.content)
            awaitShown(chat, edited)

            // like and copy it from the menu a long press opens
            longPressText(chat, edited, app.getString(R.string.global_like))
            popupItem(chat, app.getString(R.string.global_like))
            pollUntil("the like stored") { last.feedback != null }
            assertEquals(true, last.feedback)
            longPressText(chat, edited, app.getString(R.string.global_copy))
            popupItem(chat, app.getString(R.string.global_copy))
            val clipboard = app.getSystemService(ClipboardManager::class.java)!!
            assertEquals(edited, clipboard.primaryClip?.getItemAt(0)?.text?.toString())

            // rewind to the first reply: what came after it is gone, here and on the server
            longPressText(chat, first.content, app.getString(R.string.chat_popup_action_backtrack))
            popupItem(chat, app.getString(R.string.chat_popup_action_backtrack))
            pollUntil("the rewind stored") { synchronized(dialogue) { dialogue.messages.last() } === first }
            pollUntil("the later messages gone from the chat") { shown(chat).none { it.contains("I went hiking by the lake.") || it.contains(edited) } }
            assertTrue(shown(chat).any { it.contains(first.content) })
        }
    }

    /**
     * The semantics nodes of [activity]'s own window (earlier screens' windows stay open beside
     * it), unmerged: the chat's list can be tapped as a whole, which merges the bubbles into it.
     */
    private fun ownNodes(activity: Activity): List<SemanticsNode> {
        val all = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) { all += node; node.children.forEach(::walk) }
        fun find(view: View) {
            if (view is ViewRootForTest) { view.measureAndLayoutForTest(); walk(view.semanticsOwner.unmergedRootSemanticsNode) }
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))
        }
        find(activity.window.decorView)
        return all
    }

    private fun shown(activity: Activity): List<String> =
        ownNodes(activity).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text.replace("\n", "") } }

    private fun AppDriver.awaitShown(activity: Activity, text: String) =
        pollUntil("\"$text\" shown in ${shown(activity)}") { shown(activity).any { it.contains(text) } }

    private fun <T : Any> AppDriver.pollFor(what: String, find: () -> T?): T {
        var found: T? = null
        pollUntil(what) { found = find(); found != null }
        return found!!
    }

    /** Taps the item of the open popup menu whose text is exactly [text]. */
    private fun AppDriver.popupItem(activity: Activity, text: String) {
        tap(nodes(activity).last { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } })
        idle(500)
    }

    /**
     * Holds a finger on the bubble showing [text] until the menu shows [item] (the long press is
     * timed in real time), then lifts it.
     */
    private fun AppDriver.longPressText(activity: Activity, text: String, item: String) {
        val bubble = pollFor("\"$text\" shown") {
            ownNodes(activity).lastOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.replace("\n", "").contains(text) } && n.children.isEmpty() }
        }
        val at = bubble.boundsInWindow.center
        val root = activity.window.decorView
        val down = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x, at.y, 0))
        pollUntil("a menu with \"$item\"") { nodes(activity).any { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == item } } }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at.x, at.y, 0))
        idle()
    }
}
