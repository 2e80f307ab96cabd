package com.norlenex.ai.feed

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.norlenex.ai.standin.Character
import com.norlenex.ai.standin.State
import com.norlenex.ai.standin.passwordHash
import com.norlenex.ai.start.AppDriver

/**
 * The feed tests' member (password "secret-456"), signed up and with a chat with the first public
 * character, whose posts the Feed shows; not logged in yet.
 */
internal fun AppDriver.feedMember(): Pair<Character, State.User> {
    val bot = server.state.publicBots().first()
    val user = server.state.createUser("feed@standin.example", passwordHash(md5("secret-456"))).apply {
        emailVerified = true; finishedRegister = true; nickname = "feed"
    }
    server.state.dialogues["d1"] = State.Dialogue("d1", user.id, bot.id, null).apply { userMessages = 1 }
    return bot to user
}

/** Taps [open] (what opens a comment box), types [text] into the box it opened and taps the send button right of it. */
internal fun AppDriver.comment(main: Activity, text: String, open: () -> Unit) {
    val before = nodes(main).filter { it.config.getOrNull(SemanticsActions.SetText) != null }.map { it.id }
    open()
    idle(1000)
    val field = nodes(main).first { it.config.getOrNull(SemanticsActions.SetText) != null && it.id !in before }
    field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    idle()
    val box = field.boundsInRoot
    nodes(main).last { n ->
        n.config.getOrNull(SemanticsActions.OnClick) != null && n.boundsInRoot.left >= box.right - 1 &&
            n.boundsInRoot.center.y in box.top..box.bottom
    }.config[SemanticsActions.OnClick].action!!.invoke()
}
