package com.norlenex.ai.settings

import androidx.appcompat.app.AppCompatDelegate
import com.norlenex.ai.compose.settings.SettingsActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** In Settings the user picks Spanish; the server keeps it and the server's texts turn Spanish. */
@RunWith(RobolectricTestRunner::class)
class ChangeLanguageTest {
    @Test
    fun aUserChangesTheLanguage(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val main = signIn()
            val user = server.state.userByEmail("member@standin.example")!!
            click(main, "Mine tab")
            click(main, "Settings")
            val settings = follow(main)
            assertTrue(settings is SettingsActivity)
            // the row shows the language the server has for the user
            await(settings, "English", timeoutMs = 30_000)
            click(settings, app.getString(R.string.user_language_select))
            click(settings, "Spanish")
            // the server keeps it, and the list it sends again marks it
            pollUntil("the language list asked again") { server.requests.count { it.startsWith("GET /mine/language/list") } >= 2 }
            assertEquals("2", user.languageId)
            await(settings, "Spanish", timeoutMs = 30_000)
            // the app's locale follows
            assertEquals("es", AppCompatDelegate.getApplicationLocales().toLanguageTags())
            settings.finish()
            // the category names come from the server's texts, now in Spanish
            click(main, "Discover tab")
            click(main, "Filter")
            await(main, "Fantasía", timeoutMs = 30_000)
        }
    }
}
