/*
 * In Mira's chat the test opens ASMR and waits for the screen's exit label. It checks that the
 * server logged a GET for that character's recording, then leaves the screen. Finally it confirms
 * the ASMR entry of the chat shows again.
 */
package com.norlenex.ai.chatmedia

import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** In the chat of a character with an ASMR recording the user opens ASMR; its audio is loaded and the screen closes again. */
@RunWith(RobolectricTestRunner::class)
class AsmrTest {
    @Test
    fun aMemberListensToTheCharactersAsmr(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            // Seeing "Aria" confirms the main screen is up after sign-in.
            await(signIn(), "Aria")
            val bot = server.state.publicBots().first { it.name == "Mira" }
            val chat = launch(ChatDetailActivity::class.java, ChatDetailActivity.createIntent(app, bot.id))
            // The "Lv.1" intimacy badge marks the chat as loaded, and the chat gets a 15-second
            // wait.
            await(chat, "Lv.1", 15_000)
            clickExact(chat, app.getString(R.string.chat_asmr))
            val exit = app.getString(R.string.asmr_exit)
            await(chat, exit)
            // Each entry in requests is a method and path, so the match is exact and names this
            // bot's id.
            pollUntil("the ASMR audio requested") { server.requests.any { it == "GET /media/asmr_${bot.id}.wav" } }
            clickExact(chat, exit)
            pollUntil("the ASMR screen closed") { exit !in texts(chat) }
            assertTrue("back in the chat", texts(chat).contains(app.getString(R.string.chat_asmr)))
        }
    }
}
