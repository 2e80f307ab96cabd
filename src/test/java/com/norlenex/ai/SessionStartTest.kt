package com.norlenex.ai

import com.norlenex.ai.compose.main.MainActivity
import com.norlenex.ai.compose.splash.SplashActivity
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A user who has finished sign-up logs in and lands on the main screen, Home tab first; the next start keeps the session; its push token is bound. */
@RunWith(RobolectricTestRunner::class)
class SessionStartTest {
    @Test
    fun aUserWithASessionLandsOnTheMainScreen(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val main = signIn()
            assertTrue(main is MainActivity)
            await(main, "Aria")
            assertTrue("the home cards came from the server", server.requests.any { it.startsWith("POST /discover/") })
            // the logged-in user's push token is bound on the server
            val user = server.state.userByEmail("member@standin.example")!!
            pollUntil("the push token bound") { synchronized(user) { user.pushTokens.isNotEmpty() } }
            // a cold start keeps the session: splash goes straight to the main screen
            main.finish()
            assertTrue(follow(launch(SplashActivity::class.java)) is MainActivity)
        }
    }
}
