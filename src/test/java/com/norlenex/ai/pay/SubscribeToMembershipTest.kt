package com.norlenex.ai.pay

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

/** The membership screen, opened from Mine, shows the server's plans; a subscription Play leaves unpaid grants nothing. */
@RunWith(RobolectricTestRunner::class)
class SubscribeToMembershipTest {
    @Test
    fun anUnpaidSubscriptionGrantsNoMembership(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val main = signIn()
            // the membership page, from the Pro banner on the Mine tab
            click(main, "Mine tab")
            clickExact(main, app.getString(R.string.mine_get_pro))
            val member = follow(main, MemberActivity::class.java)
            assertEquals("me_tab_banner", member.intent.getStringExtra("fromName"))
            // the plans from /goods/list-new
            click(member, app.getString(R.string.subscribe_bottom_bar_action_toggle))
            await(member, "Weekly membership")
            await(member, "Yearly membership")
            screenshot(member, "membership-plans")
            click(member, "Monthly membership")
            click(member, app.getString(R.string.subscribe_bottom_bar_action_subscribe_shrink))
            // no Play store answers under Robolectric: the plan is unknown to it, so nothing is paid
            await(member, "not available")
            val user = server.state.userByEmail("member@standin.example")!!
            assertTrue("the plans came from the server", server.requests.any { it.startsWith("POST /goods/list") })
            assertTrue("nothing was confirmed", server.requests.none { it.startsWith("POST /product/purchases/confirm") })
            assertTrue("no order was granted", server.state.orders.values.none { it.grantedToken != null })
            assertFalse("no membership without a paid purchase", user.vipActive)
        }
    }
}
