/*
 * A character owned by the member is put straight into the server's bots map, and its chat is
 * opened. The test goes through settings to the voice picker, picks "Bright" and confirms it. It
 * then checks that the server stored the voice id both in the user's per-bot voices and on the
 * character itself, and that the dialog closed. clickRowOf presses the unlabelled button of a
 * settings row, found by its position.
 */
package com.norlenex.ai.chatmedia

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.Character
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** In the chat with a character the user made, the user chooses another voice for it. */
@RunWith(RobolectricTestRunner::class)
class ChooseVoiceTest {
    @Test
    fun aMemberChoosesAnotherVoiceForTheirCharacter(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            await(signIn(), "Aria")
            val user = server.state.userByEmail("member@standin.example")!!
            // a character the user made earlier (its voice is the first female one, "Soft")
            val bot = Character("7001", "Zoe", BotGender.FEMALE, 24, listOf("1"), listOf("Calm"), "Zoe, made by you.", "Hi, I'm Zoe.",
                creatorId = user.id, order = server.state.nextId())
            // Because creatorId is the user's id, the app and server treat Zoe as the member's own
            // character.
            server.state.bots[bot.id] = bot
            val chat = launch(ChatDetailActivity::class.java, ChatDetailActivity.createIntent(app, bot.id))
            await(chat, "Zoe", 15_000)
            // Waiting for the gift button makes sure the chat's controls are composed before
            // settings is opened.
            pollUntil("the chat's gift button shown") { texts(chat).contains(app.getString(R.string.chat_gift)) }
            openSettings(chat)
            clickRowOf(chat, app.getString(R.string.chat_voice_select))
            clickExact(chat, "Bright")
            clickExact(chat, app.getString(R.string.create_bot_next))
            pollUntil("the voice stored") { user.botVoices[bot.id] != null }
            // Choosing "Bright" must store the id voice_f2 on the server.
            assertEquals("voice_f2", user.botVoices[bot.id])
            assertEquals("the user's own character speaks with the new voice", "voice_f2", bot.voiceId)
            pollUntil("the voice dialog closed") { texts(chat).none { it == "Bright" } }
            assertTrue("the voice dialog closed", texts(chat).none { it == "Bright" })
        }
    }

    private fun SemanticsNode.texts(): List<String> = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    /** Taps the unlabelled button at the end of the settings sheet's row showing [text]. */
    private fun AppDriver.clickRowOf(activity: Activity, text: String) {
        var label: SemanticsNode? = null
        // The label is taken as soon as any node has a Text entry exactly equal to the row's text.
        pollUntil("\"$text\" shown") { label = nodes(activity).firstOrNull { n -> n.texts().any { it == text } }; label != null }
        val row = checkNotNull(label) { "no \"$text\" on ${activity.javaClass.simpleName}: ${texts(activity)}" }.boundsInWindow
        // A node counts as on the row when it is clickable and its vertical center lies within the
        // label's top and bottom. The rightmost such node is the button at the row's end.
        nodes(activity).filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInWindow.center.y in row.top..row.bottom }
            .maxBy { it.boundsInWindow.left }.config[SemanticsActions.OnClick].action!!.invoke()
        idle(500)
    }
}
