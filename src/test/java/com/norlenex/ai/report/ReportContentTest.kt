package com.norlenex.ai.report

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.ReplyWriter
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * From the chat's settings sheet the user reports the character with a reason;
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
            // its toast reads like the form's button: it goes before the next form opens
            pollUntil("the report's toast gone") { texts(chat).none { it == app.getString(R.string.chat_report_confirm) } }

            // the greeting's dislike, in the menu a long press opens
            val greeting = server.state.dialogues.values.single { !it.deleted && it.botId == bot.id }.messages.first()
            // the reply suggestions open below the input once the chat is in, scrolling the list: the greeting is pressed after that
            await(chat, ReplyWriter.suggestions(bot, greeting.content).first())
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

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.Text).orEmpty().map { it.text }
}
