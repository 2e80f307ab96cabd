/*
 * Runs two StandInServer instances, and the app starts on the first. The dev panel in Settings
 * then points the app at the second server. The second server knows the same account with
 * languageId "3", so reopening Settings shows Portuguese only if the app now talks to it. The
 * second server's request log confirms the switch.
 */
package com.norlenex.ai.settings

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.norlenex.ai.compose.settings.SettingsActivity
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Debug builds: the dev panel in Settings switches the app to another server address. */
@RunWith(RobolectricTestRunner::class)
class DevPanelTest {
    @Test
    fun theDevPanelSwitchesTheServer(): Unit = StandInServer().start().use { server ->
        StandInServer().start().use { other ->
            with(AppDriver(server)) {
                val main = signIn()
                // the other server knows the same account, with Portuguese as its language
                val user = server.state.userByEmail("member@standin.example")!!
                // The same email, password hash and token as on the first server let the app's
                // current session be accepted there without a new login.
                other.state.createUser(user.email, user.passwordMd5).apply {
                    token = user.token
                    finishedRegister = true
                    languageId = "3"
                }
                click(main, "Mine tab")
                click(main, "Settings")
                val settings = follow(main)
                assertTrue(settings is SettingsActivity)
                click(settings, "DevPanel")
                // The panel shows the address without a trailing slash, so both the awaited text
                // and the field match use the trimmed form.
                val current = server.baseUrl.trimEnd('/')
                await(settings, "Current: $current")
                val field = nodes(settings).first { n -> n.config.getOrNull(SemanticsProperties.EditableText)?.text == current }
                // SetText replaces the field's content as typing would, and idle lets that state
                // land before Apply.
                field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(other.baseUrl))
                idle()
                clickExact(settings, "Apply")
                await(settings, "Current: ${other.baseUrl.trimEnd('/')}")
                clickExact(settings, "Dismiss")
                // Closing Settings makes the next Settings tap start a new activity, which loads
                // its data from the new address.
                settings.finish()

                // the settings opened again ask the other server
                click(main, "Settings")
                val again = follow(main)
                await(again, "Portuguese", timeoutMs = 30_000)
                assertTrue(other.requests.any { it.startsWith("GET /mine/language/list") })
            }
        }
    }
}
