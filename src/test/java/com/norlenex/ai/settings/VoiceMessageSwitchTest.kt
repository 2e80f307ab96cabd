/*
 * Signs in with receiveVoice on, opens Settings > Chat settings and taps the receive-voice row.
 * The switch must go from On to Off, and the server's user record must follow.
 */
package com.norlenex.ai.settings

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import com.norlenex.ai.compose.settings.SettingsActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** In Settings > Chat settings the user turns off receiving voice messages. */
@RunWith(RobolectricTestRunner::class)
class VoiceMessageSwitchTest {
    @Test
    fun aUserTurnsOffVoiceMessages(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val main = signIn()
            val user = server.state.userByEmail("member@standin.example")!!
            // Precondition: a new user starts with voice messages on, so turning them off is a
            // real change.
            assertTrue(user.receiveVoice)
            click(main, "Mine tab")
            click(main, "Settings")
            val settings = follow(main)
            assertTrue(settings is SettingsActivity)
            click(settings, app.getString(R.string.user_chat_setting))
            await(settings, app.getString(R.string.user_receive_voice_msg))
            // the switch shows the server's setting: on
            val switchState = { nodes(settings).firstNotNullOfOrNull { it.config.getOrNull(SemanticsProperties.ToggleableState) } }
            pollUntil("the switch on") { switchState() == ToggleableState.On }
            assertTrue(switchState() == ToggleableState.On)
            click(settings, app.getString(R.string.user_receive_voice_msg))
            pollUntil("the switch off") { switchState() == ToggleableState.Off }
            assertTrue("the switch went off", switchState() == ToggleableState.Off)
            // This is read once, after the switch shows Off, so the server's update is expected to
            // have landed by then.
            assertFalse(user.receiveVoice)
        }
    }
}
