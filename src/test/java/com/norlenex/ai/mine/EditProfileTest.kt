package com.norlenex.ai.mine

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.norlenex.ai.compose.main.MainActivity
import com.norlenex.ai.compose.settings.MyProfileActivity
import com.norlenex.ai.compose.splash.SplashActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** On the Mine tab the user edits the nickname and birthday, and sees them after a restart. */
@RunWith(RobolectricTestRunner::class)
class EditProfileTest {
    @Test
    fun aUserEditsTheProfile(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val main = signIn()
            val user = server.state.userByEmail("member@standin.example")!!
            click(main, "Mine tab")
            click(main, app.getString(R.string.mine_edit))
            val profile = follow(main)
            assertTrue(profile is MyProfileActivity)
            // the stored profile fills the form (and would undo an earlier edit): the screen's own window shows it first
            awaitOwn(profile, "member")
            type(profile, 0, "Nova")
            // no birthday yet; in the picker the year wheel goes to 1990, the sheet's Save keeps it
            var birthday = await(profile, app.getString(R.string.user_birthday_placeholder))
            // the read-only date field itself is disabled; its box opens the picker
            while (birthday.config.getOrNull(SemanticsActions.OnClick) == null || SemanticsProperties.Disabled in birthday.config) birthday = birthday.parent!!
            birthday.config[SemanticsActions.OnClick].action!!.invoke()
            await(profile, app.getString(R.string.user_birthday_pick_title))
            val years = nodes(profile).first { (it.config.getOrNull(SemanticsProperties.CollectionInfo)?.rowCount ?: 0) > 31 }
            years.config[SemanticsActions.ScrollToIndex].action!!.invoke(1990 - 1950)
            idle()
            clickLast(profile, app.getString(R.string.user_profile_save))
            await(profile, "01/01/1990")
            clickLast(profile, app.getString(R.string.user_profile_save))
            // the save shows a spinner for a second, then the screen closes once the server took it
            pollUntil("the profile screen closed after saving") { profile.isFinishing }
            assertTrue("the profile screen closed after saving", profile.isFinishing)
            assertEquals("Nova", user.nickname)
            assertEquals("1990-01-01", user.birthday)

            // a restart: the screens close and the app starts again, still signed in
            profile.finish()
            main.finish()
            val again = follow(launch(SplashActivity::class.java), MainActivity::class.java)
            click(again, "Mine tab")
            awaitOwn(again, "Nova")
            click(again, app.getString(R.string.mine_edit))
            val reopened = follow(again)
            assertTrue(reopened is MyProfileActivity)
            awaitOwn(reopened, "01/01/1990")
            awaitOwn(reopened, "Nova")

            // February, then from February's 28 days to January's 31st
            fun pickBirthday(month: Int, day: Int?) {
                var field = await(reopened, "/1990")
                while (field.config.getOrNull(SemanticsActions.OnClick) == null || SemanticsProperties.Disabled in field.config) field = field.parent!!
                field.config[SemanticsActions.OnClick].action!!.invoke()
                await(reopened, app.getString(R.string.user_birthday_pick_title))
                // the wheels: month, day, year
                val years = nodes(reopened).first { (it.config.getOrNull(SemanticsProperties.CollectionInfo)?.rowCount ?: 0) > 31 }
                fun wheel(i: Int) = years.parent!!.children.filter { it.config.getOrNull(SemanticsProperties.CollectionInfo) != null }[i]
                wheel(0).config[SemanticsActions.ScrollToIndex].action!!.invoke(month - 1)
                idle()
                if (day != null) wheel(1).config[SemanticsActions.ScrollToIndex].action!!.invoke(day - 1)
                idle()
                clickLast(reopened, app.getString(R.string.user_profile_save))
            }
            pickBirthday(2, null)
            awaitOwn(reopened, "02/01/1990")
            pickBirthday(1, 31)
            awaitOwn(reopened, "01/31/1990")
        }
    }

    /** Waits until [activity]'s own window (not the closed screens still listed) shows exactly [text]. */
    private fun AppDriver.awaitOwn(activity: Activity, text: String) {
        fun shown(): List<String> {
            val roots = mutableListOf<ViewRootForTest>()
            fun walk(view: View) {
                if (view is ViewRootForTest) roots += view
                if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
            }
            walk(activity.window.decorView)
            return roots.flatMap { root ->
                root.measureAndLayoutForTest()
                root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false).flatMap {
                    (it.config.getOrNull(SemanticsProperties.Text).orEmpty() + listOfNotNull(it.config.getOrNull(SemanticsProperties.EditableText))).map { t -> t.text }
                }
            }
        }
        pollUntil("\"$text\" on ${activity.javaClass.simpleName}") { text in shown() }
    }

    /** Taps the last clickable node reading exactly [text] (the picker's Save sits above the screen's). */
    private fun AppDriver.clickLast(activity: Activity, text: String) {
        await(activity, text)
        tap(nodes(activity).last { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } })
    }
}
