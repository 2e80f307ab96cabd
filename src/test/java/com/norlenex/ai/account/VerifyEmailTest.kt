package com.norlenex.ai.account

import android.os.Bundle
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.platform.app.InstrumentationRegistry
import com.norlenex.ai.compose.register.RegisterActivity
import com.norlenex.ai.compose.splash.SplashActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A new user signs up with e-mail, types the code the server mailed and goes on to the profile set-up. */
@RunWith(RobolectricTestRunner::class)
class VerifyEmailTest {
    @Test
    fun aNewUserVerifiesTheEmailWithTheCode(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val email = "new.user@standin.example"
            val login = follow(launch(SplashActivity::class.java))
            openEmailForm(login)
            type(login, 0, email)
            type(login, 1, "secret-123")
            click(login, app.getString(R.string.login_login))
            val register = follow(login)
            assertTrue(register is RegisterActivity)
            await(register, app.getString(R.string.verify_email_title))
            val code = awaitCode(email)
            assertTrue("not verified before the code", server.state.userByEmail(email)!!.emailVerified.not())
            // one box takes input at a time: each digit goes to the box that has the field
            code.dropLast(1).forEach { type(register, 0, it.toString()) }
            // a wrong last digit is refused; deleting it clears the error, and the right one goes on
            type(register, 0, ((code.last() - '0' + 1) % 10).toString())
            val wrong = app.getString(R.string.login_valid_email_error_tip)
            await(register, wrong)
            type(register, 0, "")
            pollUntil("the error cleared once a box was emptied") { wrong !in texts(register) }
            type(register, 0, code.last().toString())
            await(register, app.getString(R.string.profile_select_gender_question))
            assertTrue(server.requests.any { it.startsWith("POST /user/valid/email") })
            assertTrue("the server marked the e-mail verified", server.state.userByEmail(email)!!.emailVerified)
            // turned (made again from its saved state), the sign-up stays at the profile set-up
            val state = Bundle().also { InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(register, it) }
            val turned = Robolectric.buildActivity(RegisterActivity::class.java, register.intent).setup(state).get()
            val question = app.getString(R.string.profile_select_gender_question)
            pollUntil("the profile set-up after the turn") { nodes(turned, own = true).any { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { question in it.text } } }
        }
    }

    private fun AppDriver.awaitCode(email: String): String {
        pollUntil("a code sent to $email") { server.state.emailCodes[email.lowercase()] != null }
        return server.state.emailCodes.getValue(email.lowercase())
    }
}
