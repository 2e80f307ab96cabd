package com.norlenex.ai.home

import com.norlenex.ai.compose.main.MainActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.standin.passwordHash
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Home tab shows the recommended characters the server sends; tapping a card opens its chat. */
@RunWith(RobolectricTestRunner::class)
class SwipeRecommendedCharactersTest {
    @Test
    fun tappingAHomeCardOpensTheChat(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            // during the festival, a member who has already seen the swipe guide
            server.state.festivalOn = true
            server.state.createUser("member@standin.example", passwordHash(md5("secret-456"))).apply {
                emailVerified = true; finishedRegister = true; guideCompleted = true; slideCardGuideShown = true
            }
            val main = logIn("member@standin.example", "secret-456")
            assertTrue(main is MainActivity)
            // the home cards, each with its chat button (Discover's grid beside them shows the same names)
            pollUntil("the home cards shown") { app.getString(R.string.home_chat) in texts(main) }
            await(main, "Aria")
            screenshot(main, "home-cards")
            assertFalse("the swipe guide stays hidden", texts(main).any { it.contains(app.getString(R.string.home_guide)) })
            assertTrue("the home cards came from the server", server.requests.any { it.startsWith("POST /discover/user-target-show") || it.startsWith("POST /discover/bot-") })
            click(main, "Aria")
            val chat = follow(main)
            println("chat: ${chat.javaClass.name} ${texts(chat)}")
            assertTrue(chat.javaClass.simpleName.contains("Chat"))
            await(chat, "Aria")
        }
    }
}
