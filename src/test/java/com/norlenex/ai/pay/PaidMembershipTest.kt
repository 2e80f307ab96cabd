/*
 * Signs in, opens the membership page from the Pro banner on the Mine tab, and buys the monthly
 * plan through PaidPlayStore, which answers it as paid. The test waits until the server marks the
 * user a member, then checks the single order's goods id and that the membership ends about thirty
 * days from now. Finally it closes the page and expects the main screen to show the active Pro
 * state. As in the coin test, PaidPlayStore.server is set before the driver starts, because
 * launchBillingFlow reads it and an unset lateinit would throw.
 */
package com.norlenex.ai.pay

import com.norlenex.ai.compose.member.MemberActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A subscription the (test's) Play store answers paid is confirmed by the server and grants membership. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PaidPlayStore::class])
class PaidMembershipTest {
    @Test
    fun aPaidSubscriptionGrantsMembership(): Unit = StandInServer().start().use { server ->
        PaidPlayStore.server = server
        with(AppDriver(server)) {
            val main = signIn()
            click(main, "Mine tab")
            click(main, app.getString(R.string.mine_get_pro))
            val member = follow(main, MemberActivity::class.java)
            // The toggle comes first so that "Monthly membership" is on screen to be clicked.
            click(member, app.getString(R.string.subscribe_bottom_bar_action_toggle))
            click(member, "Monthly membership")
            click(member, app.getString(R.string.subscribe_bottom_bar_action_subscribe_shrink))
            val user = server.state.userByEmail("member@standin.example")!!
            pollUntil("the paid subscription confirmed") { user.vipActive }
            val order = server.state.orders.values.single { it.userId == user.id }
            assertEquals("202", order.goodsId)
            // A day is 86,400,000 ms, so the remaining time must fall between 2,505,600,000 and
            // 2,592,000,000 ms. The current time is read after the grant, so up to a day of slack
            // is allowed below 30 days. vipUntil!! throws if the server set no end.
            assertTrue("about 30 days", user.vipUntil!! - System.currentTimeMillis() in 29 * 86_400_000L..30 * 86_400_000L)
            // Finishing the membership page brings back the main screen, whose Mine tab must now
            // read as Pro active.
            member.finish()
            await(main, app.getString(R.string.mine_pro_active))
        }
    }
}
