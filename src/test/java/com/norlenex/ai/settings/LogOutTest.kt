/*
 * Signs in, opens Settings > Account and signs out, then expects LoginActivity showing its email
 * login option.
 */
package com.norlenex.ai.settings

import com.norlenex.ai.compose.login.LoginActivity
import com.norlenex.ai.compose.settings.SettingsActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** From Settings > Account the user logs out and is back on the login screen. */
@RunWith(RobolectricTestRunner::class)
class LogOutTest {
    @Test
    fun aUserLogsOut(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val main = signIn()
            click(main, "Mine tab")
            click(main, "Settings")
            val settings = follow(main)
            assertTrue(settings is SettingsActivity)
            click(settings, app.getString(R.string.user_account))
            click(settings, app.getString(R.string.user_sign_out))
            // follow returns the activity opened from Settings. If the check fails, the message
            // names that activity's class.
            val login = follow(settings)
            assertTrue(login.javaClass.simpleName, login is LoginActivity)
            // Awaiting this text shows that the login screen actually drew, not only that it
            // started.
            await(login, app.getString(R.string.login_with_email))
        }
    }
}
