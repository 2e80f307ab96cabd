package com.norlenex.ai.pay

import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.Order
import com.norlenex.ai.standin.PlayPurchase
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.standin.goods
import com.norlenex.ai.standin.newId
import com.norlenex.ai.start.AppDriver
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A yearly member is offered the server's lifetime plan when the main screen
 * opens; a purchase of it that Play leaves unpaid grants nothing.
 */
@RunWith(RobolectricTestRunner::class)
class LifetimeOfferTest {
    @Test
    fun aYearlyMemberIsOfferedLifetimeAndAnUnpaidPurchaseGrantsNothing(): Unit = StandInServer().start().use { server ->
        val email = "member@standin.example"
        val yearly = goods.single { it.days == 365 }
        val lifetime = goods.single { it.displayWhenRetracted }
        val until = System.currentTimeMillis() + 300 * 86_400_000L
        // a member who bought the yearly plan (set as soon as sign-in makes the account)
        thread {
            while (server.state.userByEmail(email)?.apply {
                    server.state.playPurchases["yearly-token"] = PlayPurchase(yearly.productId, paid = true)
                    Order(server.newId(), id, yearly.id, null).apply { grantedToken = "yearly-token" }.also { server.state.orders[it.orderNo] = it }
                    vipUntil = until
                } == null) Thread.sleep(1)
        }
        with(AppDriver(server)) {
            val main = signIn(email)
            // the start popups: the welcome sheet first
            clickExact(main, app.getString(R.string.meet_modal_meet_button))
            // the lifetime plan from the server, with its coins a month
            await(main, app.getString(R.string.coin_banner_life_pro_name), 30_000)
            await(main, lifetime.goodsName!!)
            await(main, "${lifetime.coins} coins every month")
            clickExact(main, app.getString(R.string.subscribe_bottom_bar_action_go_lifetime))
            // no Play store answers under Robolectric: the plan is unknown to it, so nothing is paid
            await(main, "not available", 30_000)
            val user = server.state.userByEmail(email)!!
            assertTrue("the server counts the offer shown today", "LIFETIME_POP" in user.limitedOfferShown)
            assertTrue("the plan came from the server", server.requests.any { it.startsWith("POST /goods/list-new") })
            assertTrue("nothing was confirmed", server.requests.none { it.startsWith("POST /product/purchases/confirm") })
            assertEquals("no other order was granted", listOf("yearly-token"), server.state.orders.values.mapNotNull { it.grantedToken })
            assertFalse("no lifetime membership without a paid purchase", user.lifetimeVip)
            assertEquals("the yearly membership ends as before", until, user.vipUntil)
        }
    }
}
