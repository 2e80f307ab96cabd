package com.norlenex.ai.comp.component.toast

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

// Preview content for the toast composables.
object `ComposableSingletons$ToastHostKt` {
    /**
     * Passes no progress, so Toast uses its own default; the long text shows how a message wraps.
     */
    private val lambda432207824: @Composable () -> Unit = {
        Toast(
            toastMessage = ToastMessage(
                message = "This is a long success message that should be displayed in the toast",
                type = ToastMessage.Type.SUCCESS,
                duration = 2.seconds
            ),
            onSkip = remember { { } }
        )
    }

    /**
     * Each remember keeps the same lambda across recompositions, so Toast gets the same parameter
     * instance every time.
     */
    private val lambda1108869228: @Composable () -> Unit = {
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

    private val lambda1371912347: @Composable () -> Unit = {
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

    private val lambda355697583: @Composable () -> Unit = {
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

    /**
     * NORMAL type with progress 0f, the other end of the range from the 1f previews.
     */
    private val lambda304134464: @Composable () -> Unit = {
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

    /**
     * Same as the preview above except canSkip = true, so only the skip affordance differs.
     */
    private val lambda1438818995: @Composable () -> Unit = {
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
    private val lambda1970628880: @Composable () -> Unit = {}

    /**
     * The stub Toaster always reports a toast, so the host is never in its empty state.
     */
    private val lambda1415976751: @Composable () -> Unit = {
        ToastHost(
            toaster = object : Toaster {
                // The getter builds a new ToastData and ToastMessage on every read, so the two
                // reads never return the same instance.
                override val currentToastData: ToastData?
                    get() = object : ToastData {
                        override val message: ToastMessage
                            get() = ToastMessage(
                                message = "This is a long success message that should be displayed in the toast dialog",
                                type = ToastMessage.Type.SUCCESS,
                                duration = 2.seconds
                            )

                        // No-op, so the preview toast is never dismissed.
                        override fun dismiss() = Unit
                    }

                // Returns at once and queues nothing; currentToastData does not change.
                override suspend fun showToast(
                    message: String,
                    type: ToastMessage.Type,
                    duration: Duration,
                    canSkip: Boolean
                ) = Unit
            },
            content = `ComposableSingletons$ToastHostKt`.lambda1970628880
        )
    }

    private val lambda290105103: @Composable () -> Unit = {
        ToastDialog(
            toastData = object : ToastData {
                override val message: ToastMessage
                    get() = ToastMessage(
                        message = "This is a toast dialog preview",
                        type = ToastMessage.Type.SUCCESS,
                        duration = 2.seconds
                    )

                override fun dismiss() = Unit
            },
            onDismiss = remember { {} }
        )
    }

    /**
     * Each getter returns the one stored lambda, never a new instance.
     */
    internal fun `getLambda$_432207824`(): @Composable () -> Unit {
        return `ComposableSingletons$ToastHostKt`.lambda432207824
    }

    internal fun `getLambda$_1108869228`(): @Composable () -> Unit {
        return `ComposableSingletons$ToastHostKt`.lambda1108869228
    }

    internal fun `getLambda$1371912347`(): @Composable () -> Unit {
        return `ComposableSingletons$ToastHostKt`.lambda1371912347
    }

    internal fun `getLambda$355697583`(): @Composable () -> Unit {
        return `ComposableSingletons$ToastHostKt`.lambda355697583
    }

    internal fun `getLambda$304134464`(): @Composable () -> Unit {
        return `ComposableSingletons$ToastHostKt`.lambda304134464
    }

    internal fun `getLambda$1438818995`(): @Composable () -> Unit {
        return `ComposableSingletons$ToastHostKt`.lambda1438818995
    }

    internal fun `getLambda$1970628880`(): @Composable () -> Unit {
        return `ComposableSingletons$ToastHostKt`.lambda1970628880
    }

    internal fun `getLambda$1415976751`(): @Composable () -> Unit {
        return `ComposableSingletons$ToastHostKt`.lambda1415976751
    }

    internal fun `getLambda$290105103`(): @Composable () -> Unit {
        return `ComposableSingletons$ToastHostKt`.lambda290105103
    }
}
