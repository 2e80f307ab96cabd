package com.norlenex.ai.chatmedia

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.COIN_COSTS
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The character's video in the chat shows locked (its picture with a "make video" button); the user
 * unlocks it with coins, which the server takes from the balance, and the video opens in the player.
 */
@RunWith(RobolectricTestRunner::class)
class UnlockVideoTest {
    @Test
    fun aMemberUnlocksTheCharactersVideo(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            await(signIn(), "Aria")
            val user = server.state.userByEmail("member@standin.example")!!
            server.state.earn(user, 100)
            val coins = user.coins
            val bot = server.state.publicBots().first { it.name == "Mira" }
            // the first entry plays the chat's opening (messages revealed one by one) while the user unlocks
            val chat = launch(ChatDetailActivity::class.java, ChatDetailActivity.createIntent(app, bot.id))
            await(chat, "Lv.1", 15_000)
            val dialogue = server.state.dialoguesOf(user).single { it.botId == bot.id }
            val video = synchronized(dialogue) { dialogue.messages.single { it.id in server.state.characterVideos } }
            // the locked video shows as its picture, with the button that makes it play beside it
            var unlock: SemanticsNode? = null
            pollUntil("the video's button beside its picture") {
                nodes(chat).firstOrNull { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }?.let { list ->
                    list.config[SemanticsActions.ScrollToIndex].action!!.invoke(list.config[SemanticsProperties.CollectionInfo].rowCount - 1)
                }
                val row = pictureRow(chat, "Chat image ready ${video.id}")
                unlock = row?.let { r ->
                    nodes(chat).firstOrNull { n ->
                        val b = n.boundsInWindow
                        n.config.getOrNull(SemanticsActions.OnClick) != null && b.left > r.left && b.right <= r.right && b.top >= r.top && b.bottom <= r.bottom
                    }
                }
                unlock != null
            }
            unlock!!.config[SemanticsActions.OnClick].action!!.invoke()
            idle()
            val create = app.getString(R.string.video_unlock_button_create)
            clickExact(chat, create)
            pollUntil("the video paid") { video.videoUrl != null }
            assertEquals(coins - COIN_COSTS.getValue("UNLOCK_VIDEO_GALLERY"), user.coins)
            // the unlock page gives way to the player, which loads the video from the server
            val file = video.videoUrl!!.substringAfterLast('/')
            pollUntil("the video loaded by the player") { server.requests.any { it == "GET /media/$file" } }
            pollUntil("the unlock page closed") { create !in texts(chat) }
        }
    }

    /** The bounds of the chat's picture row described as [description] (its description sits inside the merged list). */
    private fun pictureRow(activity: Activity, description: String): Rect? {
        val roots = mutableListOf<ViewRootForTest>()
        fun walk(v: View) { if (v is ViewRootForTest) roots += v; if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        walk(activity.window.decorView)
        fun find(n: SemanticsNode): SemanticsNode? =
            n.takeIf { description in n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() } ?: n.children.firstNotNullOfOrNull(::find)
        return roots.firstNotNullOfOrNull { find(it.semanticsOwner.unmergedRootSemanticsNode) }?.boundsInWindow
    }
}
