package com.norlenex.ai.pay

import com.norlenex.ai.compose.coin.DailyTaskActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.DAILY_COINS
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The daily bonus pays once a day; a claim the same day from the main screen's
 * popup, which still offers it, gets the server's refusal.
 */
@RunWith(RobolectricTestRunner::class)
class DailyBonusTest {
    @Test
    fun theDoubledBonusPaysOnceADay(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val main = signIn()
            val user = server.state.userByEmail("member@standin.example")!!
            // the start popups, once all are queued: the welcome sheet, then today's bonus
            pollUntil("the start popups queued") { server.requests.any { it == "GET /mine/daily-bonus" } }
            clickExact(main, app.getString(R.string.meet_modal_meet_button))
            val bonus = "Get ${DAILY_COINS[0]}"
            await(main, bonus, 30_000)
            // meanwhile the bonus is claimed on the daily tasks, without the ad that doubles it
            click(main, app.getString(R.string.daily_task_title))
            val tasks = follow(main, DailyTaskActivity::class.java)
            click(tasks, bonus)
            await(tasks, app.getString(R.string.iaa_double_reward_title))
            clickExact(tasks, "Get ${DAILY_COINS[0]} coins")
            await(tasks, app.getString(R.string.daily_task_claimed), 30_000)
            assertEquals(DAILY_COINS[0], user.coins)
            // the main screen's popup still offers it: the server refuses the second claim
            click(main, bonus)
            idle(1_000)
            if (texts(main).contains(app.getString(R.string.iaa_double_reward_title))) clickExact(main, "Get ${DAILY_COINS[0]} coins")
            await(main, "already claimed", 30_000)
            assertEquals(DAILY_COINS[0], user.coins)
            assertEquals(2, server.requests.count { it.startsWith("GET /user/coins/dailyCoinsSignin") })
        }
    }
}
