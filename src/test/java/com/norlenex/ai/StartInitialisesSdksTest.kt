package com.norlenex.ai

import com.google.firebase.FirebaseApp
import com.lorverel.ai.ads.AdsSdkProxy
import com.lorverel.ai.ads.applovin.MaxAdFactory
import com.norlenex.ai.compose.main.MainActivity
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import com.norlenex.ai.track.VolcEngineAvailability
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start path brings up Firebase, the AppLog, Adjust and MAX stand-ins and, after consent, the GMA stand-in, and reports the age signals. */
@RunWith(RobolectricTestRunner::class)
class StartInitialisesSdksTest {
    @Test
    fun theStartPathInitialisesEverySdk(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            assertTrue("Firebase", FirebaseApp.getApps(app).isNotEmpty())
            assertTrue("AppLog stand-in", VolcEngineAvailability.initialized)
            val main = signIn()
            assertTrue(main is MainActivity)
            await(main, "Aria")
            val ads = DI.koin.get<AdsSdkProxy>()
            pollUntil("the ads SDKs initialised") { ads.sdkInitialized && MaxAdFactory.sdkInitializedFlow.value }
            assertTrue("MAX stand-in", MaxAdFactory.sdkInitializedFlow.value)
            assertTrue("GMA after consent", ads.sdkInitialized)
            // the app's events reach the server with the Adjust stand-in's id
            pollUntil("an event with an adjust_id sent") { server.state.trackEvents.toList().any { Regex("\"adjust_id\":\\s*\"\\w+\"") in it } }
            // the age signals (none under Robolectric: "UNKNOWN") are reported once at start
            pollUntil("the age signals sent") { server.requests.any { it == "POST /init" } }
            assertEquals("the age signals went to the server once", 1, server.requests.count { it == "POST /init" })
        }
    }
}
