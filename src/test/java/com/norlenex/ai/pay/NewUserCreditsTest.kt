package com.norlenex.ai.pay

import android.Manifest
import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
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

/** Issue 15, job 29: a user who has just signed up is shown and claims the new-user credits the sign-up paid. */
@RunWith(RobolectricTestRunner::class)
class NewUserCreditsTest {
    @Test
    fun theNewUserCreditsPayOnce(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            // a new e-mail signs up and verifies it with the code sent
            val email = "fresh@standin.example"
            val login = follow(launch(SplashActivity::class.java))
            repeat(10) {
                if (nodes(login).any { it.config.getOrNull(SemanticsActions.SetText) != null }) return@repeat
                click(login, app.getString(R.string.login_with_email))
                idle(500)
            }
            type(login, 0, email)
            type(login, 1, "secret-321")
            click(login, app.getString(R.string.login_login))
            val register = follow(login)
            await(register, app.getString(R.string.verify_email_title))
            val code = waitUntil { server.state.emailCodes[email] }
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
            clickExact(register, next, 60_000)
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
            waitUntil { Unit.takeIf { texts(main).none { it in gift } } }
            assertTrue("the balance shows them", texts(main).containsAll(listOf(app.getString(R.string.user_coins), "$REGISTER_COINS")))
            assertTrue("the server paid them", user.registerCoinsPaid)
            // the next start offers it no more (its popup check is over once the renewal check, after it, asks)
            val seen = server.requests.size
            val again = launch(MainActivity::class.java)
            waitUntil { Unit.takeIf { server.requests.drop(seen).any { it.startsWith("GET /user/renewalRemind") } } }
            idle()
            assertTrue("the gift shows once", texts(again).none { it in gift })
        }
    }

    /** Waits (up to 30 s) until [value] gives something, and returns it. */
    private fun <T : Any> AppDriver.waitUntil(value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 30_000
        while (true) {
            value()?.let { return it }
            check(System.currentTimeMillis() < deadline) { "timed out; server saw ${server.requests}" }
            idle(200)
        }
    }

    /** Taps the nearest clickable ancestor of the node whose text is exactly [text], once it shows. */
    private fun AppDriver.clickExact(activity: Activity, text: String, timeoutMs: Long = 30_000) {
        val deadline = System.currentTimeMillis() + timeoutMs
        fun find() = nodes(activity).firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        var node = find()
        while (node == null && System.currentTimeMillis() < deadline) {
            idle(200)
            node = find()
        }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        checkNotNull(node) { "no \"$text\" button on ${activity.javaClass.simpleName}: ${texts(activity)}" }.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }
}
