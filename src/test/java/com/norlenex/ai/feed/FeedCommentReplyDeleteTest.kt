package com.norlenex.ai.feed

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.norlenex.ai.standin.FeedComment
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.standin.State
import com.norlenex.ai.standin.passwordHash
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 26: on a post's page a member replies to a character's answer, then deletes an own comment; the server keeps the reply and drops the comment. */
@RunWith(RobolectricTestRunner::class)
class FeedCommentReplyDeleteTest {
    @Test
    fun aMemberRepliesAndDeletes(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val bot = server.state.publicBots().first()
            val user = server.state.createUser("feed@standin.example", passwordHash(md5("secret-456"))).apply {
                emailVerified = true; finishedRegister = true; nickname = "feed"
            }
            server.state.dialogues["d1"] = State.Dialogue("d1", user.id, bot.id, null).apply { userMessages = 1 }
            val post = server.state.feedPosts.first { it.botId == bot.id }
            // an earlier comment of the member and the character's answer, which made a notification
            server.state.feedComments["c1"] = FeedComment("c1", post.id, user.id, null, "Lovely sunset!", null)
            server.state.feedComments["c2"] = FeedComment("c2", post.id, null, bot.id, "Thank you, it was gorgeous.", "c1")
            val main = logIn(user.email, "secret-456")
            click(main, "Feed tab")
            card(await(main, post.text)).config[SemanticsActions.OnClick].action!!.invoke()
            idle()

            // tapping the character's answer opens the reply box
            val before = nodes(main).filter { it.config.getOrNull(SemanticsActions.SetText) != null }.map { it.id }
            click(main, "Thank you, it was gorgeous.")
            idle(1000)
            val field = nodes(main).first { it.config.getOrNull(SemanticsActions.SetText) != null && it.id !in before }
            field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Will you post more?"))
            idle()
            val box = field.boundsInRoot
            nodes(main).last { n ->
                n.config.getOrNull(SemanticsActions.OnClick) != null && n.boundsInRoot.left >= box.right - 1 &&
                    n.boundsInRoot.center.y in box.top..box.bottom
            }.config[SemanticsActions.OnClick].action!!.invoke()
            repeat(300) { if (server.state.feedComments.values.none { it.content == "Will you post more?" }) idle(100) }
            val reply = server.state.feedComments.values.single { it.content == "Will you post more?" }
            assertEquals(listOf(user.id, "c2"), listOf(reply.userId, reply.questionId))
            await(main, "Will you post more?")

            // a long press on the member's own comment asks to delete it
            card(await(main, "Lovely sunset!")).config[SemanticsActions.OnLongClick].action!!.invoke()
            idle()
            clickExact(main, app.getString(R.string.feed_comment_delete_confirm))
            repeat(300) { if (server.state.feedComments["c1"]?.deleted != true) idle(100) }
            assertTrue("the server drops the comment", server.state.feedComments["c1"]!!.deleted)
            repeat(300) { if (texts(main).any { "Lovely sunset!" in it }) idle(100) }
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
