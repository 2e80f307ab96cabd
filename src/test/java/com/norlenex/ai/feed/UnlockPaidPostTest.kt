package com.norlenex.ai.feed

import com.norlenex.ai.compose.member.MemberActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A member without enough coins taps a paid post's unlock: the server refuses, and the app takes the coin-shortage path to the membership screen. */
@RunWith(RobolectricTestRunner::class)
class UnlockPaidPostTest {
    @Test
    fun aMemberShortOfCoinsIsOfferedMore(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val (bot, user) = feedMember()
            val main = logIn(user.email, "secret-456")
            click(main, "Feed tab")
            val post = server.state.feedPosts.first { it.botId == bot.id }
            await(main, post.text)
            // the first coins the member got are spent
            user.coins = 0
            // only what the unlock starts counts
            while (shadowOf(app).nextStartedActivity != null || shadowOf(main).nextStartedActivity != null) Unit
            clickExact(main, app.getString(R.string.feed_unlock_send_button))
            await(main, "Not enough coins")

            // the non-member is sent to the membership screen, and nothing was paid or unlocked
            follow(main, MemberActivity::class.java)
            assertTrue("nothing is unlocked", user.unlockedResources.isEmpty())
            assertEquals(0, user.coins)
            assertTrue("the app asked to unlock it", server.requests.any { it.startsWith("POST /api/client/feed/unlock") })
        }
    }
}
