package com.norlenex.ai.chatmedia

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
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

/** Issue 9, job 17: in the chat with a character the user made, the user chooses another voice for it. */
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
            server.state.bots[bot.id] = bot
            val chat = launch(ChatDetailActivity::class.java, ChatDetailActivity.createIntent(app, bot.id))
            await(chat, "Zoe", 15_000)
            pollUntil { texts(chat).contains(app.getString(R.string.chat_gift)) }
            openSettings(chat)
            clickRowOf(chat, app.getString(R.string.chat_voice_select))
            clickExact(chat, "Bright")
            clickExact(chat, app.getString(R.string.create_bot_next))
            pollUntil { user.botVoices[bot.id] != null }
            assertEquals("voice_f2", user.botVoices[bot.id])
            assertEquals("the user's own character speaks with the new voice", "voice_f2", bot.voiceId)
            pollUntil { texts(chat).none { it == "Bright" } }
            assertTrue("the voice dialog closed", texts(chat).none { it == "Bright" })
        }
    }

    private fun AppDriver.pollUntil(timeoutMs: Long = 30_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!condition() && System.currentTimeMillis() < deadline) idle(100)
    }

    private fun SemanticsNode.texts(): List<String> = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    /** Taps the node whose text is exactly [text] (or its nearest clickable ancestor). */
    private fun AppDriver.clickExact(activity: Activity, text: String) {
        var node: SemanticsNode? = null
        pollUntil { node = nodes(activity).firstOrNull { n -> n.texts().any { it == text } }; node != null }
        while (node != null && node!!.config.getOrNull(SemanticsActions.OnClick) == null) node = node!!.parent
        checkNotNull(node) { "no \"$text\" to tap on ${activity.javaClass.simpleName}: ${texts(activity)}" }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle(500)
    }

    /** Taps the unlabelled button at the end of the settings sheet's row showing [text]. */
    private fun AppDriver.clickRowOf(activity: Activity, text: String) {
        var label: SemanticsNode? = null
        pollUntil { label = nodes(activity).firstOrNull { n -> n.texts().any { it == text } }; label != null }
        val row = checkNotNull(label) { "no \"$text\" on ${activity.javaClass.simpleName}: ${texts(activity)}" }.boundsInWindow
        nodes(activity).filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInWindow.center.y in row.top..row.bottom }
            .maxBy { it.boundsInWindow.left }.config[SemanticsActions.OnClick].action!!.invoke()
        idle(500)
    }

    /** Taps the top bar's unlabelled "more" button, at the top right of the chat screen. */
    private fun AppDriver.openSettings(activity: Activity) {
        val roots = mutableListOf<ViewRootForTest>()
        fun walk(v: View) { if (v is ViewRootForTest) roots += v; if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        walk(activity.window.decorView)
        val all = mutableListOf<SemanticsNode>()
        fun walkNode(n: SemanticsNode) { all += n; n.children.forEach(::walkNode) }
        roots.forEach { it.measureAndLayoutForTest(); walkNode(it.semanticsOwner.rootSemanticsNode) }
        all.filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.top < 40 }
            .maxBy { it.boundsInRoot.left }.config[SemanticsActions.OnClick].action!!.invoke()
        idle(500)
    }
}
