package com.norlenex.ai.chatmedia

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.compose.member.MemberActivity
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Issue 9, job 16: the user asks the character for a photo; without coins the app offers the coin-shortage page,
 * with coins the photo is made, paid from them, and shows in the chat.
 */
@RunWith(RobolectricTestRunner::class)
class UnlockPhotoTest {
    @Test
    fun aMemberGetsAPhotoFromTheCharacter(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            await(signIn(), "Aria")
            val user = server.state.userByEmail("member@standin.example")!!
            user.registerCoinsPaid = true // no sign-up coins: the user starts without any
            user.coins = 0
            val bot = server.state.publicBots().first { it.name == "Aria" }
            val chat = launch(ChatDetailActivity::class.java, ChatDetailActivity.createIntent(app, bot.id))
            await(chat, "Lv.1", 15_000)
            // without coins the photo is refused and the app offers the coin-shortage membership page
            clickExact(chat, app.getString(R.string.chat_gallery))
            val member = follow(chat, MemberActivity::class.java)
            assertEquals(MemberEntryType.COINS_SHORTAGE.name, member.intent.getStringExtra("entryType"))
            val dialogue = server.state.dialoguesOf(user).single { it.botId == bot.id }
            assertTrue("no photo without coins", dialogue.messages.none { it.mediaUrl != null })
            // with coins the character sends the photo, paid from them
            server.state.earn(user, 100)
            clickExact(chat, app.getString(R.string.chat_gallery))
            pollUntil { dialogue.messages.any { it.mediaUrl != null } }
            val photo = dialogue.messages.single { it.mediaUrl != null }
            assertTrue("the photo is open to the user", photo.mediaUnlocked)
            assertEquals(90, user.coins)
            // the user scrolls down to the photo
            val shown = "Chat image ready ${photo.id}"
            pollUntil {
                nodes(chat).firstOrNull { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }?.let { list ->
                    list.config[SemanticsActions.ScrollToIndex].action!!.invoke(list.config[SemanticsProperties.CollectionInfo].rowCount - 1)
                }
                texts(chat).contains(shown)
            }
            assertTrue("the photo shows in the chat", texts(chat).contains(shown))
        }
    }

    private fun AppDriver.pollUntil(timeoutMs: Long = 30_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!condition() && System.currentTimeMillis() < deadline) idle(100)
    }

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** Taps the node whose text is exactly [text] (or its nearest clickable ancestor). */
    private fun AppDriver.clickExact(activity: Activity, text: String) {
        var node: SemanticsNode? = null
        pollUntil { node = nodes(activity).firstOrNull { n -> n.texts().any { it == text } }; node != null }
        while (node != null && node!!.config.getOrNull(SemanticsActions.OnClick) == null) node = node!!.parent
        checkNotNull(node) { "no \"$text\" to tap on ${activity.javaClass.simpleName}: ${texts(activity)}" }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle(500)
    }
}
