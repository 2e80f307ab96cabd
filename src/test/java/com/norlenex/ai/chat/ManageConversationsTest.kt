package com.norlenex.ai.chat

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.State
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.standin.newDialogue
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A conversation the member had shows in the Chats tab, and deleting it there removes it. */
@RunWith(RobolectricTestRunner::class)
class ManageConversationsTest {
    @Test
    fun aConversationIsListedAndDeleted(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val main = signIn()
            val user = server.state.userByEmail("member@standin.example")!!
            val kai = server.state.publicBots().first { it.name == "Kai" }
            val dialogue = server.newDialogue(user, kai, null)
            // The messages are added while holding the dialogue's monitor, the lock taken wherever
            // these tests touch a dialogue's messages while the app runs.
            synchronized(dialogue) {
                dialogue.messages += State.Message(server.state.nextId().toString(), dialogue.id, speakerBot = false, content = "Which anime should I watch first?")
                dialogue.messages += State.Message(server.state.nextId().toString(), dialogue.id, speakerBot = true, content = "Start with the one about the lighthouse keeper.")
                // The user-message count is not derived from the list and must be set by hand: one
                // of the two messages is the member's.
                dialogue.userMessages = 1
            }
            click(main, "Chat tab")
            // the list was loaded before this conversation was had: the user pulls it down to refresh
            pullDown(main, awaitNode(main, "Welcome!"))
            val lastMessage = "Start with the one about the lighthouse keeper."
            val row = awaitNode(main, lastMessage)

            val delete = app.getString(R.string.common_delete_action)
            // The lambda is the condition the press waits for, here the delete action showing in
            // the menu.
            longPress(main, row) { nodesShowing(main, delete).isNotEmpty() }
            clickExact(main, delete)
            // Both sides are checked: the server's flag first, then the row's disappearance.
            pollUntil("the conversation deleted on the server") { dialogue.deleted }
            pollUntil("the conversation gone from the list") { nodesShowing(main, lastMessage).isEmpty() }
            assertTrue(server.state.dialoguesOf(user).none { it.botId == kai.id })
        }
    }

    /**
     * A node matches if any one of its Text entries equals the text exactly, so a row holding the
     * text inside a longer string does not match.
     */
    private fun AppDriver.nodesShowing(activity: Activity, text: String): List<SemanticsNode> =
        nodes(activity).filter { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }

    private fun AppDriver.awaitNode(activity: Activity, text: String): SemanticsNode {
        // The node is looked up again after polling, and the first of several matches is returned.
        pollUntil("\"$text\" shown") { nodesShowing(activity, text).isNotEmpty() }
        return nodesShowing(activity, text).first()
    }

    /** Drags a finger from [node] a third of the screen down, slowly, and lifts it. */
    private fun AppDriver.pullDown(activity: Activity, node: SemanticsNode) {
        val at = node.boundsInWindow.center
        val root = activity.window.decorView
        val down = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x, at.y, 0))
        // For a root 1920 px high the drag covers 640 px, 32 px per step over the 20 steps.
        val distance = root.height / 3f
        for (step in 1..20) {
            // The pause before each move makes the drag slow, so it reads as a pull rather than a
            // fling.
            idle(50)
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, at.x, at.y + distance * step / 20, 0))
        }
        idle(50)
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at.x, at.y + distance, 0))
        // The long idle after lifting gives the refresh time to run before the list is searched.
        idle(500)
    }
}
