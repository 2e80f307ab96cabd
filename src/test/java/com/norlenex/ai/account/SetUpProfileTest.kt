/*
 * Logs in as a verified user whose sign-up is unfinished, answers each profile step on the
 * register screen and checks that the server stored the answers. It waits for the next question
 * between steps, because each step replaces the one before it. At the end it collects the two
 * activities the sign-up starts and relaunches the main one from its intent.
 */
package com.norlenex.ai.account

import android.Manifest
import android.content.Intent
import com.norlenex.ai.compose.main.MainActivity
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
import org.robolectric.Shadows.shadowOf

/** A signed-up user who has not set up the profile logs in, answers the steps and reaches the main screen. */
@RunWith(RobolectricTestRunner::class)
class SetUpProfileTest {
    @Test
    fun aNewUserSetsUpTheProfile(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            // the user allowed notifications before: the sign-up asks no system permission dialog
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            // finishedRegister is left unset, so the login leads to the register screen rather
            // than to the main one.
            val user = server.state.createUser("fresh@standin.example", passwordHash(md5("secret-321"))).apply { emailVerified = true }
            val login = follow(launch(SplashActivity::class.java))
            openEmailForm(login)
            type(login, 0, user.email)
            type(login, 1, "secret-321")
            click(login, app.getString(R.string.login_login))
            val register = follow(login)
            assertTrue(register is RegisterActivity)
            val next = app.getString(R.string.register_continue)
            click(register, app.getString(R.string.gender_female))
            click(register, next)
            await(register, app.getString(R.string.profile_select_birthday_question))
            // The birthday step is passed with whatever date it starts on.
            click(register, next)
            click(register, app.getString(R.string.interesting_option_every_one))
            click(register, next)
            await(register, app.getString(R.string.profile_name_input_question))
            type(register, 0, "Robin")
            click(register, next)
            await(register, app.getString(R.string.register_found))
            // the button shows once the count of characters found has run up
            pollUntil("the count of characters found run up", 60_000) { texts(register).contains(next) }
            clickExact(register, next)
            // the sign-up ends on the main screen, with the membership page on top of it
            val started = mutableListOf<Intent>()
            // Each nextStartedActivity call returns one recorded start and removes it. The loop
            // therefore gathers starts from both the application and the register screen until it
            // holds two.
            pollUntil("the main screen and the membership page started") {
                (shadowOf(app).nextStartedActivity ?: shadowOf(register).nextStartedActivity)?.let(started::add)
                started.size >= 2
            }
            // The main screen's intent is picked by its class name, so the test does not depend on
            // the order of the two starts.
            val toMain = started.firstOrNull { it.component?.className == MainActivity::class.java.name }
            assertTrue("started ${started.map { it.component }}", toMain != null && register.isFinishing)
            // Relaunching from the captured intent checks that the intent really opens the main
            // screen.
            assertTrue(launch(MainActivity::class.java, toMain) is MainActivity)
            assertTrue("the server finished the sign-up", user.finishedRegister)
            assertEquals("Robin", user.nickname)
            // The female choice reaches the server as the text FEMALE.
            assertEquals("FEMALE", user.gender)
        }
    }
}
