package com.norlenex.ai.start

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.view.inspector.WindowInspector
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import com.norlenex.ai.compose.main.MainActivity
import com.norlenex.ai.compose.splash.SplashActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.standin.passwordHash
import java.math.BigInteger
import java.security.MessageDigest
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Drives the app under Robolectric the way a person would: starts activities from their intents,
 * lets the main looper and the app's background work run, reads and taps the Compose screens
 * through their semantics, and draws each screen into a PNG under target/screenshots.
 */
class AppDriver(val server: StandInServer) {
    val app: Application = ApplicationProvider.getApplicationContext()

    init {
        // frames come when app time passes (see idle), so endless animations don't spin forever
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // the app's own setting for its server (a debug build reads it on every request)
        app.getSharedPreferences("debug_api_environment", Context.MODE_PRIVATE).edit()
            .putString("api_base_url", server.baseUrl.trimEnd('/')).commit()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /** Runs the main looper for [millis] of app time while background threads get real time. */
    fun idle(millis: Long = 200) {
        var left = millis
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
            left -= 50
        }
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T {
        // what earlier screens started and nobody followed is forgotten
        while (shadowOf(app).nextStartedActivity != null) Unit
        val controller = if (intent == null) Robolectric.buildActivity(type) else Robolectric.buildActivity(type, intent)
        val activity = controller.setup().get()
        idle()
        return activity
    }

    /**
     * Waits (up to [timeoutMs] of real time) for [from] to start another activity, and starts it;
     * with [expected], activities of other types that the app starts meanwhile (popups' screens,
     * say) are passed over.
     */
    fun follow(from: Activity, expected: Class<out Activity>? = null, timeoutMs: Long = 30_000): Activity {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            val next = shadowOf(app).nextStartedActivity ?: shadowOf(from).nextStartedActivity
            if (next != null && (expected == null || next.component?.className == expected.name)) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(next.component!!.className) as Class<Activity>
                return launch(type, next)
            }
            idle(100)
        }
        error("${from.javaClass.simpleName} started no ${expected?.simpleName ?: "activity"} in $timeoutMs ms; server saw ${server.requests}")
    }

    private fun roots(activity: Activity, own: Boolean): List<ViewRootForTest> {
        val found = mutableListOf<ViewRootForTest>()
        fun walk(view: View) {
            if (view is ViewRootForTest) found += view
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        // the activity's window and those it opened (dialogs, sheets, popups)
        (listOf(activity.window.decorView) + if (own) emptyList() else WindowInspector.getGlobalWindowViews()).distinct().forEach(::walk)
        return found
    }

    /**
     * The semantics nodes of every open window, or with [own] only of the activity's own window;
     * [unmerged], each node as it is (a list that can be tapped as a whole merges its items into it).
     */
    fun nodes(activity: Activity, own: Boolean = false, unmerged: Boolean = false): List<SemanticsNode> {
        val all = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            all += node
            node.children.forEach(::walk)
        }
        roots(activity, own).forEach {
            it.measureAndLayoutForTest()
            walk(if (unmerged) it.semanticsOwner.unmergedRootSemanticsNode else it.semanticsOwner.rootSemanticsNode)
        }
        return all
    }

    private fun SemanticsNode.texts(): List<String> =
        (config.getOrNull(SemanticsProperties.Text).orEmpty() + listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)))
            .map(AnnotatedString::text) + config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    fun texts(activity: Activity): List<String> = nodes(activity).flatMap { it.texts() }

    /** Waits until a node showing [text] is on screen and returns it. */
    fun await(activity: Activity, text: String, timeoutMs: Long = 30_000): SemanticsNode {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (true) {
            nodes(activity).firstOrNull { n -> n.texts().any { it.contains(text, ignoreCase = true) } }?.let { return it }
            if (System.currentTimeMillis() > deadline) error("no \"$text\" on ${activity.javaClass.simpleName}: ${texts(activity)}")
            idle(100)
        }
    }

    /** Taps the node showing [text], or the nearest ancestor that can be clicked. */
    fun click(activity: Activity, text: String) = tap(await(activity, text))

    /** Taps the first node whose text is exactly [text] (waiting for it), or its nearest clickable ancestor. */
    fun clickExact(activity: Activity, text: String, own: Boolean = false) {
        var node: SemanticsNode? = null
        pollUntil("\"$text\" shown on ${activity.javaClass.simpleName}") {
            node = nodes(activity, own).firstOrNull { n -> n.texts().any { it == text } }
            node != null
        }
        tap(node!!)
    }

    /** Taps [node], or the nearest ancestor of it that can be clicked. */
    fun tap(node: SemanticsNode) {
        var clickable: SemanticsNode? = node
        while (clickable != null && clickable.config.getOrNull(SemanticsActions.OnClick) == null) clickable = clickable.parent
        checkNotNull(clickable) { "${node.texts()} can't be clicked" }.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Holds a finger on [node] until [shown] (a long press is timed in real time), then lifts it. */
    fun longPress(activity: Activity, node: SemanticsNode, shown: () -> Boolean) {
        val at = node.boundsInWindow.center
        val root = activity.window.decorView
        val down = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x, at.y, 0))
        pollUntil("a long press answered", done = shown)
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at.x, at.y, 0))
        idle()
    }

    /** Holds a finger on the chat bubble showing [text] until the menu it opens shows [item], then lifts it. */
    fun longPress(activity: Activity, text: String, item: String) {
        fun bubble() = nodes(activity, own = true, unmerged = true).lastOrNull { n ->
            n.children.isEmpty() && !n.boundsInWindow.isEmpty && n.texts().any { it.replace("\n", "").contains(text) }
        }
        pollUntil("\"$text\" shown") { bubble() != null }
        longPress(activity, bubble()!!) { nodes(activity).any { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == item } } }
    }

    /** Lets the app run until [done] holds, failing after [timeoutMs] of real time with the server's last requests. */
    fun pollUntil(what: String, timeoutMs: Long = 30_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            if (System.currentTimeMillis() > deadline) error("not $what in $timeoutMs ms; server saw ${server.requests.takeLast(20)}")
            idle(100)
        }
    }

    /** Types [value] into the [index]th text field of the screen. */
    fun type(activity: Activity, index: Int, value: String) {
        val deadline = System.currentTimeMillis() + 30_000
        var fields = emptyList<SemanticsNode>()
        while (fields.size <= index && System.currentTimeMillis() < deadline) {
            idle(100)
            fields = nodes(activity).filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        }
        val field = fields.getOrNull(index) ?: error("no text field $index on ${activity.javaClass.simpleName}: ${texts(activity)}")
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    /** Types [text] into the chat's input and taps the send button, which shows at the input's right end once there is text. */
    fun send(chat: Activity, text: String) {
        fun input() = nodes(chat, own = true).firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null }
        fun buttonsOnInputRow(): List<SemanticsNode> {
            val row = input()?.boundsInRoot ?: return emptyList()
            return nodes(chat, own = true).filter {
                it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.width < row.height * 3 &&
                    it.boundsInRoot.center.y in row.top - row.height..row.bottom + row.height
            }
        }
        // a message held back (by the chat limit, say) stays in the input, and so does the send button
        val held = input()?.config?.getOrNull(SemanticsProperties.EditableText)?.text.orEmpty().isNotEmpty()
        val before = if (held) emptySet() else buttonsOnInputRow().map { it.id }.toSet()
        type(chat, 0, text)
        var sendButton: SemanticsNode? = null
        pollUntil("a send button shown") {
            sendButton = buttonsOnInputRow().filter { it.id !in before }.maxByOrNull { it.boundsInRoot.right }
            sendButton != null
        }
        sendButton!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle(500)
    }

    /** Scrolls the chat's message list to its last item, as the user would swipe. */
    fun scrollToEnd(chat: Activity) {
        val list = nodes(chat, own = true).first { it.config.getOrNull(SemanticsProperties.CollectionInfo) != null }
        val rows = list.config[SemanticsProperties.CollectionInfo].rowCount
        if (rows > 0) list.config[SemanticsActions.ScrollToIndex].action!!.invoke(rows - 1)
        idle(500)
    }

    /** Taps the chat screen's unlabelled "more" button, at the top right, which opens its settings sheet. */
    fun openSettings(chat: Activity) {
        nodes(chat, own = true).filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.top < 40 }
            .maxBy { it.boundsInRoot.left }.config[SemanticsActions.OnClick].action!!.invoke()
        idle(500)
    }

    /**
     * A user who has finished sign-up, kept by the server, logs in on the login screen with e-mail
     * and password, from the app's start; returns the activity the app goes on to (the main screen).
     * A [guided] user has had the guided first chat of onboarding already.
     */
    fun signIn(email: String = "member@standin.example", password: String = "secret-456", guided: Boolean = true): Activity {
        server.state.createUser(email, passwordHash(md5(password))).apply {
            emailVerified = true
            finishedRegister = true
            guideCompleted = guided
            nickname = email.substringBefore('@')
        }
        return logIn(email, password)
    }

    /** A user the server keeps logs in with e-mail and password from the app's start; returns the main screen. */
    fun logIn(email: String, password: String): Activity {
        val login = follow(launch(SplashActivity::class.java))
        openEmailForm(login)
        type(login, 0, email)
        type(login, 1, password)
        click(login, app.getString(R.string.login_login))
        return follow(login, MainActivity::class.java)
    }

    /** Opens the login screen's e-mail form (it opens once the screen has settled: tap until it shows). */
    fun openEmailForm(login: Activity) {
        repeat(10) {
            if (nodes(login).any { it.config.getOrNull(SemanticsActions.SetText) != null }) return
            click(login, app.getString(R.string.login_with_email))
            idle(500)
        }
    }

    fun md5(text: String): String = BigInteger(1, MessageDigest.getInstance("MD5").digest(text.toByteArray())).toString(16)

    private var shots = 0

    /** The start command's report: prints the activity reached and writes its screenshot. */
    fun reached(activity: Activity, screen: String = activity.javaClass.simpleName): Activity {
        val file = screenshot(activity, "%s-%02d-%s".format(server.hashCode().toString(16), ++shots, screen))
        println("reached ${activity.javaClass.simpleName} ($screen): $file")
        return activity
    }

    /**
     * Copies the activity's window into target/screenshots/[name].png through the hardware renderer
     * (PixelCopy; the haze blur has no software path here), drawing it in software where no copy comes.
     */
    fun screenshot(activity: Activity, name: String): File {
        idle()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        var copied: Int? = null
        PixelCopy.request(activity.window, bitmap, { copied = it }, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
        if (copied != PixelCopy.SUCCESS) root.draw(Canvas(bitmap))
        val out = File("target/screenshots/$name.png")
        out.parentFile!!.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }
}
