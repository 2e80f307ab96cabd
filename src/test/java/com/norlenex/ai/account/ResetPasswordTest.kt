/*
 * Runs a forgotten-password reset from start to finish against the in-process server. It seeds a
 * signed-up user and goes from the splash screen through the login form to the reset form. It then
 * reads the mailed code from the server's state and sends a wrong code before the right one. The
 * closing checks read the user's stored hash and the request log, so they fail unless the new
 * password reached the server through the reset call.
 */
package com.norlenex.ai.account

import com.norlenex.ai.compose.register.RegisterActivity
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

/** A member who forgot the password gets a code by e-mail and sets a new password; a wrong code is refused. */
@RunWith(RobolectricTestRunner::class)
class ResetPasswordTest {
    @Test
    fun aMemberResetsAForgottenPassword(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            // The stored hash is passwordHash over md5 of the plain password, the same derivation
            // the last assertion applies to the new one.
            val user = server.state.createUser("forgetful@standin.example", passwordHash(md5("old-pass1"))).apply {
                emailVerified = true; finishedRegister = true; nickname = "Forgetful"
            }
            val login = follow(launch(SplashActivity::class.java))
            openEmailForm(login)
            click(login, app.getString(R.string.login_forget_password))
            val reset = follow(login)
            assertTrue(reset is RegisterActivity)
            // Field index 0 holds the address here and the new password later; index 1 holds the
            // code, then the confirmation.
            type(reset, 0, user.email)
            click(reset, app.getString(R.string.reset_password_send_code))
            val code = awaitCode(user.email)
            // The wrong code always differs from the real one: it is 000000, unless the server
            // picked that code, in which case it is 111111.
            val wrong = if (code == "000000") "111111" else "000000"
            type(reset, 1, wrong)
            click(reset, app.getString(R.string.reset_password_continue))
            await(reset, "Wrong verification code")
            type(reset, 1, code)
            click(reset, app.getString(R.string.reset_password_continue))
            await(reset, app.getString(R.string.reset_password_submit))
            type(reset, 0, "new-pass2")
            type(reset, 1, "new-pass2")
            click(reset, app.getString(R.string.reset_password_submit))
            pollUntil("the screen closes back to the login") { reset.isFinishing }
            assertEquals("the server keeps the new password", passwordHash(md5("new-pass2")), user.passwordMd5)
            assertTrue(server.requests.any { it.startsWith("POST /user/reset/pwd") })
        }
    }

    private fun AppDriver.awaitCode(email: String): String {
        // Codes are keyed by the lowercased address, so both the poll and the read lowercase it.
        pollUntil("a code sent to $email") { server.state.emailCodes[email.lowercase()] != null }
        return server.state.emailCodes.getValue(email.lowercase())
    }
}
