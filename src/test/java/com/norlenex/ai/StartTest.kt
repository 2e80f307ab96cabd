package com.norlenex.ai

import com.norlenex.ai.compose.login.LoginActivity
import com.norlenex.ai.compose.splash.SplashActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** From a cold start (MainApplication, then the launcher), a new user lands on the login screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun aNewUserLandsOnTheLoginScreen(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val login = follow(launch(SplashActivity::class.java))
            assertTrue(login is LoginActivity)
            await(login, app.getString(R.string.login_with_email))
        }
    }
}
