package com.norlenex.ai.pay

import com.norlenex.ai.compose.main.MainActivity
import com.norlenex.ai.compose.member.MemberActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A non-member who has seen the membership page gets the server's limited-time
 * offer when the main screen opens next; a purchase of it that Play leaves unpaid grants nothing.
 */
@RunWith(RobolectricTestRunner::class)
class LimitedTimeOfferTest {
    @Test
    fun theOfferShowsAndAnUnpaidPurchaseGrantsNothing(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val first = signIn()
            val user = server.state.userByEmail("member@standin.example")!!
            // today's bonus popup was closed: the start popups are the welcome sheet, then the membership page
            user.dailyPopupClosedOn = server.state.today
            clickExact(first, app.getString(R.string.meet_modal_meet_button))
            follow(first, MemberActivity::class.java)
            // the main screen opens again
            val main = launch(MainActivity::class.java)
            await(main, app.getString(R.string.limited_time_offer_title), 30_000)
            // it counts down the hour from when the server first offered it
            await(main, app.getString(R.string.limited_time_offer_time_left))
            click(main, app.getString(R.string.limited_time_offer_claim_button).substringBefore('{').trim())
            // no Play store answers under Robolectric: the plan is unknown to it, so nothing is paid
            await(main, "not available", 30_000)
            assertTrue("the offer was checked on the server", server.requests.any { it == "POST /user/check-months-limit-time-offer" })
            assertTrue("the offer's good came from the server", server.requests.any { it == "POST /goods/discountGood" })
            assertTrue("the server was told the offer was shown", server.requests.any { it == "POST /user/post-limit-time-offer" })
            assertTrue("the server keeps the offer's start", "MONTHS" in user.limitedOfferShown)
            assertTrue("nothing was confirmed", server.requests.none { it.startsWith("POST /product/purchases/confirm") })
            assertTrue("no order was granted", server.state.orders.values.none { it.grantedToken != null })
            assertFalse("no membership without a paid purchase", user.vipActive)
            assertEquals(0, user.coins)
        }
    }
}
