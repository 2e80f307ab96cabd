package com.norlenex.ai.iaa

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Where the server's config turns the chat banner on, a non-member sees a banner ad atop the chat. */
@RunWith(RobolectricTestRunner::class)
class ChatBannerAdTest {
    @Test
    fun theChatShowsABannerAd(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            // what a device does at process start and Robolectric leaves out: the startup provider runs, so
            // the process lifecycle (and with it the app's foreground state, which banners wait for) follows the activities
            Robolectric.setupContentProvider(InitializationProvider::class.java, "com.norlenex.ai.androidx-startup")
            server.state.chatBannerOn = true
            signIn()
            val chat = launch(ChatDetailActivity::class.java, ChatDetailActivity.createIntent(app, "bot1"))
            await(chat, app.getString(R.string.chat_banner_remove_ads), 30_000)
            // the ad itself fills the banner (the promotion stands in only while no ad is there)
            pollUntil("the banner ad shown") { shownAd(chat) != null }
            assertTrue("the banner ad shows", shownAd(chat) != null)
            assertTrue("the app asked the server for the banner", server.requests.contains("POST /iaa/canWatchAd"))
        }
    }

    /** The stand-in AdMob banner ("Test ad") when it is on screen. */
    private fun shownAd(activity: Activity): View? {
        fun find(view: View): View? {
            if (view is TextView && view.text == "Test ad" && view.isShown) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
            return null
        }
        return find(activity.window.decorView)
    }
}
