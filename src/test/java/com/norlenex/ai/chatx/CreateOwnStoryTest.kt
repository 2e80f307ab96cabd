package com.norlenex.ai.chatx

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import android.view.inspector.WindowInspector
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.compose.chat.RolePlayCreateActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The user writes an own story for the character, chats in it, and deletes it. */
@RunWith(RobolectricTestRunner::class)
class CreateOwnStoryTest {
    @Test
    fun aMemberWritesChatsInAndDeletesAStory(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            await(signIn(), "Aria")
            val user = server.state.userByEmail("member@standin.example")!!
            val bot = server.state.publicBots().first { it.name == "Aria" }
            val chat = launch(ChatDetailActivity::class.java, ChatDetailActivity.createIntent(app, bot.id))
            clickExact(chat, "Stories (2)")
            clickLast(chat, app.getString(R.string.roleplay_custom))
            clickLast(chat, app.getString(R.string.roleplay_create))
            val create = follow(chat, RolePlayCreateActivity::class.java)
            pollUntil("the free-story check asked") { server.requests.any { it.startsWith("GET /story/checkUserLimit") } }
            // The form's fields are addressed by index; the text typed into the third field is
            // later expected as the story chat's greeting.
            type(create, 0, "Night market")
            type(create, 1, "We get lost among the lanterns of a night market.")
            type(create, 2, "Stay close, the crowd is thick tonight.")
            clickLast(create, app.getString(R.string.roleplay_create_button))
            // the first story is free: the app says so before it creates it
            clickLast(create, app.getString(R.string.roleplay_create_free_dialog_confirm))
            pollUntil("the story created") { create.isFinishing }
            val story = server.state.stories.values.single { it.userId == user.id && it.name == "Night market" }
            // Robolectric does not return a finished activity's result to its caller by itself, so
            // the create screen's result code and intent are handed to the chat here.
            shadowOf(chat).receiveResult(create.intent, shadowOf(create).resultCode, shadowOf(create).resultIntent)

            // the user chats in the new story
            clickLast(chat, "Night market")
            val storyChat = follow(chat, ChatDetailActivity::class.java)
            pollUntil("the story's greeting shown") { ownNodes(storyChat).any { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.contains("Stay close, the crowd is thick tonight.") } } }
            send(storyChat, "Hold my hand then")
            // single fails if the new story has no conversation or has more than one.
            val dialogue = server.state.dialoguesOf(user).single { it.storyId == story.id }
            pollUntil("the message stored") { synchronized(dialogue) { dialogue.messages.any { !it.speakerBot && it.content == "Hold my hand then" } } }
            storyChat.finish()
            idle(500)

            // and deletes it from the story list, through the card's "more" menu
            var more: SemanticsNode? = null
            pollUntil("the story card's more button shown") {
                // The card is taken as the nearest clickable node at or above the last node whose
                // text is exactly "Night market".
                val card = ownNodes(chat).lastOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Night market" } }
                    ?.let { n -> generateSequence(n) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null } }
                // The more button is a clickable node narrower than 80 whose centre falls inside
                // the card's bounds; if several match, the last one is taken.
                more = card?.let { c -> ownNodes(chat).lastOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.width < 80 && c.boundsInRoot.contains(it.boundsInRoot.center) } }
                more != null
            }
            more!!.config[SemanticsActions.OnClick].action!!.invoke()
            idle(500)
            clickLast(chat, app.getString(R.string.roleplay_delete_action))
            clickLast(chat, app.getString(R.string.roleplay_delete_dialog_confirm))
            pollUntil("the story deleted") { story.deleted }
            pollUntil("the story gone from the list") { ownNodes(chat).none { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Night market" } } }
            // Deleting the story also marks its conversation as deleted on the server.
            assertTrue(dialogue.deleted)
        }
    }

    /** Taps the last node (dialogs come last) whose text is exactly [text] and that (or whose nearest ancestor) can be clicked. */
    private fun AppDriver.clickLast(activity: Activity, text: String) {
        var node: SemanticsNode? = null
        pollUntil("\"$text\" shown") {
            // Each matching text node is mapped to itself or its first clickable ancestor. Texts
            // with no clickable ancestor drop out, and the last remaining node wins, because
            // ownNodes lists the main window before the other windows.
            node = ownNodes(activity).filter { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
                .mapNotNull { n -> generateSequence(n) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null } }.lastOrNull()
            node != null
        }
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle(500)
    }

    /** The semantics nodes of [activity]'s window and of the dialogs and popups it opened (not of other screens). */
    private fun ownNodes(activity: Activity): List<SemanticsNode> {
        val all = mutableListOf<SemanticsNode>()
        // walk adds each node before its children, so the list is in depth-first order.
        fun walk(node: SemanticsNode) { all += node; node.children.forEach(::walk) }
        fun find(view: View) {
            // Layout is forced before the semantics tree is read, so nodes and bounds reflect the
            // current state of the view.
            if (view is ViewRootForTest) { view.measureAndLayoutForTest(); walk(view.semanticsOwner.rootSemanticsNode) }
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))
        }
        // owner unwraps context wrappers until it reaches an Activity or a context that is not a
        // wrapper. This lets a dialog built on a wrapped context still match its activity.
        fun owner(context: Context): Context = if (context is ContextWrapper && context !is Activity) owner(context.baseContext) else context
        (listOf(activity.window.decorView) + WindowInspector.getGlobalWindowViews().filter { owner(it.context) === activity }).distinct().forEach(::find)
        return all
    }
}
