/*
 * Signs in and, from Settings, taps tell-friends, privacy and terms. Sharing is checked through
 * the clipboard's first item, which must hold campaign set to the user's id. Each page is checked
 * by the URL last loaded into the WebView that webView finds on the opened WebActivity.
 */
package com.norlenex.ai.settings

import android.app.Activity
import android.content.ClipboardManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.norlenex.ai.compose.settings.SettingsActivity
import com.norlenex.ai.compose.web.WebActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** From Settings the user shares the app, and opens the privacy policy and the terms in the web page. */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest {
    @Test
    fun aUserOpensPrivacyAndTerms(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val main = signIn()
            click(main, "Mine tab")
            click(main, "Settings")
            val settings = follow(main)
            assertTrue(settings is SettingsActivity)
            // sharing copies the invitation link, tagged with the user's id
            click(settings, app.getString(R.string.user_tell_friends))
            await(settings, app.getString(R.string.user_share_success))
            val user = server.state.userByEmail("member@standin.example")!!
            // The !! calls fail the test if the share put nothing on the clipboard.
            val link = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
            assertTrue(link, link.contains("campaign=${user.id}"))

            click(settings, app.getString(R.string.user_privacy))
            val privacy = follow(settings)
            assertTrue(privacy is WebActivity)
            assertEquals("https://www.app-vendor.example/app/privacy.html", shadowOf(webView(privacy)).lastLoadedUrl)
            // Closing the privacy page returns to Settings, so the terms tap is made there and
            // follow picks up the new page.
            privacy.finish()

            click(settings, app.getString(R.string.user_term))
            val terms = follow(settings)
            assertTrue(terms is WebActivity)
            assertEquals("https://www.app-vendor.example/app/terms.html", shadowOf(webView(terms)).lastLoadedUrl)
        }
    }

    /** The page's WebView, once the screen has put it up. */
    private fun AppDriver.webView(activity: Activity): WebView {
        // Searches depth first: it returns the view if it is a WebView, otherwise it searches each
        // child in order and returns the first match.
        fun find(view: View): WebView? = view as? WebView
            ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var found: WebView? = null
        // The search runs again on each poll, since the WebView may be added after the activity
        // starts.
        pollUntil("a WebView on ${activity.javaClass.simpleName}") { found = find(activity.window.decorView); found != null }
        return found!!
    }
}
