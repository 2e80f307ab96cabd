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

/** The coin shop, opened from Mine, shows the server's goods; a purchase Play leaves unpaid grants no coins. */
@RunWith(RobolectricTestRunner::class)
class BuyCoinsTest {
    @Test
    fun anUnpaidPurchaseGrantsNoCoins(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val main = signIn()
            // the coin shop, from the balance on the Mine tab
            click(main, "Mine tab")
            clickExact(main, app.getString(R.string.user_coins))
            val shop = follow(main, CoinActivity::class.java)
            await(shop, app.getString(R.string.user_my_coins))
            // the goods' prices from /goods/list
            await(shop, "4.99")
            screenshot(shop, "buy-coins")
            click(shop, "4.99")
            // no Play store answers under Robolectric: the product is unknown to it, so nothing is paid
            await(shop, "not available")
            screenshot(shop, "buy-coins-after")
            val user = server.state.userByEmail("member@standin.example")!!
            assertTrue("the goods came from the server", server.requests.any { it.startsWith("POST /goods/list") })
            assertTrue("nothing was confirmed", server.requests.none { it.startsWith("POST /product/purchases/confirm") })
            assertTrue("no order was granted", server.state.orders.values.none { it.grantedToken != null })
            assertEquals(0, user.coins)
        }
    }
}
