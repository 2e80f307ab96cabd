/*
 * Creates a character whose pictures are drawn from the user's own photo, on top of the usual
 * steps. The test answers the system photo picker itself: it registers a small JPEG under a
 * content URI and returns that URI as the picker's result. It then checks the server's upload
 * store, the avatar batch's base image and the image-check request. sheetNodes reads the dialog
 * windows the screen opened, pollFor returns what it waited for, and tapExact taps the last exact
 * match.
 */
package com.norlenex.ai.bot

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.inspector.WindowInspector
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.norlenex.ai.compose.bot.CreateBotActivity
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.AVATAR_DRAW_MILLIS
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/** With a photo: the user picks a photo of their own as the face reference, and the pictures are made from it. */
@RunWith(RobolectricTestRunner::class)
class CreateCharacterWithPhotoTest {
    @Test
    fun aCharacterIsMadeFromAnUploadedPhoto(): Unit = StandInServer().start().use { server ->
        AVATAR_DRAW_MILLIS = 100
        with(AppDriver(server)) {
            val main = signIn()
            click(main, app.getString(R.string.home_create))
            tapExact(main, app.getString(R.string.chat_continue))
            val create = follow(main)
            assertTrue(create is CreateBotActivity)
            click(create, app.getString(R.string.gender_female))
            click(create, app.getString(R.string.next))
            await(create, app.getString(R.string.create_bot_age_question))
            click(create, app.getString(R.string.create_bot_gender_continue))
            // the face-reference box, the first clickable after its description, opens the system photo picker
            val clickables = pollFor("the facial reference option") { nodes(create, own = true).filter { it.clickable }.takeIf { nodes -> nodes.any { it.says(app.getString(R.string.create_bot_facial_reference_desc)) } } }
            // The option is the clickable right after the description. indexOfFirst finds that
            // index because the poll waited until a clickable node with exactly that text existed.
            tap(clickables[clickables.indexOfFirst { it.says(app.getString(R.string.create_bot_facial_reference_desc)) } + 1])
            // The picker's start is taken off the recorded starts; checkNotNull fails the test if
            // tapping the option started nothing for a result.
            val picker = checkNotNull(shadowOf(create).nextStartedActivityForResult) { "no photo picker" }
            val photo = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/1")
            // A 64 by 64 picture in one flat colour, compressed at JPEG quality 90, gives the
            // bytes the app reads back.
            val jpeg = ByteArrayOutputStream().also { out ->
                Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 120, 90)) }
                    .compress(Bitmap.CompressFormat.JPEG, 90, out)
            }.toByteArray()
            // The supplier builds a fresh stream on each call, so the app can open the URI more
            // than once.
            shadowOf(app.contentResolver).registerInputStreamSupplier(photo) { ByteArrayInputStream(jpeg) }
            // The result goes back to the request that started the picker, carrying RESULT_OK and
            // the URI as its data.
            shadowOf(create).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(photo))
            // idle lets the app take in the result before generating is asked for.
            idle()
            click(create, app.getString(R.string.create_bot_generate))
            val circle = pollFor("a finished picture") { sheetNodes(create).firstOrNull { n -> n.clickable && generateSequence(n.parent) { it.parent }.any { it.clickable } } }
            // the photo went up, passed the image check and guided the pictures
            val upload = server.state.uploads.keys.single()
            val batch = server.state.avatarBatches.values.single()
            // The batch's base image is the upload's URL: the server's base URL, then uploads/,
            // then the upload key.
            assertEquals("${server.baseUrl}uploads/$upload", batch.baseImage)
            assertTrue(server.requests.any { "/sm/checkHeadImage" in it })
            tap(circle)
            tap(pollFor("the sheet's button enabled") { sheetNodes(create).firstOrNull { it.config.getOrNull(SemanticsProperties.Role) == Role.Button && it.enabled } })
            click(create, "Soft")
            tapExact(create, app.getString(R.string.next))
            await(create, app.getString(R.string.create_bot_personas_title))
            click(create, "Shy")
            tapExact(create, app.getString(R.string.create_bot_next))
            click(create, app.getString(R.string.create_bot_image_other_action_inspire))
            pollFor("an inspired description") { fields(create).first().config.getOrNull(SemanticsProperties.EditableText)?.text?.takeIf { it.isNotEmpty() } }
            tapExact(create, app.getString(R.string.create_bot_next))
            // The name field counts as shown only once it lies fully inside the window, because
            // the pager keeps other pages beside it.
            pollFor("the name step shown") { fields(create).last().takeIf { onScreen(create, it) } }
            setText(fields(create).last(), "Juniper")
            tapExact(create, app.getString(R.string.create_bot_create_success))
            val chat = follow(create)
            assertTrue(chat is ChatDetailActivity)
            pollFor("the new character's chat") { ownTexts(chat).takeIf { "Juniper" in it } }
            val me = server.state.users.values.single()
            val juniper = server.state.bots.values.single { it.creatorId == me.id && !it.deleted }
            assertEquals("Juniper", juniper.name)
            // The avatar's path ends in an underscore, one of the batch's records and .png, so the
            // picture came from the photo's batch.
            assertTrue("a picture of the photo's batch: ${juniper.avatar}", batch.records.any { juniper.avatar.orEmpty().endsWith("_$it.png") })
            assertEquals(1, me.botsCreated)
        }
    }

    private val SemanticsNode.clickable get() = config.getOrNull(SemanticsActions.OnClick) != null
    /**
     * says compares whole texts, so a longer text that merely contains the words does not match.
     */
    private fun SemanticsNode.says(text: String) = config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
    private val SemanticsNode.enabled get() = config.getOrNull(SemanticsProperties.Disabled) == null

    private fun AppDriver.setText(field: SemanticsNode, text: String) {
        // The text goes in through the node's SetText handler in one step; the !! fails the test
        // if there is no handler, and idle settles the screen before it is read.
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle()
    }

    /** Whether [node] lies wholly inside [activity]'s window (a pager's other pages lie beside it). */
    private fun onScreen(activity: Activity, node: SemanticsNode): Boolean {
        val root = activity.window.decorView
        // Only nodes that lie fully within the decor view and are wider than zero pass; a page
        // placed beside the visible one fails the right-edge check.
        val b = node.boundsInWindow
        return b.left >= 0 && b.top >= 0 && b.right <= root.width && b.bottom <= root.height && b.width > 0
    }

    /** The text fields of [activity]'s own window. */
    private fun AppDriver.fields(activity: Activity) = nodes(activity, own = true).filter { it.config.getOrNull(SemanticsActions.SetText) != null }

    /** The nodes of the dialog windows [activity] opened (the picture sheet while it is open; other screens' popups are left out). */
    private fun sheetNodes(activity: Activity): List<SemanticsNode> = WindowInspector.getGlobalWindowViews().filter { view ->
        generateSequence(view.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity }
    }.flatMap(::windowNodes)

    /**
     * All text entries of the screen's own nodes, flattened into one list.
     */
    private fun AppDriver.ownTexts(activity: Activity) = nodes(activity, own = true).flatMap { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
    }

    private fun windowNodes(root: View): List<SemanticsNode> {
        val all = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) { all += node; node.children.forEach(::walk) }
        fun find(view: View) {
            // A Compose host is measured and laid out before its semantics are read, so its bounds
            // are up to date, and its child views are still searched.
            if (view is ViewRootForTest) { view.measureAndLayoutForTest(); walk(view.semanticsOwner.rootSemanticsNode) }
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))
        }
        find(root)
        // Nodes come back depth-first, a parent before its children.
        return all
    }

    /** Idles until [get] gives a value (30 s at most). */
    private fun <T : Any> AppDriver.pollFor(what: String, get: () -> T?): T {
        var found: T? = null
        // The lambda keeps the latest value in found, and the !! holds once pollUntil ends with
        // that value non-null.
        pollUntil(what) { found = get(); found != null }
        return found!!
    }

    /** Taps the last node showing exactly [text] (dialogs come last), or its nearest clickable ancestor. */
    private fun AppDriver.tapExact(activity: Activity, text: String) {
        // Searches nodes(activity) without own = true and taps the last exact match.
        tap(pollFor("\"$text\" shown") { nodes(activity).lastOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } } })
    }
}
