package com.norlenex.ai.chatx

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** In the chat's settings sheet the user switches on the characters' inner voice, then starts the chat anew. */
@RunWith(RobolectricTestRunner::class)
class ChatSettingsTest {
    @Test
    fun aMemberRevealsInnerVoice(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            await(signIn(), "Aria")
            val user = server.state.userByEmail("member@standin.example")!!
            val before = user.revealMessages
            val bot = server.state.publicBots().first { it.name == "Aria" }
            val chat = launch(ChatDetailActivity::class.java, ChatDetailActivity.createIntent(app, bot.id))
            await(chat, "Dress up")
            openSettings(chat)
            await(chat, app.getString(R.string.chat_detail_sheet_option_message_reveal_title))
            // the sheet's switches, in order: voice messages, intimacy tips, inner voice
            val switches = nodes(chat).filter { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
            switches[2].config[SemanticsActions.OnClick].action!!.invoke()
            pollUntil("the inner voice switched on the server") { user.revealMessages != before }
            // the sheet's "start a new chat": the server drops the old conversation and opens a new one
            val old = server.state.dialoguesOf(user).single { it.botId == bot.id }
            tapRowButton(chat, app.getString(R.string.chat_start_new_dialogue))
            pollUntil("a new conversation opened") { old.deleted && server.state.dialoguesOf(user).any { it.botId == bot.id } }
            assertTrue(server.state.dialoguesOf(user).single { it.botId == bot.id }.id != old.id)
            await(chat, bot.greeting)
        }
    }

    /** Taps the button at the end of the sheet's row titled [title] (the row's only clickable part). */
    private fun AppDriver.tapRowButton(activity: Activity, title: String) {
        var button: SemanticsNode? = null
        pollUntil("the button of row \"$title\" shown") {
            val row = await(activity, title).boundsInRoot
            button = nodes(activity).filter {
                it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.width < 80 &&
                    it.boundsInRoot.left >= row.right && it.boundsInRoot.center.y in row.top - 8..row.bottom + 8
            }.minByOrNull { it.boundsInRoot.left }
            button != null
        }
        button!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle(500)
    }
}
