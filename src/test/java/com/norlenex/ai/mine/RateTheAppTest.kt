package com.norlenex.ai.mine

import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.compose.main.MainActivity
import com.norlenex.ai.compose.member.MemberActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.MESSAGES_BEFORE_RATING
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.standin.newDialogue
import com.norlenex.ai.start.AppDriver
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A member who has chatted enough with a character leaves that chat; the main screen then
 * asks for a rating, the member gives three stars and writes what to improve, which the server
 * records through /user/score.
 */
@RunWith(RobolectricTestRunner::class)
class RateTheAppTest {
    @Test
    fun aMemberRatesTheAppAndSendsFeedback(): Unit = StandInServer().start().use { server ->
        val email = "member@standin.example"
        // an established member: the guided first chat was had on an earlier install, today's bonus
        // popup was closed and the limited offer ran out long ago (set as soon as sign-in makes the account)
        thread {
            while (server.state.userByEmail(email)?.apply {
                    guideCompleted = true
                    dailyPopupClosedOn = server.state.today
                    limitedOfferShown["MONTHS"] = 0L
                } == null) Thread.sleep(1)
        }
        with(AppDriver(server)) {
            val first = signIn(email)
            val user = server.state.userByEmail(email)!!
            // this start's welcome sheet and member screen
            clickExact(first, app.getString(R.string.meet_modal_meet_button))
            val member = follow(first, MemberActivity::class.java)
            (member as ComponentActivity).onBackPressedDispatcher.onBackPressed()
            // the member's chat with the first character, already long enough to be asked for a rating
            val bot = server.state.publicBots().first()
            server.newDialogue(user, bot, null).userMessages = MESSAGES_BEFORE_RATING
            val chat = launch(ChatDetailActivity::class.java, ChatDetailActivity.createIntent(app, bot.id))
            await(chat, bot.greeting)
            chat.onBackPressedDispatcher.onBackPressed()
            pollUntil("the chat closed") { chat.isFinishing }
            // back on the main screen
            val main = launch(MainActivity::class.java)
            await(main, app.getString(R.string.review_v2_message_female_normal))
            assertTrue(server.requests.any { it.startsWith("POST /user/check-score-introduction-v2") })
            // the five stars are the clickable nodes of one row without text: the third
            val stars = nodes(main).filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsProperties.ContentDescription) == null }
                .groupBy { it.boundsInRoot.top }.values.first { it.size == 5 }.sortedBy { it.boundsInRoot.left }
            stars[2].config[SemanticsActions.OnClick].action!!.invoke()
            idle()
            await(main, app.getString(R.string.review_v2_message_dislike))
            // the dialog's text field (the login screen's fields are still in the window list)
            val placeholder = app.getString(R.string.review_v2_dislike_placeholder)
            val field = nodes(main).single { n -> n.config.getOrNull(SemanticsActions.SetText) != null && n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == placeholder } }
            field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("More characters, please"))
            idle()
            clickExact(main, app.getString(R.string.review_dislike_action_submit))
            await(main, app.getString(R.string.review_dislike_thanks))
            assertEquals(listOf("bad: More characters, please"), user.scores)
        }
    }
}
