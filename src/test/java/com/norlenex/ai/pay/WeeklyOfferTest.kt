package com.norlenex.ai.pay

import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.compose.main.MainActivity
import com.norlenex.ai.compose.member.MemberActivity
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.CHAT_PAUSE_MINUTES
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.standin.weeklyDiscount
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A non-member whose free messages have run out meets the chat's limit, which opens
 * the membership page, and is offered the server's weekly discount in the chat; a purchase of it that
 * Play leaves unpaid grants nothing.
 */
@RunWith(RobolectricTestRunner::class)
class WeeklyOfferTest {
    @Test
    fun theWeeklyOfferShowsInTheChatAndAnUnpaidPurchaseGrantsNothing(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val first = signIn()
            val user = server.state.userByEmail("member@standin.example")!!
            // yesterday's limited-time offer is over, today's bonus popup was closed, and today's free messages are used up
            user.limitedOfferShown["MONTHS"] = System.currentTimeMillis() - 2 * 86_400_000L
            user.dailyPopupClosedOn = server.state.today
            user.freeMessagesUsed = server.state.freeMessagesPerWindow
            user.chatBlockedUntil = System.currentTimeMillis() + CHAT_PAUSE_MINUTES * 60_000L
            // the start popups: the welcome sheet, then the membership page
            clickExact(first, app.getString(R.string.meet_modal_meet_button))
            follow(first, MemberActivity::class.java)
            // the main screen opens again: the weekly offer starts and is shown
            val main = launch(MainActivity::class.java)
            pollUntil("the weekly offer shown") { server.requests.any { it == "POST /user/post-limit-time-offer" } }
            assertTrue("the server keeps the offer's start", "WEEK" in user.limitedOfferShown)

            // the user opens a chat and meets the limit: the membership page opens for it
            val aria = server.state.publicBots().first { it.name == "Aria" }
            clickExact(main, "Chat")
            val chat = follow(main, ChatDetailActivity::class.java)
            await(chat, aria.greeting)
            send(chat, "Are you there?")
            await(chat, app.getString(R.string.chat_free_limit_reached_toast))
            val member = follow(chat, MemberActivity::class.java)
            assertEquals(MemberEntryType.MESSAGE_LIMIT.name, member.intent.getStringExtra("entryType"))
            await(member, app.getString(R.string.member_title_message_limit))
            member.finish()

            // back in the chat, the weekly discount from the server stands in the limit's place
            await(chat, weeklyDiscount.goodsName!!)
            click(chat, app.getString(R.string.chat_limit_offer_claim_button))
            // no Play store answers under Robolectric: the plan is unknown to it, so nothing is paid
            await(chat, "not available", 30_000)
            assertTrue("the offer came with the chat's limit", server.requests.any { it == "GET /v1/chat/get-action-when-free-rounds-exhausted" })
            assertTrue("nothing was confirmed", server.requests.none { it.startsWith("POST /product/purchases/confirm") })
            assertTrue("no order was granted", server.state.orders.values.none { it.grantedToken != null })
            assertFalse("no membership without a paid purchase", user.vipActive)
            assertEquals("the message was not sent", 0, server.state.dialoguesOf(user).sumOf { it.userMessages })
        }
    }
}
