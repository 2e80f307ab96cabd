package com.norlenex.ai.feed

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A member reports a Feed post with a reason; the server records the report and the post leaves the feed. */
@RunWith(RobolectricTestRunner::class)
class FeedReportTest {
    @Test
    fun aMemberReportsAPost(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val (bot, user) = feedMember()
            val main = logIn(user.email, "secret-456")
            click(main, "Feed tab")
            val post = server.state.feedPosts.first { it.botId == bot.id }
            // Looked up only after the post's text shows, so the semantics tree already holds the
            // card.
            val card = card(await(main, post.text))

            // the card's more button (after the avatar) opens its menu
            clickables(card)[1].config[SemanticsActions.OnClick].action!!.invoke()
            idle()
            clickExact(main, app.getString(R.string.feed_report_title))
            // The reason is matched by its literal label, not by a resource string.
            clickExact(main, "Spam")
            clickExact(main, app.getString(R.string.chat_report_confirm))
            await(main, app.getString(R.string.feed_report_submit_success))

            // single() fails unless the server holds exactly one report, so a duplicate submission
            // also fails the test.
            val report = server.state.reports.single()
            // Kind and target id are compared as one list, so a failure shows both values at once.
            assertEquals(listOf("feed", post.id), listOf(report.kind, report.targetId))
            assertTrue("the reason goes with it", report.reason.isNotEmpty())
            // Removal from the feed may follow the success message, so it is awaited before the
            // assertion.
            pollUntil("the post gone from the feed") { texts(main).none { post.text in it } }
            assertTrue("the post is gone", texts(main).none { post.text in it })
        }
    }

    /** The clickable card around [node]. */
    private fun card(node: SemanticsNode): SemanticsNode {
        var n: SemanticsNode? = node
        // Climbs from node toward the root; the first node with a click action is the card.
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        return checkNotNull(n)
    }

    /** The clickables inside [node], in order. */
    private fun clickables(node: SemanticsNode): List<SemanticsNode> =
        node.children.flatMap { c -> listOfNotNull(c.takeIf { it.config.getOrNull(SemanticsActions.OnClick) != null }) + clickables(c) }
}
