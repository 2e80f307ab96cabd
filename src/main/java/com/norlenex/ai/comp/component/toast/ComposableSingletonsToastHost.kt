/*
 * Supplies ready-made composable lambdas that render Toast, ToastHost and ToastDialog with fixed
 * sample messages, for previewing the toast UI. Each lambda is built once, kept in a private val
 * of this object, and handed out by a matching internal getter, so every call returns the same
 * instance. The Toast samples vary the message type, text length, progress value and canSkip flag.
 * The host and dialog samples feed stub ToastData and Toaster objects whose actions do nothing, so
 * the sample toast they show is never cleared.
 */
package com.norlenex.ai.comp.component.toast

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

// Preview content for the toast composables.
object `ComposableSingletons$ToastHostKt` {
    /**
     * Unlike the other Toast samples, this one passes no progress lambda, so Toast falls back to
     * its own default for that parameter.
     */
    private val longSuccessToast: @Composable () -> Unit = {
        Toast(
            toastMessage = ToastMessage(
                message = "This is a long success message that should be displayed in the toast",
                type = ToastMessage.Type.SUCCESS,
                duration = 2.seconds
            ),
            onSkip = remember { { } }
        )
    }

    private val successToast: @Composable () -> Unit = {
        Toast(
            toastMessage = ToastMessage(
                message = "Hello World",
                type = ToastMessage.Type.SUCCESS,
                duration = 2.seconds
            ),
            progress = remember { { 1f } },
            onSkip = remember { { } }
        )
    }

    private val warningToast: @Composable () -> Unit = {
        Toast(
            toastMessage = ToastMessage(
                message = "Something went wrong",
                type = ToastMessage.Type.WARNING,
                duration = 2.seconds
            ),
            progress = remember { { 1f } },
            onSkip = remember { { } }
        )
    }

    private val errorToast: @Composable () -> Unit = {
        Toast(
            toastMessage = ToastMessage(
                message = "An error occurred",
                type = ToastMessage.Type.ERROR,
                duration = 2.seconds
            ),
            progress = remember { { 1f } },
            onSkip = remember { { } }
        )
    }

    private val normalToast: @Composable () -> Unit = {
        Toast(
            toastMessage = ToastMessage(
                message = "Normal toast",
                type = ToastMessage.Type.NORMAL,
                duration = 2.seconds
            ),
            progress = remember { { 0f } },
            onSkip = remember { { } }
        )
    }

    private val skippableNormalToast: @Composable () -> Unit = {
        Toast(
            toastMessage = ToastMessage(
                message = "Normal toast",
                type = ToastMessage.Type.NORMAL,
                duration = 2.seconds,
                canSkip = true
            ),
            progress = remember { { 0f } },
            onSkip = remember { { } }
        )
    }

    /**
     * Empty slot: with this as content, ToastHost draws nothing for the toast itself.
     */
    private val emptyContent: @Composable () -> Unit = {}

    private val toastHostPreview: @Composable () -> Unit = {
        ToastHost(
            toaster = object : Toaster {
                override val currentToastData: ToastData?
                    get() = object : ToastData {
                        override val message: ToastMessage
                            get() = ToastMessage(
                                message = "This is a long success message that should be displayed in the toast dialog",
                                type = ToastMessage.Type.SUCCESS,
                                duration = 2.seconds
                            )

                        // dismiss is a no-op and currentToastData never returns null, so this stub
                        // always reports a toast to show.
                        override fun dismiss() = Unit
                    }

                // showToast returns at once without recording anything, so nothing the preview
                // does can change currentToastData.
                override suspend fun showToast(
                    message: String,
                    type: ToastMessage.Type,
                    duration: Duration,
                    canSkip: Boolean
                ) = Unit
            },
            content = `ComposableSingletons$ToastHostKt`.emptyContent
        )
    }

    private val toastDialogPreview: @Composable () -> Unit = {
        ToastDialog(
            toastData = object : ToastData {
                override val message: ToastMessage
                    get() = ToastMessage(
                        message = "This is a toast dialog preview",
                        type = ToastMessage.Type.SUCCESS,
                        duration = 2.seconds
                    )

                // Both this dismiss and the onDismiss below are no-ops, so the dialog stays
                // exactly as previewed.
                override fun dismiss() = Unit
            },
            onDismiss = remember { {} }
        )
    }

    /**
     * Each getter returns the stored val rather than a new lambda, so all callers share one
     * instance.
     */
    internal fun getLongSuccessToast(): @Composable () -> Unit {
        return `ComposableSingletons$ToastHostKt`.longSuccessToast
    }

    internal fun getSuccessToast(): @Composable () -> Unit {
        return `ComposableSingletons$ToastHostKt`.successToast
    }

    internal fun getWarningToast(): @Composable () -> Unit {
        return `ComposableSingletons$ToastHostKt`.warningToast
    }

    internal fun getErrorToast(): @Composable () -> Unit {
        return `ComposableSingletons$ToastHostKt`.errorToast
    }

    internal fun getNormalToast(): @Composable () -> Unit {
        return `ComposableSingletons$ToastHostKt`.normalToast
    }

    internal fun getSkippableNormalToast(): @Composable () -> Unit {
        return `ComposableSingletons$ToastHostKt`.skippableNormalToast
    }

    internal fun getEmptyContent(): @Composable () -> Unit {
        return `ComposableSingletons$ToastHostKt`.emptyContent
    }

    internal fun getToastHostPreview(): @Composable () -> Unit {
        return `ComposableSingletons$ToastHostKt`.toastHostPreview
    }

    internal fun getToastDialogPreview(): @Composable () -> Unit {
        return `ComposableSingletons$ToastHostKt`.toastDialogPreview
    }
}
