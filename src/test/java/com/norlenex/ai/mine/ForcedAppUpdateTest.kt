package com.norlenex.ai.mine

import com.norlenex.ai.compose.main.MainActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The server no longer supports the app's 1.0.0, so the main screen forces the update. */
@RunWith(RobolectricTestRunner::class)
class ForcedAppUpdateTest {
    @Test
    fun anOutdatedAppMustUpdate(): Unit = StandInServer().start().use { server ->
        server.state.latestAppVersion = "2.0.0"
        server.state.lowestAppVersion = "1.5.0"
        with(AppDriver(server)) {
            val main = signIn()
            assertTrue(main is MainActivity)
            await(main, app.getString(R.string.force_update_title))
            // the server's text for a forced update, not the reminder's
            await(main, "Please update to keep chatting")
            await(main, app.getString(R.string.force_update_button_update_now))
            assertTrue(server.requests.any { it.startsWith("GET /app-version/1.0.0") })
        }
    }
}
