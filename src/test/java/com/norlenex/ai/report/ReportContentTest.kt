package com.norlenex.ai.report

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Issue 10, job 23: from the chat's settings sheet the user reports the character with a reason;
 * the dislike of the character's reply opens the report form, which reports the reply with a reason.
 */
@RunWith(RobolectricTestRunner::class)
class ReportContentTest {
    @Test
    fun aMemberReportsTheCharacterAndAReply(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            await(signIn(), "Aria")
            val user = server.state.userByEmail("member@standin.example")!!
            val bot = server.state.publicBots().first { it.name == "Aria" }
            val chat = launch(ChatDetailActivity::class.java, ChatDetailActivity.createIntent(app, bot.id))
            await(chat, "Dress up")
            openSettings(chat)
            clickRowOf(chat, app.getString(R.string.chat_report_character))
            await(chat, app.getString(R.string.report_reasons))
            clickExact(chat, "Violence")
            clickExact(chat, app.getString(R.string.btn_submit))
            pollUntil("the report stored") { server.state.reports.isNotEmpty() }
            val report = server.state.reports.single()
            assertEquals("bot", report.kind)
            assertEquals(user.id, report.userId)
            assertEquals(bot.id, report.targetId)
            assertEquals("Violence", report.reason)
            pollUntil("the report form closed") { texts(chat).none { it == app.getString(R.string.report_reasons) } }
            assertTrue("the report form closed", texts(chat).none { it == app.getString(R.string.report_reasons) })

            // the greeting's dislike, in the menu a long press opens
            val greeting = server.state.dialogues.values.single { !it.deleted && it.botId == bot.id }.messages.first()
            scrollToEnd(chat)
            longPress(chat, greeting.content, app.getString(R.string.global_dislike))
            clickExact(chat, app.getString(R.string.global_dislike))
            await(chat, app.getString(R.string.report_reasons))
            clickExact(chat, "Spam")
            clickExact(chat, app.getString(R.string.btn_submit))
            pollUntil("the reply's report stored") { server.state.reports.size == 2 }
            val message = server.state.reports.last()
            assertEquals("message", message.kind)
            assertEquals(greeting.id, message.targetId)
            assertEquals("Spam", message.reason)
            pollUntil("the reply disliked") { greeting.feedback == false }
        }
    }

    /** Taps the unlabelled button at the end of the settings sheet's row showing [text]. */
    private fun AppDriver.clickRowOf(activity: Activity, text: String) {
        var label: SemanticsNode? = null
        pollUntil("\"$text\" shown") { label = nodes(activity).firstOrNull { n -> n.texts().any { it == text } }; label != null }
        val row = checkNotNull(label) { "no \"$text\" on ${activity.javaClass.simpleName}: ${texts(activity)}" }.boundsInWindow
        nodes(activity).filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInWindow.center.y in row.top..row.bottom }
            .maxBy { it.boundsInWindow.left }.config[SemanticsActions.OnClick].action!!.invoke()
        idle(500)
    }

    /** Holds a finger on the bubble showing [text] until the menu shows [item] (a long press is timed in real time), then lifts it. */
    private fun AppDriver.longPress(activity: Activity, text: String, item: String) {
        // the chat's window unmerged: the list can be tapped as a whole, which merges the bubbles into it
        fun bubble(): SemanticsNode? {
            val all = mutableListOf<SemanticsNode>()
            fun walk(n: SemanticsNode) { all += n; n.children.forEach(::walk) }
            fun find(v: View) {
                if (v is ViewRootForTest) { v.measureAndLayoutForTest(); walk(v.semanticsOwner.unmergedRootSemanticsNode) }
                if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))
            }
            find(activity.window.decorView)
            return all.lastOrNull { n -> n.children.isEmpty() && !n.boundsInWindow.isEmpty && n.texts().any { it.contains(text) } }
        }
        pollUntil("\"$text\" shown") { bubble() != null }
        val at = bubble()!!.boundsInWindow.center
        val down = SystemClock.uptimeMillis()
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x, at.y, 0))
        pollUntil("a menu with \"$item\"") { texts(activity).any { it == item } }
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at.x, at.y, 0))
        idle()
    }

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.Text).orEmpty().map { it.text }
}
