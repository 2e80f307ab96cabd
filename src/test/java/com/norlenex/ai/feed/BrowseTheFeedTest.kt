package com.norlenex.ai.feed

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A member who has talked with a character browses the Feed, likes a post, unlocks its paid picture with coins and comments on it. */
@RunWith(RobolectricTestRunner::class)
class BrowseTheFeedTest {
    @Test
    fun aMemberLikesUnlocksAndComments(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            // the feed opens once the user has a conversation: set one up before logging in
            val (bot, user) = feedMember()
            user.coins = 100
            val main = logIn(user.email, "secret-456")
            click(main, "Feed tab")
            val post = server.state.feedPosts.first { it.botId == bot.id }
            val postText = await(main, post.text.take(20))

            // like: the heart is the clickable just before the comment count below the post
            val all = nodes(main)
            val actions = all.drop(all.indexOfFirst { it.id == postText.id }).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
            val comments = actions.indexOfFirst { texts(it) == listOf("0") }
            actions[comments - 1].config[SemanticsActions.OnClick].action!!.invoke()
            pollUntil("the like stored") { user.id in post.likes }
            assertTrue("the server holds the like", user.id in post.likes)

            // unlock the paid picture with coins (the member's first coins come on top of the 100)
            val coins = user.coins
            click(main, app.getString(R.string.feed_unlock_send_button))
            val paid = post.resources.first { it.scale != "green" }
            pollUntil("the picture unlocked") { paid.id in user.unlockedResources }
            assertTrue("the picture is unlocked", paid.id in user.unlockedResources)
            assertEquals(coins - 8, user.coins)

            // comment: the comment count opens the comment sheet; the character answers
            comment(main, "Lovely sunset!") { actions[comments].config[SemanticsActions.OnClick].action!!.invoke() }
            pollUntil("the comment answered") { server.state.feedComments.size == 2 }
            val mine = server.state.feedComments.values.single { it.userId == user.id }
            assertEquals("Lovely sunset!", mine.content)
            assertEquals(bot.id, server.state.feedComments.values.single { it.questionId == mine.id }.botId)
            // the post's comment count now counts the comment and the answer
            fun counted() = nodes(main).let { n -> n.drop(n.indexOfFirst { it.id == postText.id }) }
                .any { it.config.getOrNull(SemanticsActions.OnClick) != null && texts(it) == listOf("2") }
            pollUntil("the comment counted") { counted() }
            assertTrue(counted())
        }
    }

    private fun AppDriver.texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.children.flatMap { texts(it) }
}
