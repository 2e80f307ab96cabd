package com.norlenex.ai.chatx

import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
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
        }
    }
}
