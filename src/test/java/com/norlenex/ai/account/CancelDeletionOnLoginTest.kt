package com.norlenex.ai.account

import com.norlenex.ai.compose.main.MainActivity
import com.norlenex.ai.compose.splash.SplashActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.standin.passwordHash
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A member whose account waits for deletion logs in, cancels the deletion and reaches the main screen. */
@RunWith(RobolectricTestRunner::class)
class CancelDeletionOnLoginTest {
    @Test
    fun loggingInOffersToCancelThePendingDeletion(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            // The password is stored as passwordHash(md5(...)), as AppDriver.signIn stores it, so
            // the plain text typed below matches it.
            val user = server.state.createUser("leaving@standin.example", passwordHash(md5("secret-789"))).apply {
                emailVerified = true; finishedRegister = true; nickname = "Leaving"; deletionRequested = true
            }
            val login = follow(launch(SplashActivity::class.java))
            openEmailForm(login)
            type(login, 0, user.email)
            type(login, 1, "secret-789")
            click(login, app.getString(R.string.login_login))
            // Only the first 30 characters are awaited, since await takes any node whose text
            // contains them, ignoring case.
            await(login, app.getString(R.string.user_deletion_cooldown_message).take(30))
            click(login, app.getString(R.string.global_confirm))
            val main = follow(login)
            assertTrue(main is MainActivity)
            assertTrue(server.requests.any { it.startsWith("POST /user/deletion/cancel") })
            assertFalse("the server keeps the account", user.deletionRequested)
        }
    }
}
