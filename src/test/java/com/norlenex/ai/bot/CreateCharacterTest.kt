/*
 * Goes through the character-creation steps from Home, then checks what the server stored for the
 * new character. All steps run in one CreateBotActivity, and each page is found by waiting for its
 * question. The picture sheet lives in a separate dialog window, so sheetNodes reaches it through
 * windowNodes, while nodes covers the screen itself. pollFor wraps pollUntil to return the value
 * it waited for, and tapExact builds on it; the final checks read the server's users, bots and
 * request log.
 */
package com.norlenex.ai.bot

import android.app.Activity
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import android.view.inspector.WindowInspector
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.norlenex.ai.compose.bot.CreateBotActivity
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.AVATAR_DRAW_MILLIS
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Home's create button walks through the character steps and the server keeps the new character. */
@RunWith(RobolectricTestRunner::class)
class CreateCharacterTest {
    @Test
    fun aNewCharacterIsMadeStepByStep(): Unit = StandInServer().start().use { server ->
        AVATAR_DRAW_MILLIS = 100
        with(AppDriver(server)) {
            val main = signIn()
            click(main, app.getString(R.string.home_create))
            // the first-create dialog's own button (the login screen's "Continue with email" stays open beneath)
            tapExact(main, app.getString(R.string.chat_continue))
            val create = follow(main)
            assertTrue(create is CreateBotActivity)
            await(create, app.getString(R.string.create_bot_gender_question))
            click(create, app.getString(R.string.gender_female))
            click(create, app.getString(R.string.next))
            await(create, app.getString(R.string.create_bot_age_question))
            // The age wheel is left untouched, which is where the 18 checked at the end comes
            // from.
            click(create, app.getString(R.string.create_bot_gender_continue))
            click(create, "Realistic")
            click(create, app.getString(R.string.create_bot_generate))
            // the sheet of generated pictures: each finished picture has a selection circle inside its clickable card
            val circle = pollFor("a finished picture") { sheetNodes(create).firstOrNull { n -> n.clickable && generateSequence(n.parent) { it.parent }.any { it.clickable } } }
            // By the time a finished picture shows, the server has already seen the app poll for
            // the pictures.
            assertTrue("the app polled for the pictures", server.requests.any { "/bot/getGenerateDetails" in it })
            tap(circle)
            // After the tap, the sheet's button is polled until it carries no Disabled flag.
            tap(pollFor("the sheet's button enabled") { sheetNodes(create).firstOrNull { it.config.getOrNull(SemanticsProperties.Role) == Role.Button && it.enabled } })
            click(create, "Bright")
            tapExact(create, app.getString(R.string.next))
            await(create, app.getString(R.string.create_bot_personas_title))
            click(create, "Caring")
            click(create, "Witty")
            // a persona of her own, through the add button's dialog
            click(create, "Add persona")
            // The dialog's field is the last node with a SetText action, because the dialog's
            // nodes come after the screen's.
            setText(nodes(create).last { it.config.getOrNull(SemanticsActions.SetText) != null }, "Brave")
            tapExact(create, app.getString(R.string.action_confirm))
            tapExact(create, app.getString(R.string.create_bot_next))
            await(create, app.getString(R.string.create_bot_personas_desc_title))
            click(create, app.getString(R.string.create_bot_image_other_action_inspire))
            // The poll waits until Inspire has put non-empty text into the first field.
            pollFor("an inspired description") { fields(create).first().config.getOrNull(SemanticsProperties.EditableText)?.text?.takeIf { it.isNotEmpty() } }
            // a description the prompt check refuses: the step stays and the app says why
            setText(fields(create).first(), "A shy school girl who loves books.")
            tapExact(create, app.getString(R.string.create_bot_next))
            await(create, "Personality content not allowed")
            // Exactly one prompt check was sent, and no character yet has both a creator and a
            // name, so the refused text stored nothing.
            assertEquals(1, server.requests.count { "/bot/check-personality-prompt" in it })
            assertTrue(server.state.bots.values.none { it.creatorId != null && it.name.isNotEmpty() })
            setText(fields(create).first(), "A caring, witty soul who notices the little things.")
            tapExact(create, app.getString(R.string.create_bot_next))
            // the check passed: the name step scrolls in
            pollFor("the name step shown") { fields(create).last().takeIf { onScreen(create, it) } }
            // On the name step, the name field is the last text field on the screen.
            setText(fields(create).last(), "Wren")
            tapExact(create, app.getString(R.string.create_bot_create_success))
            // the new character's chat opens, with its greeting
            val chat = follow(create)
            assertTrue(chat is ChatDetailActivity)
            // The chat counts as open once its own texts hold both the name and the greeting.
            pollFor("the new character's chat") { ownTexts(chat).takeIf { "Wren" in it && it.any { t -> "Tell me one thing that made you smile today?" in t } } }
            val me = server.state.users.values.single()
            // single fails unless exactly one live character of this user exists, so a duplicate
            // create would fail here.
            val wren = server.state.bots.values.single { it.creatorId == me.id && !it.deleted }
            assertEquals("Wren", wren.name)
            assertEquals(BotGender.FEMALE, wren.gender)
            assertEquals("the age step's wheel keeps its first age", 18, wren.age)
            assertTrue("the picked generated picture: ${wren.avatar}", wren.avatar.orEmpty().contains("/media/avatar_realistic_"))
            assertEquals("voice_f2", wren.voiceId)
            // The tags keep the order they were chosen in: the two picked personas, then the added
            // one.
            assertEquals(listOf("Caring", "Witty", "Brave"), wren.tags)
            assertEquals("A caring, witty soul who notices the little things.", wren.introduce)
            assertTrue(wren.scenario.isNotEmpty())
            assertEquals(1, me.botsCreated)
        }
    }

    private val SemanticsNode.clickable get() = config.getOrNull(SemanticsActions.OnClick) != null
    /**
     * A node with no Disabled property at all counts as enabled.
     */
    private val SemanticsNode.enabled get() = config.getOrNull(SemanticsProperties.Disabled) == null

    private fun AppDriver.setText(field: SemanticsNode, text: String) {
        // The SetText handler is called straight on the node, with no typing; the !! fails the
        // test if the node has no handler, and idle lets the screen catch up before the next read.
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle()
    }

    /** Whether [node] lies wholly inside [activity]'s window (a pager's other pages lie beside it). */
    private fun onScreen(activity: Activity, node: SemanticsNode): Boolean {
        val root = activity.window.decorView
        // Bounds are compared with the decor view's size, and a zero width counts as off screen,
        // so a page laid out beside the visible one is not picked.
        val b = node.boundsInWindow
        return b.left >= 0 && b.top >= 0 && b.right <= root.width && b.bottom <= root.height && b.width > 0
    }

    /** The text fields of [activity]'s own window. */
    private fun AppDriver.fields(activity: Activity) = nodes(activity, own = true).filter { it.config.getOrNull(SemanticsActions.SetText) != null }

    /** The nodes of the dialog windows [activity] opened (the picture sheet while it is open; other screens' popups are left out). */
    private fun sheetNodes(activity: Activity): List<SemanticsNode> = WindowInspector.getGlobalWindowViews().filter { view ->
        generateSequence(view.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity }
    }.flatMap(::windowNodes)

    /**
     * Flattens every text entry of the screen's own nodes into one list of strings.
     */
    private fun AppDriver.ownTexts(activity: Activity) = nodes(activity, own = true).flatMap { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
    }

    private fun windowNodes(root: View): List<SemanticsNode> {
        val all = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) { all += node; node.children.forEach(::walk) }
        fun find(view: View) {
            // Each Compose host is measured and laid out before its semantics are read, so the
            // bounds and texts are current; the views inside it are still searched for nested
            // hosts.
            if (view is ViewRootForTest) { view.measureAndLayoutForTest(); walk(view.semanticsOwner.rootSemanticsNode) }
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))
        }
        find(root)
        // The nodes come back depth-first, each parent before its children.
        return all
    }

    /** Idles until [get] gives a value (30 s at most). */
    private fun <T : Any> AppDriver.pollFor(what: String, get: () -> T?): T {
        var found: T? = null
        // The lambda writes each result into found, and the !! holds whenever pollUntil ends with
        // its condition met.
        pollUntil(what) { found = get(); found != null }
        return found!!
    }

    /** Taps the last node showing exactly [text] (dialogs come last), or its nearest clickable ancestor. */
    private fun AppDriver.tapExact(activity: Activity, text: String) {
        // Called without own = true, unlike fields and ownTexts; when several nodes carry the
        // exact text, the last one is tapped.
        tap(pollFor("\"$text\" shown") { nodes(activity).lastOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } } })
    }
}
