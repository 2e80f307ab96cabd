/*
 * A Pro member in Aria's chat starts a voice call through the unlabelled button beside the
 * intimacy badge. Robolectric's speech recognizer shadow feeds two recognized phrases. Each must
 * reach the server as a user message, switch the screen to speaking, and then return it to
 * listening. After checking one voice POST per turn, the test waits until over 1.5 s of wall-clock
 * time has passed since the first turn and hangs up. It expects a "Voice call ended" message with
 * a non-zero duration, an intimacy score 5 higher than before, and the call screen gone.
 */
package com.norlenex.ai.chatmedia

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.speech.SpeechRecognizer
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer

/**
 * A Pro member starts a voice call from the chat, says two things, each answered with the character's
 * voice, and hangs up; the server closes the call's session.
 */
@RunWith(RobolectricTestRunner::class)
class VoiceCallTest {
    @Test
    fun aProMemberStartsAndEndsAVoiceCall(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            await(signIn(), "Aria")
            val user = server.state.userByEmail("member@standin.example")!!
            // The member is made Pro on the server before the chat opens.
            user.isVip = true
            // The microphone permission is granted in advance so the call can listen without a
            // permission prompt.
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
            val bot = server.state.publicBots().first { it.name == "Aria" }
            val chat = launch(ChatDetailActivity::class.java, ChatDetailActivity.createIntent(app, bot.id))
            await(chat, "Lv.1", 15_000)
            tapVoiceCallEntry(chat)
            val hangUp = app.getString(R.string.voice_chat_close)
            pollUntil("the call screen shown") { texts(chat).contains(hangUp) }
            assertTrue("the call screen shows: ${texts(chat)}", texts(chat).contains(hangUp))
            val dialogue = server.state.dialoguesOf(user).single { it.botId == bot.id }
            val listening = app.getString(R.string.voice_chat_listening)
            val speaking = app.getString(R.string.voice_chat_speaking)
            // Listening shows only once the greeting has played, so the first phrase is not fed
            // too early.
            pollUntil("the greeting played and the call listening") { texts(chat).any { it.startsWith(listening) } }
            // The wall-clock time of the first turn is recorded for the duration wait below.
            val firstTurnAt = System.currentTimeMillis()
            for (said in listOf("Hello Aria, how was your day?", "Tell me about the sea")) {
                val spoken = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(said)) }
                // The phrase is handed to the most recently created recognizer as its recognition
                // result, as if spoken.
                shadowOf(checkNotNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer()) { "no speech recognizer listening" }).triggerOnResults(spoken)
                pollUntil("the answer to '$said' playing") { texts(chat).any { it.startsWith(speaking) } }
                assertTrue("the server heard '$said'", synchronized(dialogue) { dialogue.messages.any { !it.speakerBot && it.content == said } })
                // the player's end of the answer gives the turn back
                pollUntil("the call listening again") { texts(chat).any { it.startsWith(listening) } }
            }
            // Each of the two turns must have produced exactly one voice request.
            assertEquals(2, server.requests.count { it == "POST /v1/chat/voice" })
            // the server times the call from its first turn by the wall clock, which runs slower than the app's here
            pollUntil("the call on for a while") { System.currentTimeMillis() - firstTurnAt > 1_500 }
            // The score is read before hanging up so the +5 from ending the call can be checked.
            val intimacyBefore = dialogue.intimacyScore
            clickExact(chat, hangUp)
            pollUntil("the call closed on the server") { synchronized(dialogue) { dialogue.messages.any { it.content.startsWith("Voice call ended") } } }
            val ended = dialogue.messages.single { it.content.startsWith("Voice call ended") }.content
            // A duration of "(0:00)" would mean the server timed the call as empty.
            assertTrue("the call lasted: $ended", !ended.endsWith("(0:00)"))
            assertEquals(intimacyBefore + 5, dialogue.intimacyScore)
            pollUntil("the call screen closed") { !texts(chat).contains(hangUp) }
            assertTrue("the call screen closed", !texts(chat).contains(hangUp))
        }
    }

    /**
     * Content descriptions are included, so icon labels count as text as well.
     */
    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** Taps the unlabelled voice-call button, at the end of the row of the intimacy badge. */
    private fun AppDriver.tapVoiceCallEntry(activity: Activity) {
        var entry: SemanticsNode? = null
        pollUntil("a voice-call button beside the intimacy badge") {
            // The badge is looked up again on each poll, since it may still be moving as the chat
            // lays out.
            val badge = nodes(activity).first { n -> n.texts().any { it == "Lv.1" } }.boundsInWindow
            // The button must lie to the right of the badge with its center within the badge's
            // height, and the rightmost candidate is chosen.
            entry = nodes(activity).filter {
                it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInWindow.left > badge.right &&
                    it.boundsInWindow.center.y in badge.top..badge.bottom
            }.maxByOrNull { it.boundsInWindow.left }
            entry != null
        }
        // The null check names what was on screen if polling ended without a button.
        checkNotNull(entry) { "no voice-call button beside the intimacy badge: ${texts(activity)}" }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle(500)
    }
}
