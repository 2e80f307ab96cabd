package com.norlenex.ai.pay

import com.norlenex.ai.compose.main.MainActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A member whose membership ends in two days is offered the server's renewal
 * discount when the main screen opens; a purchase of it that Play leaves unpaid extends nothing.
 */
@RunWith(RobolectricTestRunner::class)
class RenewalOfferTest {
    @Test
    fun theRenewalOfferShowsAndAnUnpaidPurchaseExtendsNothing(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val first = signIn()
            val user = server.state.userByEmail("member@standin.example")!!
            val until = System.currentTimeMillis() + 2 * 86_400_000L
            user.vipUntil = until
            clickExact(first, app.getString(R.string.meet_modal_meet_button))
            // the main screen opens again
            val main = launch(MainActivity::class.java)
            await(main, app.getString(R.string.renewal_title_rejoin_now), 30_000)
            click(main, app.getString(R.string.renewal_button_claim_offer))
            // no Play store answers under Robolectric: the plan is unknown to it, so nothing is paid
            await(main, "not available", 30_000)
            assertTrue("the reminder came from the server", server.requests.any { it == "GET /user/renewalRemind" })
            assertTrue("the discount came from the server", server.requests.any { it == "POST /renew-popup/v2/discount-good" })
            assertTrue("nothing was confirmed", server.requests.none { it.startsWith("POST /product/purchases/confirm") })
            assertTrue("no order was granted", server.state.orders.values.none { it.grantedToken != null })
            assertEquals("the membership still ends as before", until, user.vipUntil)
        }
    }
}
