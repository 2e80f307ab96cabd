package com.norlenex.ai.account

import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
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
            // the guide's bubble is touched while its words are still awaited (it is empty, so its
            // text has no width and is found by its position), and once they are in, a long press
            // opens its menu
            var waiting: SemanticsNode? = null
            pollUntil("the guide's bubble awaiting its words") {
                waiting = nodes(chat, own = true, unmerged = true).firstOrNull { it.config.getOrNull(SemanticsProperties.Text)?.singleOrNull()?.text == "" }
                waiting != null
            }
            val at = waiting!!.let { it.positionInWindow + Offset(0f, it.size.height / 2f) }
            val down = SystemClock.uptimeMillis()
            chat.window.decorView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x, at.y, 0))
            chat.window.decorView.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at.x, at.y, 0))
            await(chat, guide.greeting)
            longPress(chat, guide.greeting, app.getString(R.string.global_copy))
            clickExact(chat, app.getString(R.string.global_copy))
            clickExact(chat, "Hi ${guide.name}!")
            pollUntil("the guide completed") { user.guideCompleted }
            val dialogue = server.state.dialoguesOf(user).single { it.botId == guide.id }
            assertEquals(listOf(guide.greeting, "Hi ${guide.name}!"), dialogue.messages.map { it.content })
        }
    }
}
