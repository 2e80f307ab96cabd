package com.norlenex.ai.push

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import com.norlenex.ai.compose.coin.popup.DailyCreditsClaimPopup
import com.norlenex.ai.compose.main.MainActivity
import com.norlenex.ai.compose.member.MemberActivity
import com.norlenex.ai.compose.push.FirebaseServiceImpl
import com.norlenex.ai.compose.renewal.LimitedTimeOfferPopup
import com.norlenex.ai.network.model.push.PushType
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * The daily-bonus and limited-offer pushes each show a system notification; tapping one brings
 * the main screen back with the daily bonus popup, the other with the limited-time offer.
 */
@RunWith(RobolectricTestRunner::class)
class PushOffersTest {
    @Test
    fun bonusAndOfferPushesOpenTheirPopups(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val main = signIn() as MainActivity
            val user = server.state.userByEmail("member@standin.example")!!
            // today's bonus is claimed and yesterday's offer is over: the start shows neither by itself
            user.signedDays += server.state.today
            user.limitedOfferShown["MONTHS"] = System.currentTimeMillis() - 2 * 86_400_000L
            // the start popups: the welcome sheet, then the membership page, which the member leaves
            clickExact(main, app.getString(R.string.meet_modal_meet_button))
            follow(main, MemberActivity::class.java).finish()

            val bonus = receive(PushType.DAILY_BONUS, "Your daily bonus is waiting")
            val offer = receive(PushType.LIMITED_OFFER, "A special offer just for you")
            tap(main, bonus)
            pollUntil("the daily bonus popup") { main.mainViewModel.currentPopup.value is DailyCreditsClaimPopup }
            await(main, app.getString(R.string.daily_task_daily_bonus))
            assertTrue("the bonus came from the server", server.requests.any { it == "GET /mine/daily-bonus" })
            click(main, "Daily bonus close button")

            // the server opens a new offer, then its push is tapped
            user.limitedOfferShown["MONTHS"] = System.currentTimeMillis()
            tap(main, offer)
            pollUntil("the limited-time offer popup") { (main.mainViewModel.currentPopup.value as? LimitedTimeOfferPopup)?.skipCheck == true }
            await(main, app.getString(R.string.limited_time_offer_title))
            pollUntil("the server told the offer was shown") { server.requests.any { it.startsWith("POST /user/post-limit-time-offer") } }
        }
    }

    /** A push of [type] as Firebase delivers it; returns the system notification it shows. */
    private fun AppDriver.receive(type: PushType, body: String): Notification {
        val message = RemoteMessage.Builder("standin@fcm.googleapis.com").setMessageId("m${type.value}").setData(mapOf(
            "title" to "Norlenex",
            "body" to body,
            "payload" to """{"botId":null,"dialogueId":null,"characterName":null,"actionType":0,"messageId":"m${type.value}","pushType":${type.value}}""",
        )).build()
        Robolectric.buildService(FirebaseServiceImpl::class.java).create().get().onMessageReceived(message)
        idle(1000)
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .single { it.extras.getString(NotificationCompat.EXTRA_TEXT) == body }
        assertEquals("Norlenex", shown.extras.getString(NotificationCompat.EXTRA_TITLE))
        return shown
    }

    /** The tap: the running main screen (single task) is paused, gets the notification's intent and resumes. */
    private fun AppDriver.tap(main: Activity, notification: Notification) {
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        ReflectionHelpers.callInstanceMethod<Unit>(Activity::class.java, main, "performPause")
        ReflectionHelpers.callInstanceMethod<Unit>(main, "onNewIntent", ClassParameter.from(Intent::class.java, intent))
        ReflectionHelpers.callInstanceMethod<Unit>(Activity::class.java, main, "performResume",
            ClassParameter.from(Boolean::class.javaPrimitiveType, false), ClassParameter.from(String::class.java, "resume"))
        idle()
    }
}
