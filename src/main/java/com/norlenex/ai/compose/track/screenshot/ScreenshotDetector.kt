/*
 * Turns system screen-capture notifications for one activity into tracking reports. On each
 * capture it asks the context provider for params. It drops the event when there are none, or when
 * another visible window shares the activity's window token. Otherwise it hands the params to the
 * reporter.
 */
package com.norlenex.ai.compose.track.screenshot

import android.app.Activity
import android.os.Build
import android.view.WindowManager
import android.view.inspector.WindowInspector
import androidx.activity.ComponentActivity
import androidx.annotation.RequiresApi
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.norlenex.ai.mobile.logger.AppLogger

/**
 * Detects user screenshots on Android 14 (API 34, U) and above. Lifecycle-aware:
 * attaching registers an observer that adds the system screen capture callback on `onStart` and removes it on
 * `onStop`.
 */
class ScreenshotDetector(
    private val activity: ComponentActivity,
    private val contextProvider: ScreenshotPageContextProvider,
    private val reporter: ScreenshotEventReporter,
) {
    fun attach() {
        // Below API 34 attach does nothing, because the screen capture callback API starts at that
        // level. Each call adds a new observer, so every capture is handled once per call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return
        activity.lifecycle.addObserver(RegisterOnStartObserver())
    }

    private fun onScreenCaptured() {
        // A provider that throws is logged and treated like a null result, so the capture is not
        // reported.
        val params = runCatching { contextProvider.currentScreenshotParams() }.onFailure {
            AppLogger.e(LOG_TAG, it) { "Failed to snapshot screenshot context." }
        }.getOrNull()
        if (params == null) {
            AppLogger.i(LOG_TAG) { "Screen capture detected, no trackable page context." }
            return
        }
        // Suppress when a visible dialog overlay is on screen, unless ignored.
        if (!params.ignoreDialogOverlay && hasDialogOverlay()) {
            AppLogger.i(LOG_TAG) { "Screen capture detected, suppressed by dialog overlay." }
            return
        }
        reporter.report(params)
    }

    /** True only when another visible window sharing this activity's window token (e.g. a dialog) is shown. */
    @RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    private fun hasDialogOverlay(): Boolean {
        // Without a decor view or window token no overlay can be matched, so the capture goes on
        // to be reported.
        val decorView = activity.window.peekDecorView() ?: return false
        val windowToken = activity.window.attributes.token ?: return false
        // Any failure while listing global window views counts as no overlay.
        return runCatching {
            WindowInspector.getGlobalWindowViews().any { window ->
                window !== decorView &&
                    window.isShown &&
                    (window.layoutParams as? WindowManager.LayoutParams)?.token == windowToken
            }
        }.getOrDefault(false)
    }

    private inner class RegisterOnStartObserver : DefaultLifecycleObserver {
        /**
         * The observer holds one callback instance, so onStop unregisters the same object that
         * onStart registered.
         */
        private val callback = Activity.ScreenCaptureCallback { onScreenCaptured() }

        @RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
        override fun onStart(owner: LifecycleOwner) {
            // Using the main executor means onScreenCaptured, the provider call and the reporter
            // call run on the main thread.
            runCatching { activity.registerScreenCaptureCallback(activity.mainExecutor, callback) }
                .onFailure { AppLogger.e(LOG_TAG, it) { "Failed to register screen capture callback." } }
        }

        @RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
        override fun onStop(owner: LifecycleOwner) {
            runCatching { activity.unregisterScreenCaptureCallback(callback) }
                .onFailure { AppLogger.e(LOG_TAG, it) { "Failed to unregister screen capture callback." } }
        }
    }

    private companion object {
        const val LOG_TAG = "ScreenshotDetector"
    }
}
