package com.norlenex.ai.feed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.inspector.WindowInspector
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A member taps a post's character, and the profile's Chat button opens the chat with that character. */
@RunWith(RobolectricTestRunner::class)
class FeedOpenChatTest {
    @Test
    fun aMemberChatsFromAPost(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val (bot, user) = feedMember()
            val post = server.state.feedPosts.first { it.botId == bot.id }
            val main = logIn(user.email, "secret-456")
            click(main, "Feed tab")
            val card = card(await(main, post.text))
            // the member has no chat left with the character: the tap opens a new one
            server.state.dialogues.remove("d1")

            clickables(card)[0].config[SemanticsActions.OnClick].action!!.invoke()
            idle()
            val chatButton = nodes(main).last { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == app.getString(R.string.feed_bot_profile_chat) } }
            // the profile bubble, drawn: its top-left corner is rounded (32dp), so 20dp in and just above the
            // body's top edge (10dp down, under the notch's band) lies outside the bubble, left of the notch
            val popup = WindowInspector.getGlobalWindowViews().last { it.javaClass.name.endsWith("PopupLayout") }
            val bubble = Bitmap.createBitmap(popup.width, popup.height, Bitmap.Config.ARGB_8888).also { popup.draw(Canvas(it)) }
            val dp = app.resources.displayMetrics.density
            assertNotEquals("the bubble is filled above its corner's arc",
                bubble.getPixel((8 * dp).toInt(), (100 * dp).toInt()), bubble.getPixel((20 * dp).toInt(), (9 * dp).toInt()))
            card(chatButton).config[SemanticsActions.OnClick].action!!.invoke()
            val chat = follow(main, ChatDetailActivity::class.java)
            await(chat, bot.name)
            pollUntil("the chat with the character") { server.state.dialoguesOf(user).any { it.botId == bot.id } }
            assertTrue("the chat with the character is open on the server", server.state.dialoguesOf(user).any { it.botId == bot.id })
        }
    }

    /** The clickable card around [node]. */
    private fun card(node: SemanticsNode): SemanticsNode {
        var n: SemanticsNode? = node
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        return checkNotNull(n)
    }

    /** The clickables inside [node], in order. */
    private fun clickables(node: SemanticsNode): List<SemanticsNode> =
        node.children.flatMap { c -> listOfNotNull(c.takeIf { it.config.getOrNull(SemanticsActions.OnClick) != null }) + clickables(c) }
}
