package com.norlenex.ai.search

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norlenex.ai.compose.search.SearchActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Searching from Discover finds a character by name, and the result opens its chat. */
@RunWith(RobolectricTestRunner::class)
class SearchCharactersTest {
    @Test
    fun aSearchResultOpensTheChat(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val main = signIn()
            click(main, "Discover tab")
            click(main, app.getString(R.string.discover_search_placeholder))
            val search = follow(main)
            assertTrue(search is SearchActivity)
            // the field takes what is typed once the screen has focused it (it first copies the empty query)
            pollUntil("the search field focused") { nodes(search, own = true).any { it.config.getOrNull(SemanticsProperties.Focused) == true } }
            type(search, 0, "Dax")
            click(search, "Search")
            pollUntil("the search sent") { server.requests.any { it.startsWith("POST /search") } }
            screenshot(search, "search-dax")
            tapShownText(search, "Dax")
            val chat = follow(search)
            assertTrue(chat.javaClass.simpleName, chat.javaClass.simpleName.contains("Chat"))
            await(chat, "Dax")
        }
    }

    /** Taps a text shown (not typed) on the activity's own window (Discover below shows the same names), or its nearest clickable ancestor. */
    private fun AppDriver.tapShownText(activity: Activity, text: String) {
        var node: SemanticsNode? = null
        pollUntil("\"$text\" shown") { node = nodes(activity, own = true).firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }; node != null }
        tap(node!!)
    }
}
