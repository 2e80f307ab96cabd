package com.norlenex.ai.chatmedia

import android.app.Activity
import android.content.ContentUris
import android.graphics.BitmapFactory
import android.os.SystemClock
import android.provider.MediaStore
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inspector.WindowInspector
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.compose.member.MemberActivity
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.network.model.chat.ChatType
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.standin.State
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The user asks the character for a photo; without coins the app offers the coin-shortage page,
 * with coins the photo is made, paid from them, shows in the chat, opens large at a tap and is saved to the gallery,
 * opens large again at a later tap, and takes a like at a long press; a picture sent with words shows them.
 */
@RunWith(RobolectricTestRunner::class)
class UnlockPhotoTest {
    @Test
    fun aMemberGetsAPhotoFromTheCharacter(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            await(signIn(), "Aria")
            val user = server.state.userByEmail("member@standin.example")!!
            user.registerCoinsPaid = true // no sign-up coins: the user starts without any
            user.coins = 0
            val bot = server.state.publicBots().first { it.name == "Aria" }
            val chat = launch(ChatDetailActivity::class.java, ChatDetailActivity.createIntent(app, bot.id))
            await(chat, "Lv.1", 15_000)
            // without coins the photo is refused and the app offers the coin-shortage membership page
            clickExact(chat, app.getString(R.string.chat_gallery))
            val member = follow(chat, MemberActivity::class.java)
            assertEquals(MemberEntryType.COINS_SHORTAGE.name, member.intent.getStringExtra("entryType"))
            val dialogue = server.state.dialoguesOf(user).single { it.botId == bot.id }
            assertTrue("no photo without coins", dialogue.messages.none { it.mediaUrl != null })
            // with coins the character sends the photo, paid from them
            server.state.earn(user, 100)
            clickExact(chat, app.getString(R.string.chat_gallery))
            pollUntil("the photo sent") { dialogue.messages.any { it.mediaUrl != null } }
            val photo = dialogue.messages.single { it.mediaUrl != null }
            assertTrue("the photo is open to the user", photo.mediaUnlocked)
            assertEquals(90, user.coins)
            // the user scrolls down to the photo
            val shown = "Chat image ready ${photo.id}"
            pollUntil("the photo shown in the chat") { scrollDown(chat); texts(chat).contains(shown) }
            assertTrue("the photo shows in the chat", texts(chat).contains(shown))
            // a tap on the photo opens it large, over the chat, with its feedback and download buttons
            val windows = WindowInspector.getGlobalWindowViews().size
            tap(chat, imageNode(chat, shown))
            var preview: List<SemanticsNode> = emptyList()
            pollUntil("the photo opened large") { preview = previewNodes(windows); preview.count { it.config.getOrNull(SemanticsActions.OnClick) != null } >= 4 }
            assertTrue("the photo opens large: ${preview.map { it.boundsInWindow }}", preview.count { it.config.getOrNull(SemanticsActions.OnClick) != null } >= 4)
            // the download button (the row's last) saves the photo to the gallery (the MediaStore), which the user is told
            preview.last { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
            await(chat, app.getString(R.string.large_image_preview_download_success))
            val gallery = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val saved = chat.contentResolver.query(gallery, arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.RELATIVE_PATH),
                "${MediaStore.MediaColumns.DISPLAY_NAME} LIKE ?", arrayOf("norlenex_image_%"), null)!!.use { row ->
                assertTrue("the photo is in the gallery", row.moveToFirst())
                assertEquals("Pictures/Norlenex", row.getString(1).removeSuffix("/"))
                ContentUris.withAppendedId(gallery, row.getLong(0))
            }
            val picture = chat.contentResolver.openInputStream(saved)!!.use { BitmapFactory.decodeStream(it) }
            assertEquals("the photo itself is saved", 96, picture?.width)
            // a tap on the preview closes it, and the photo opens large again at the next tap
            preview.first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
            pollUntil("the preview closed") { previewNodes(windows).none { it.config.getOrNull(SemanticsActions.OnClick) != null } }
            tap(chat, imageNode(chat, shown))
            pollUntil("the photo opened large again") { previewNodes(windows).count { it.config.getOrNull(SemanticsActions.OnClick) != null } >= 4 }
            previewNodes(windows).first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
            pollUntil("the preview closed again") { previewNodes(windows).none { it.config.getOrNull(SemanticsActions.OnClick) != null } }
            // a long press on the photo offers like and dislike; the like reaches the server
            val like = app.getString(R.string.global_like)
            longPress(chat, imageNode(chat, shown)) { texts(chat).contains(like) }
            clickExact(chat, like)
            pollUntil("the photo liked on the server") { photo.feedback == true }
            // a picture the character sent with words (an image-with-text record) shows them beside it
            val caption = "The lighthouse at dusk, just for you."
            synchronized(dialogue) {
                dialogue.messages += State.Message(server.state.nextId().toString(), dialogue.id, speakerBot = true, content = caption, msgType = ChatType.ImageWithText.value)
                    .also { it.mediaUrl = photo.mediaUrl; it.mediaUnlocked = true }
            }
            chat.finish()
            val again = launch(ChatDetailActivity::class.java, ChatDetailActivity.createIntent(app, bot.id))
            pollUntil("the picture's words shown in the chat") { scrollDown(again); texts(again).contains(caption) }
        }
    }

    /** Scrolls the chat's message list, once it is composed, to its last row. */
    private fun AppDriver.scrollDown(chat: Activity) {
        nodes(chat).firstOrNull { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }?.let { list ->
            list.config[SemanticsActions.ScrollToIndex].action!!.invoke(list.config[SemanticsProperties.CollectionInfo].rowCount - 1)
        }
    }

    /** The semantics nodes of the windows opened after the first [before] ones (the full-screen preview is a dialog window). */
    private fun AppDriver.previewNodes(before: Int): List<SemanticsNode> {
        idle(100)
        val roots = mutableListOf<ViewRootForTest>()
        fun walk(v: View) { if (v is ViewRootForTest) roots += v; if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        WindowInspector.getGlobalWindowViews().drop(before).forEach(::walk)
        val all = mutableListOf<SemanticsNode>()
        fun walkNode(n: SemanticsNode) { all += n; n.children.forEach(::walkNode) }
        roots.forEach { walkNode(it.semanticsOwner.unmergedRootSemanticsNode) }
        return all
    }

    /** The chat's unmerged semantics nodes that describe a ready picture (the description sits inside the merged list). */
    private fun AppDriver.imageNodes(activity: Activity): List<SemanticsNode> {
        val roots = mutableListOf<ViewRootForTest>()
        fun walk(v: View) { if (v is ViewRootForTest) roots += v; if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        walk(activity.window.decorView)
        val all = mutableListOf<SemanticsNode>()
        fun walkNode(n: SemanticsNode) { all += n; n.children.forEach(::walkNode) }
        roots.forEach { it.measureAndLayoutForTest(); walkNode(it.semanticsOwner.unmergedRootSemanticsNode) }
        return all.filter { n -> n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { it.startsWith("Chat image ready") } }
    }

    private fun AppDriver.imageNode(activity: Activity, description: String): SemanticsNode {
        var node: SemanticsNode? = null
        pollUntil("the picture \"$description\" in the chat") {
            node = imageNodes(activity).firstOrNull { n -> n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(description) }
            node != null
        }
        return checkNotNull(node) { "no picture \"$description\" in the chat: ${texts(activity)}" }
    }

    /** A finger's tap on the picture at the start of [node]'s row (the chat's pictures take taps as gestures, not as click actions). */
    private fun AppDriver.tap(activity: Activity, node: SemanticsNode) {
        val at = node.boundsInWindow.let { androidx.compose.ui.geometry.Offset(it.left + 20, it.center.y) }
        val time = SystemClock.uptimeMillis()
        fun send(action: Int, t: Long) = MotionEvent.obtain(time, t, action, at.x, at.y, 0).also { it.source = InputDevice.SOURCE_TOUCHSCREEN }
            .let { activity.window.decorView.dispatchTouchEvent(it) }
        send(MotionEvent.ACTION_DOWN, time)
        idle(50)
        send(MotionEvent.ACTION_UP, time + 50)
        idle(500)
    }
}
