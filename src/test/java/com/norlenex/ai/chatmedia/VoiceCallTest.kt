package com.norlenex.ai.chatmedia

import android.Manifest
import android.app.Activity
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

/** Issue 9, job 17: a Pro member starts a voice call from the chat and hangs up; the server closes the call's session. */
@RunWith(RobolectricTestRunner::class)
class VoiceCallTest {
    @Test
    fun aProMemberStartsAndEndsAVoiceCall(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            await(signIn(), "Aria")
            val user = server.state.userByEmail("member@standin.example")!!
            user.isVip = true
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
            val bot = server.state.publicBots().first { it.name == "Aria" }
            val chat = launch(ChatDetailActivity::class.java, ChatDetailActivity.createIntent(app, bot.id))
            await(chat, "Lv.1", 15_000)
            tapVoiceCallEntry(chat)
            val hangUp = app.getString(R.string.voice_chat_close)
            pollUntil("the call screen shown") { texts(chat).contains(hangUp) }
            assertTrue("the call screen shows: ${texts(chat)}", texts(chat).contains(hangUp))
            val dialogue = server.state.dialoguesOf(user).single { it.botId == bot.id }
            val intimacyBefore = dialogue.intimacyScore
            clickExact(chat, hangUp)
            pollUntil("the call closed on the server") { dialogue.messages.any { it.content.startsWith("Voice call ended") } }
            assertTrue("the server closed the call", dialogue.messages.any { it.content.startsWith("Voice call ended") })
            assertEquals(intimacyBefore + 5, dialogue.intimacyScore)
            pollUntil("the call screen closed") { !texts(chat).contains(hangUp) }
            assertTrue("the call screen closed", !texts(chat).contains(hangUp))
        }
    }

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** Taps the unlabelled voice-call button, at the end of the row of the intimacy badge. */
    private fun AppDriver.tapVoiceCallEntry(activity: Activity) {
        var entry: SemanticsNode? = null
        pollUntil("a voice-call button beside the intimacy badge") {
            val badge = nodes(activity).first { n -> n.texts().any { it == "Lv.1" } }.boundsInWindow
            entry = nodes(activity).filter {
                it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInWindow.left > badge.right &&
                    it.boundsInWindow.center.y in badge.top..badge.bottom
            }.maxByOrNull { it.boundsInWindow.left }
            entry != null
        }
        checkNotNull(entry) { "no voice-call button beside the intimacy badge: ${texts(activity)}" }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle(500)
    }
}
