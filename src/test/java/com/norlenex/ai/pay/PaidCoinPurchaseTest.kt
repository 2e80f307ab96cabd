/*
 * Signs in, opens the coin shop from the Mine tab and buys the 4.99 item through PaidPlayStore,
 * which answers the purchase as paid and records Play's paid token in the server's state. The test
 * then waits for the server to raise the user's coins, checks that the shop shows the new balance,
 * and ties the user's single order back to that paid token. PaidPlayStore.server must be set
 * before the driver starts, because the store writes into that server's state while the purchase
 * runs.
 */
package com.norlenex.ai.pay

import com.norlenex.ai.compose.member.CoinActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A coin purchase the (test's) Play store answers paid is confirmed by the server and raises the balance. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PaidPlayStore::class])
class PaidCoinPurchaseTest {
    @Test
    fun aPaidPurchaseRaisesTheBalance(): Unit = StandInServer().start().use { server ->
        PaidPlayStore.server = server
        with(AppDriver(server)) {
            val main = signIn()
            click(main, "Mine tab")
            clickExact(main, app.getString(R.string.user_coins))
            // follow returns the CoinActivity that the click on the coins entry started, so the
            // next clicks go to the shop screen.
            val shop = follow(main, CoinActivity::class.java)
            click(shop, "4.99")
            val user = server.state.userByEmail("member@standin.example")!!
            // 100 coins, and a tenth more for the first coin purchase
            pollUntil("the paid purchase confirmed") { user.coins == 110 }
            // The server's count can change before the screen shows it, so the shop is also
            // awaited for the new balance.
            await(shop, "110")
            screenshot(shop, "paid-coins")
            // single fails on zero or several orders, so the purchase must have made exactly one
            // order for this user.
            val order = server.state.orders.values.single { it.userId == user.id }
            assertEquals("101", order.goodsId)
            // getValue throws if the granted token is absent from playPurchases. PaidPlayStore's
            // launchBillingFlow stores each token it issues there with paid = true, so this ties
            // the server's grant to the store's own token.
            assertTrue("granted for Play's paid token", server.state.playPurchases.getValue(checkNotNull(order.grantedToken)).paid)
        }
    }
}
