package com.norlenex.ai.account

import com.norlenex.ai.compose.main.MainActivity
import com.norlenex.ai.compose.splash.SplashActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.standin.passwordHash
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A member logs in with e-mail and password; a wrong password gets the server's refusal first. */
@RunWith(RobolectricTestRunner::class)
class LogInWithEmailTest {
    @Test
    fun aMemberLogsInWithEmailAndPassword(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            // Stored the way signIn stores it, so the plain "right-pass" typed later matches.
            val user = server.state.createUser("ella@standin.example", passwordHash(md5("right-pass"))).apply {
                emailVerified = true; finishedRegister = true; nickname = "Ella"
            }
            val login = follow(launch(SplashActivity::class.java))
            openEmailForm(login)
            type(login, 0, user.email)
            type(login, 1, "wrong-pass")
            click(login, app.getString(R.string.login_login))
            await(login, "Wrong email or password")
            // Only the password field is set again, and the e-mail already typed in field 0 stays.
            type(login, 1, "right-pass")
            click(login, app.getString(R.string.login_login))
            val main = follow(login)
            assertTrue(main is MainActivity)
            // One refused login and one accepted login make exactly two.
            assertEquals(2, server.requests.count { it.startsWith("POST /user/login") })
            assertTrue("the app uses the session the server gave", server.requests.any { it.startsWith("GET /user/info") })
        }
    }
}
