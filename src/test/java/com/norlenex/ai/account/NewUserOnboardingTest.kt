package com.norlenex.ai.account

import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.compose.main.MainActivity
import com.norlenex.ai.compose.onboarding.OnboardingActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * On the first start a new member is offered guide characters, picks one and has the first
 * guided chat, which the server keeps as the member's dialogue with that character.
 */
@RunWith(RobolectricTestRunner::class)
class NewUserOnboardingTest {
    @Test
    fun aNewMemberIsGuidedIntoTheFirstChat(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val main = signIn(guided = false)
            assertTrue(main is MainActivity)
            val user = server.state.userByEmail("member@standin.example")!!
            // the first start's welcome sheet comes first; the popup of matched guides follows it
            clickExact(main, app.getString(R.string.meet_modal_meet_button))
            await(main, app.getString(R.string.new_user_onboarding_title))
            // the startup popups are all queued (the renewal check is the last request of that run)
            pollUntil("the renewal check asked") { server.requests.any { it.startsWith("GET /user/renewalRemind") } }
            idle(1_000)
            clickExact(main, app.getString(R.string.new_user_onboarding_button))
            val onboarding = follow(main, OnboardingActivity::class.java)
            // the first guide's card; "Next" picks it (it has no intro video, so its chat opens)
            val guide = server.state.publicBots().first { it.guide }
            await(onboarding, guide.introduce)
            clickExact(onboarding, app.getString(R.string.next))
            val chat = follow(onboarding, ChatDetailActivity::class.java)
            await(chat, guide.greeting)
            clickExact(chat, "Hi ${guide.name}!")
            pollUntil("the guide completed") { user.guideCompleted }
            val dialogue = server.state.dialoguesOf(user).single { it.botId == guide.id }
            assertEquals(listOf(guide.greeting, "Hi ${guide.name}!"), dialogue.messages.map { it.content })
        }
    }
}
