/*
 * Signs in, opens Settings > Account and deletes the account, which takes the agreement page, its
 * radio button and a confirm dialog. The test then expects the login screen and the user's
 * deletionRequested flag set on the server.
 */
package com.norlenex.ai.settings

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norlenex.ai.compose.login.LoginActivity
import com.norlenex.ai.compose.settings.SettingsActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** From Settings > Account the user deletes the account: the server gets the request and the app signs out. */
@RunWith(RobolectricTestRunner::class)
class DeleteAccountTest {
    @Test
    fun aUserDeletesTheAccount(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val main = signIn()
            click(main, "Mine tab")
            click(main, "Settings")
            val settings = follow(main)
            assertTrue(settings is SettingsActivity)
            click(settings, app.getString(R.string.user_account))
            clickExact(settings, app.getString(R.string.user_delete_account))
            // Waiting for the agreement's last part means the page is shown before its radio
            // button is looked up.
            await(settings, app.getString(R.string.user_delete_account_content_part9))
            // the "I have read and agree" radio button
            nodes(settings).first { it.config.getOrNull(SemanticsProperties.Selected) != null }.config[SemanticsActions.OnClick].action!!.invoke()
            // idle lets the selection settle before the delete button is pressed.
            idle()
            clickExact(settings, "Delete Account")
            click(settings, app.getString(R.string.general_confirm))
            val login = follow(settings)
            assertTrue(login.javaClass.simpleName, login is LoginActivity)
            // The user record is still found by email after the request, so the !! holds, and only
            // the flag is checked.
            assertTrue("the server was asked to delete the account", server.state.userByEmail("member@standin.example")!!.deletionRequested)
        }
    }
}
