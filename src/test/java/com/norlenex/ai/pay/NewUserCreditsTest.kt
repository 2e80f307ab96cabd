package com.norlenex.ai.pay

import android.Manifest
import com.norlenex.ai.compose.main.MainActivity
import com.norlenex.ai.compose.splash.SplashActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.REGISTER_COINS
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A user who has just signed up is shown and claims the new-user credits the sign-up paid. */
@RunWith(RobolectricTestRunner::class)
class NewUserCreditsTest {
    @Test
    fun theNewUserCreditsPayOnce(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            // a new e-mail signs up and verifies it with the code sent
            val email = "fresh@standin.example"
            val login = follow(launch(SplashActivity::class.java))
            openEmailForm(login)
            type(login, 0, email)
            type(login, 1, "secret-321")
            click(login, app.getString(R.string.login_login))
            val register = follow(login)
            await(register, app.getString(R.string.verify_email_title))
            pollUntil("a code sent") { server.state.emailCodes[email] != null }
            val code = server.state.emailCodes.getValue(email)
            code.forEach { type(register, 0, it.toString()) }
            await(register, app.getString(R.string.profile_select_gender_question))
            val user = server.state.userByEmail(email)!!
            // the server has no guide chat for this user (taken before), so the app's onboarding is done
            user.guideCompleted = true
            val next = app.getString(R.string.register_continue)
            click(register, app.getString(R.string.gender_female))
            click(register, next)
            await(register, app.getString(R.string.profile_select_birthday_question))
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
            val main = follow(register, MainActivity::class.java)
            // the sign-up paid the new-user credits into the balance
            assertEquals(REGISTER_COINS, user.coins)
            clickExact(main, app.getString(R.string.meet_modal_meet_button))
            // the welcome gift shows the credits; claiming it shows them in the balance
            await(main, app.getString(R.string.new_user_credits_welcome_title), 30_000)
            await(main, "$REGISTER_COINS free coins")
            clickExact(main, app.getString(R.string.new_user_credits_get_button))
            // the "Claimed!" page plays the claim animation once (the libpag stand-in's run has no
            // length, so it ends at once) and the gift closes
            val gift = listOf(R.string.new_user_credits_welcome_title, R.string.new_user_credits_claim_successfully).map(app::getString)
            pollUntil("the gift closed") { texts(main).none { it in gift } }
            assertTrue("the balance shows them", texts(main).containsAll(listOf(app.getString(R.string.user_coins), "$REGISTER_COINS")))
            assertTrue("the server paid them", user.registerCoinsPaid)
            // the next start offers it no more (its popup check is over once the renewal check, after it, asks)
            val seen = server.requests.size
            val again = launch(MainActivity::class.java)
            pollUntil("the renewal check asked") { server.requests.drop(seen).any { it.startsWith("GET /user/renewalRemind") } }
            idle()
            assertTrue("the gift shows once", texts(again).none { it in gift })
        }
    }
}
