package com.norlenex.ai.pay

import com.norlenex.ai.compose.coin.DailyTaskActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.DAILY_COINS
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The daily bonus and a finished daily task each pay once. */
@RunWith(RobolectricTestRunner::class)
class DailyTasksTest {
    @Test
    fun theDailyBonusAndATaskPayOnce(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val main = signIn()
            val user = server.state.userByEmail("member@standin.example")!!
            click(main, app.getString(R.string.daily_task_title))
            val tasks = follow(main)
            assertTrue(tasks is DailyTaskActivity)
            // day 1 of the sign-in cycle
            click(tasks, "Get ${DAILY_COINS[0]}")
            // the offer to double it with an ad: take the plain coins
            await(tasks, app.getString(R.string.iaa_double_reward_title))
            clickExact(tasks, "Get ${DAILY_COINS[0]} coins")
            await(tasks, app.getString(R.string.daily_task_claimed))
            assertEquals(DAILY_COINS[0], user.coins)
            // the daily-bonus task is now finished: claim its 3 coins
            await(tasks, "Get Daily Bonus (1/1)")
            clickExact(tasks, app.getString(R.string.complete))
            await(tasks, app.getString(R.string.done))
            assertEquals(DAILY_COINS[0] + 3, user.coins)
            // tapping the claimed bonus again pays nothing more
            clickExact(tasks, app.getString(R.string.daily_task_claimed))
            idle(1_000)
            assertEquals(DAILY_COINS[0] + 3, user.coins)
            assertEquals(1, server.requests.count { it.startsWith("POST /mission/") })
        }
    }
}
