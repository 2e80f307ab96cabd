package com.norlenex.ai.iaa

import com.lorverel.ai.ads.AdsConsentGate
import com.norlenex.ai.compose.main.MainActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * In a consent region the main screen's start asks the server whether to ask for ad
 * consent, shows the consent form after the welcome sheet, and once it is answered ads may be
 * requested.
 */
@RunWith(RobolectricTestRunner::class)
class AdConsentAtStartTest {
    @Test
    fun aUserInAConsentRegionIsAskedAtStartAndAdsMayThenBeRequested(): Unit = StandInServer().start().use { server ->
        val email = "member@standin.example"
        server.state.consentRegion = true
        with(AppDriver(server)) {
            assertFalse("no ads before consent", AdsConsentGate.canRequestAds)
            val main = signIn(email)
            assertTrue(main is MainActivity)
            // the welcome sheet comes first; the consent form follows it
            clickExact(main, app.getString(R.string.meet_modal_meet_button))
            pollUntil("the consent form finished") { consentFormsFinished().isNotEmpty() }
            assertEquals("the form was shown and answered", listOf("Shown"), consentFormsFinished())
            assertTrue("the server knows the user was asked", server.state.userByEmail(email)!!.umpAsked)
            assertEquals(1, server.requests.count { it.startsWith("GET /iaa/umpConfig") })
            assertTrue("ads may be requested", AdsConsentGate.canRequestAds)
        }
    }

    /** The results the ads library logs each time the consent form closes. */
    private fun consentFormsFinished() = ShadowLog.getLogsForTag("AdMobGateway")
        .mapNotNull { Regex("Consent form finished: result=(\\w+)").find(it.msg)?.groupValues?.get(1) }
}
