package com.norlenex.ai.feed

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norlenex.ai.standin.FeedComment
import com.norlenex.ai.standin.FeedNotice
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A member opens the Feed notifications, taps a character's reply and reads it under the post; the server marks it read. */
@RunWith(RobolectricTestRunner::class)
class FeedNotificationsTest {
    @Test
    fun aMemberOpensAReplyNotification(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val (bot, user) = feedMember()
            val post = server.state.feedPosts.first { it.botId == bot.id }
            // an earlier comment of the member and the character's answer, which made a notification
            server.state.feedComments["c1"] = FeedComment("c1", post.id, user.id, null, "Lovely sunset!", null)
            server.state.feedComments["c2"] = FeedComment("c2", post.id, null, bot.id, "Thank you, it was gorgeous.", "c1")
            val notice = FeedNotice("n1", user.id, bot.id, post.id, "c2", "Thank you, it was gorgeous.")
            server.state.feedNotices["c2"] = notice
            val main = logIn(user.email, "secret-456")
            click(main, "Feed tab")
            await(main, post.text)

            // the bell beside the Feed title opens the notifications
            val title = nodes(main).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == app.getString(R.string.feed_tab_title) } }
            title.parent!!.children.first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
            click(main, "Thank you, it was gorgeous.")

            // the post opens with the member's comment and the reply
            await(main, "Lovely sunset!")
            pollUntil("the notification read") { notice.read }
            assertTrue("the server marks it read", notice.read)
            assertTrue(server.requests.any { it.startsWith("POST /api/client/feed/notification/read") })
        }
    }
}
