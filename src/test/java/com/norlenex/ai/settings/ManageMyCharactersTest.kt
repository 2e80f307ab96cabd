/*
 * Signs in and then writes two characters, Zara and Otto, straight into the server's bot map with
 * the user as their creator. The test opens My characters from the Mine tab and enters edit mode
 * through an unlabelled top-bar button. It selects Zara, deletes it with a count of one and
 * confirms with the dialog's delete button. The server must then mark only mine0 deleted, and the
 * list must drop Zara while keeping Otto.
 */
package com.norlenex.ai.settings

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norlenex.ai.compose.settings.MyCharactersActivity
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.Character
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Mine -> My characters lists the characters the user made, and one can be deleted. */
@RunWith(RobolectricTestRunner::class)
class ManageMyCharactersTest {
    @Test
    fun aCharacterOfMineIsListedAndDeleted(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val main = signIn()
            // single holds because signIn made the only user, and it fails if there is any other.
            val me = server.state.users.values.single()
            // The ids mine0 and mine1 come from the index. Each order takes a new value from
            // nextId, so the two characters get distinct positions.
            listOf("Zara", "Otto").forEachIndexed { i, name ->
                val c = Character("mine$i", name, BotGender.FEMALE, 24, listOf("1"), listOf("Calm"), "$name, made by me.", "Hi, I'm $name.",
                    creatorId = me.id, order = server.state.nextId())
                server.state.bots[c.id] = c
            }
            click(main, "Mine tab")
            click(main, app.getString(R.string.user_characters))
            val mine = follow(main)
            assertTrue(mine is MyCharactersActivity)
            await(mine, "Zara")
            await(mine, "Otto")
            // the edit action of the top bar: the right-most clickable without text up there (the back arrow is at the left)
            val edit = nodes(mine, own = true).filter { n ->
                n.config.getOrNull(SemanticsActions.OnClick) != null &&
                    n.config.getOrNull(SemanticsProperties.Text).isNullOrEmpty() &&
                    n.config.getOrNull(SemanticsProperties.ContentDescription).isNullOrEmpty() &&
                    n.children.all { c -> c.config.getOrNull(SemanticsProperties.Text).isNullOrEmpty() } &&
                    n.boundsInRoot.top < nodes(mine, own = true).first { it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == "Zara" } }.boundsInRoot.top
            }.maxBy { it.boundsInRoot.left }
            tap(edit)
            click(mine, "Zara")
            // The delete button's label carries the number of selected characters, one here, in
            // parentheses.
            click(mine, app.getString(R.string.user_character_delete_confirm) + " (1)")
            // the confirm dialog, if it shows, is confirmed with its own delete button
            idle(500)
            screenshot(mine, "my-characters-confirm")
            println("mine: ${texts(mine)}")
            // The delete tip text marks the confirm dialog as shown before its button is looked
            // for.
            await(mine, app.getString(R.string.user_character_delete_tip))
            // the dialog's own button (the screen's button reads "Delete (1)")
            tap(nodes(mine).last { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == app.getString(R.string.common_delete_action) } })
            idle(1000)
            screenshot(mine, "my-characters-after")
            // Only the selected character may go, so mine0 must be flagged deleted while mine1
            // stays as it was.
            pollUntil("the server deleted it") { server.state.bots.getValue("mine0").deleted }
            assertFalse(server.state.bots.getValue("mine1").deleted)
            // The list is polled because it refreshes after the server's answer, not at the moment
            // of the tap.
            pollUntil("Zara gone from the list") { texts(mine).none { it == "Zara" } }
            await(mine, "Otto")
        }
    }
}
