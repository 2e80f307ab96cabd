package com.norlenex.ai.chatmedia

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A member who receives voice messages gets the character's reply as audio and plays it in the chat.
 */
@RunWith(RobolectricTestRunner::class)
class VoiceReplyTest {
    @Test
    fun aMemberHearsTheCharactersReply(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            await(signIn(), "Aria")
            val user = server.state.userByEmail("member@standin.example")!!
            user.isVip = true
            user.receiveVoice = true
            val bot = server.state.publicBots().first { it.name == "Aria" }
            val chat = launch(ChatDetailActivity::class.java, ChatDetailActivity.createIntent(app, bot.id))
            await(chat, "Lv.1", 15_000)
            send(chat, "Tell me about your travels in the mountains")
            val dialogue = server.state.dialoguesOf(user).single { it.botId == bot.id }
            // The server appends to the dialogue's messages while the app runs, so each read takes
            // the dialogue's lock. The wait ends only when the last message is the bot's and
            // carries audio, not as soon as the member's own message is stored.
            pollUntil("a spoken reply stored") { synchronized(dialogue) { dialogue.messages.lastOrNull()?.takeIf { it.speakerBot && it.audioUrl != null } } != null }
            val reply = synchronized(dialogue) { dialogue.messages.last() }
            assertNotNull("the reply is spoken", reply.audioUrl)
            // the reply shows as a voice message; a tap on its play button plays the audio the server made
            val play = app.getString(R.string.audio_message_play)
            scrollToEnd(chat)
            clickExact(chat, play, own = true)
            // The player's fetch is recognised by its exact request line in the server log, which
            // is built from the reply's id.
            val clip = "GET /media/voice_${reply.id}.wav"
            val pause = app.getString(R.string.audio_message_pause)
            // Both conditions must hold: the request alone only shows a download, while the pause
            // label shows that playback started.
            pollUntil("the reply's audio playing") { clip in server.requests && ownTexts(chat).contains(pause) }
            assertTrue("the player fetched the reply's audio", clip in server.requests)
            assertTrue("the reply plays", ownTexts(chat).contains(pause))
            // once the clip has ended, one tap plays it again
            pollUntil("the reply's audio ended") { !ownTexts(chat).contains(pause) }
            clickExact(chat, play, own = true)
            pollUntil("the reply's audio playing again") { ownTexts(chat).contains(pause) }
        }
    }

    private fun AppDriver.ownTexts(activity: Activity): List<String> = nodes(activity, own = true).flatMap { it.texts() }

    /**
     * Labels can come as Text or as ContentDescription, so both feed the list that ownTexts
     * searches for the play and pause labels.
     */
    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
}
