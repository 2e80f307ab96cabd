package com.norlenex.ai.discover

import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Discover lists the server's characters and narrows them with the gender filter. */
@RunWith(RobolectricTestRunner::class)
class BrowseDiscoverTest {
    @Test
    fun theGenderFilterNarrowsTheGrid(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            server.state.festivalOn = true
            val main = signIn()
            click(main, "Discover tab")
            await(main, "Kai")
            assertTrue(server.requests.any { it.startsWith("GET /discover/discover-banners") })
            click(main, "Filter")
            click(main, app.getString(R.string.discover_filter_gender_male))
            click(main, app.getString(R.string.common_filter_apply))
            // all tabs stay composed: Discover's part runs from its filter button to the Chat tab's title
            fun discover() = texts(main).let { all -> all.subList(all.indexOf("Filter"), all.indexOf(app.getString(R.string.page_chat)).takeIf { it > 0 } ?: all.size) }
            // the grid loads again with the filter
            pollUntil("the filtered grid shown") { discover().let { s -> s.any { it.contains("Kai") } && s.none { it.contains("Aria") || it.contains("Luna") } } }
            screenshot(main, "discover-male")
            val shown = discover()
            println("discover: $shown")
            assertTrue(shown.any { it.contains("Kai") })
            assertFalse("female characters are filtered out", shown.any { it.contains("Aria") || it.contains("Luna") })
            assertTrue(server.state.users.values.single().discoverFilterUsed)
        }
    }
}
