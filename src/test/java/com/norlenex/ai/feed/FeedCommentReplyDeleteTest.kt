package com.norlenex.ai.feed

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import com.norlenex.ai.standin.FeedComment
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** On a post's page a member replies to a character's answer, then deletes an own comment; the server keeps the reply and drops the comment. */
@RunWith(RobolectricTestRunner::class)
class FeedCommentReplyDeleteTest {
    @Test
    fun aMemberRepliesAndDeletes(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val (bot, user) = feedMember()
            val post = server.state.feedPosts.first { it.botId == bot.id }
            // an earlier comment of the member and the character's answer, which made a notification
            server.state.feedComments["c1"] = FeedComment("c1", post.id, user.id, null, "Lovely sunset!", null)
            server.state.feedComments["c2"] = FeedComment("c2", post.id, null, bot.id, "Thank you, it was gorgeous.", "c1")
            val main = logIn(user.email, "secret-456")
            click(main, "Feed tab")
            card(await(main, post.text)).config[SemanticsActions.OnClick].action!!.invoke()
            idle()

            // tapping the character's answer opens the reply box
            comment(main, "Will you post more?") { click(main, "Thank you, it was gorgeous.") }
            pollUntil("the reply stored") { server.state.feedComments.values.any { it.content == "Will you post more?" } }
            val reply = server.state.feedComments.values.single { it.content == "Will you post more?" }
            assertEquals(listOf(user.id, "c2"), listOf(reply.userId, reply.questionId))
            await(main, "Will you post more?")

            // a long press on the member's own comment asks to delete it
            card(await(main, "Lovely sunset!")).config[SemanticsActions.OnLongClick].action!!.invoke()
            idle()
            clickExact(main, app.getString(R.string.feed_comment_delete_confirm))
            pollUntil("the comment deleted") { server.state.feedComments["c1"]?.deleted == true }
            assertTrue("the server drops the comment", server.state.feedComments["c1"]!!.deleted)
            pollUntil("the comment gone from the page") { texts(main).none { "Lovely sunset!" in it } }
            assertTrue("the comment is gone", texts(main).none { "Lovely sunset!" in it })
        }
    }

    /** The clickable card around [node]. */
    private fun card(node: SemanticsNode): SemanticsNode {
        var n: SemanticsNode? = node
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        return checkNotNull(n)
    }
}
