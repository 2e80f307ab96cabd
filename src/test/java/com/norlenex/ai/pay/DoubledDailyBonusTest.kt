package com.norlenex.ai.pay

import android.provider.Settings
import com.google.android.libraries.ads.mobile.sdk.common.StandInAds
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

/** The daily bonus, doubled through a rewarded ad. */
@RunWith(RobolectricTestRunner::class)
class DoubledDailyBonusTest {
    @Test
    fun aWatchedAdDoublesTheDailyBonus(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            // a device has an Android id (Robolectric leaves it unset); the ads are tied to user and device
            Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "standin-device")
            // AdMob reports each reward to the server's verification callback
            StandInAds.ssvCallbackUrl = server.baseUrl + "iaa/admob/ssv"
            val main = signIn()
            val user = server.state.userByEmail("member@standin.example")!!
            click(main, app.getString(R.string.daily_task_title))
            val tasks = follow(main)
            assertTrue(tasks is DailyTaskActivity)
            // day 1 of the sign-in cycle, and the offer to double it with an ad: take the ad
            click(tasks, "Get ${DAILY_COINS[0]}")
            await(tasks, app.getString(R.string.iaa_double_reward_title))
            clickExact(tasks, "Get ${DAILY_COINS[0] * 2} coins")
            await(tasks, app.getString(R.string.daily_task_claimed), 30_000)
            assertTrue("the ad was watched", server.state.adSessions.values.any { it.scene == "DAILY_BONUS" && it.status == "REWARDED" })
            assertTrue("AdMob reported the reward", server.requests.any { it.startsWith("GET /iaa/admob/ssv") })
            assertEquals(DAILY_COINS[0] * 2, user.coins)
            // the balance beside the screen's title counts up to the doubled bonus
            val title = app.getString(R.string.daily_task_title)
            pollUntil("the balance shown") { texts(tasks).zipWithNext().any { it == title to "${DAILY_COINS[0] * 2}" } }
            assertEquals(1, server.requests.count { it.startsWith("GET /user/coins/dailyCoinsSignin") })
        }
    }
}
