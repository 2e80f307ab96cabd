/*
 * Opens one of Aria's featured stories from the chat's Stories tab and checks that the server
 * opened a conversation for it. It then relaunches the chat in a forced right-to-left layout.
 * Finally it samples a screenshot pixel inside the story card to check that the picture shows
 * through its mask.
 */
package com.norlenex.ai.chatx

import android.graphics.BitmapFactory
import com.norlenex.ai.compose.base.DevRtlOverride
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The user browses the character's stories in the chat and starts one. */
@RunWith(RobolectricTestRunner::class)
class RolePlayStoryTest {
    @Test
    fun aMemberStartsAFeaturedStory(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            await(signIn(), "Aria")
            val user = server.state.userByEmail("member@standin.example")!!
            val bot = server.state.publicBots().first { it.name == "Aria" }
            val chat = launch(ChatDetailActivity::class.java, ChatDetailActivity.createIntent(app, bot.id))
            clickExact(chat, "Stories (2)")
            click(chat, "The lost map")
            val story = follow(chat)
            assertTrue(story is ChatDetailActivity)
            val map = server.state.stories.values.first { it.botId == bot.id && it.name == "The lost map" }
            pollUntil("the story's conversation opened") { server.state.dialoguesOf(user).any { it.storyId == map.id } }
            assertTrue(server.state.dialoguesOf(user).any { it.storyId == map.id })

            // in a right-to-left layout the story card's picture sits at its left, under a mask that darkens it toward the bottom
            DevRtlOverride.setForceRtl(app, true)
            val rtl = launch(ChatDetailActivity::class.java, ChatDetailActivity.createIntent(app, bot.id))
            clickExact(rtl, "Stories (2)")
            val dp = app.resources.displayMetrics.density
            var card = await(rtl, "The lost map")
            // The title's node is climbed until a node at least 100dp tall is reached, and that
            // node is taken as the whole card.
            while (card.boundsInWindow.height < 100 * dp) card = card.parent!!
            val shot = BitmapFactory.decodeFile(screenshot(rtl, "story-card-rtl").path)
            // The dp offsets are turned into pixels with the display density; at density 2, for
            // example, the sample lands 240 px right of the card's left edge and 180 px below its
            // top.
            val pixel = card.boundsInWindow.let { shot.getPixel((it.left + 120 * dp).toInt(), (it.top + 90 * dp).toInt()) }
            assertNotEquals("the picture is covered by the solid mask colour", 0xFF333333.toInt(), pixel)
        }
    }
}
