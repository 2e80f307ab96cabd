package com.norlenex.ai.pay

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norlenex.ai.compose.festival.FestivalActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.FESTIVAL_ACTIVITY
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.standin.XMAS_NORMAL_COINS
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** With the Xmas festival on, a user takes its free coins once. */
@RunWith(RobolectricTestRunner::class)
class XmasFestivalTest {
    @Test
    fun theFestivalPaysItsFreeCoinsOnce(): Unit = StandInServer().start().use { server ->
        server.state.festivalOn = true
        with(AppDriver(server)) {
            signIn()
            // the coin amounts come with the configuration the main screen loads before its popup check
            pollUntil("the configuration loaded") { server.requests.any { it.startsWith("GET /app-version/") } }
            val user = server.state.userByEmail("member@standin.example")!!
            val festival = launch(FestivalActivity::class.java)
            val claim = app.getString(R.string.daily_task_mission_claim)
            await(festival, "Free users get $XMAS_NORMAL_COINS")
            clickExact(festival, claim)
            // a free user is offered Pro first: go on with the free coins
            click(festival, "Continue and get $XMAS_NORMAL_COINS")
            await(festival, "You claimed $XMAS_NORMAL_COINS coins")
            assertEquals(XMAS_NORMAL_COINS, user.coins)
            assertTrue(FESTIVAL_ACTIVITY in user.activityCoinsClaimed)
            // the button now says claimed and can't pay again
            assertFalse("the claim button is gone", hasExact(festival, claim))
            assertEquals(1, server.requests.count { it.startsWith("POST /user/coins/obtain-activity-coins") })
        }
    }

    private fun AppDriver.hasExact(activity: Activity, text: String) =
        nodes(activity).any { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
}
