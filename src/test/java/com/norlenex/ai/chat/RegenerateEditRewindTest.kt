package com.norlenex.ai.chat

import android.app.Activity
import android.content.ClipboardManager
import androidx.compose.ui.semantics.SemanticsActions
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
 * In a chat of two rounds the member regenerates the last reply, edits it, likes it,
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
            tap(pollFor("the regenerate button") { nodes(chat, own = true, unmerged = true).singleOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(app.getString(R.string.chat_rebuild)) == true } })
            pollUntil("a second version") { synchronized(dialogue) { last.versions.size } == 2 }
            awaitShown(chat, last.content)
            awaitShown(chat, "2/2")

            // edit: the pencil right of the regenerate button opens the reply for editing
            // the list is scrolled to its end again until the reply's row shows (items may still come in
            // below it), and both buttons are read from one look at the screen
            tap(pollFor("the pencil right of the regenerate button") {
                scrollToEnd(chat)
                val own = nodes(chat, own = true, unmerged = true)
                val regenerate = own.singleOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(app.getString(R.string.chat_rebuild)) == true }
                regenerate?.let { own.filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.center.y == regenerate.boundsInRoot.center.y && it.boundsInRoot.left > regenerate.boundsInRoot.right }
                    .minByOrNull { it.boundsInRoot.left } }
            })
            val edited = "A lake sounds lovely. Did you swim?"
            val field = pollFor("the reply in an editor") { nodes(chat, own = true, unmerged = true).firstOrNull { it.config.getOrNull(SemanticsProperties.EditableText)?.text == last.content } }
            field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(edited))
            idle()
            tap(pollFor("the save button") { nodes(chat, own = true, unmerged = true).firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == app.getString(R.string.global_save) } } })
            pollUntil("the edit stored") { last.edited }
            assertEquals(edited, last.content)
            awaitShown(chat, edited)

            // like and copy it from the menu a long press opens
            longPress(chat, edited, app.getString(R.string.global_like))
            popupItem(chat, app.getString(R.string.global_like))
            pollUntil("the like stored") { last.feedback != null }
            assertEquals(true, last.feedback)
            longPress(chat, edited, app.getString(R.string.global_copy))
            popupItem(chat, app.getString(R.string.global_copy))
            val clipboard = app.getSystemService(ClipboardManager::class.java)!!
            assertEquals(edited, clipboard.primaryClip?.getItemAt(0)?.text?.toString())

            // rewind to the first reply: what came after it is gone, here and on the server
            longPress(chat, first.content, app.getString(R.string.chat_popup_action_backtrack))
            popupItem(chat, app.getString(R.string.chat_popup_action_backtrack))
            pollUntil("the rewind stored") { synchronized(dialogue) { dialogue.messages.last() } === first }
            pollUntil("the later messages gone from the chat") { shown(chat).none { it.contains("I went hiking by the lake.") || it.contains(edited) } }
            assertTrue(shown(chat).any { it.contains(first.content) })
        }
    }

    private fun AppDriver.shown(activity: Activity): List<String> =
        nodes(activity, own = true, unmerged = true).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text.replace("\n", "") } }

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
}
