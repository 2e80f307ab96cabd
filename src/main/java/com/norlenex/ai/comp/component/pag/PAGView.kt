/*
 * Plays PAG animations in Compose by wrapping libpag's PAGImageView in an AndroidView. The spec
 * overload loads a PAGFile on the IO dispatcher from an asset or URL, runs it through
 * onTransferFile and onFileLoaded, stores it in state, and then hands it to the PAGFile overload.
 * That overload builds the view once and routes listener events to the latest callbacks. On each
 * update it applies the composition, scale mode, repeat count and play state. When PAGCompat
 * reports the library unavailable, the spec overload renders nothing and the PAGFile overload
 * shows a plain View.
 */
package com.norlenex.ai.comp.component.pag

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.norlenex.ai.mobile.logger.AppLogger
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.libpag.PAGFile
import org.libpag.PAGImageView

/**
 * Same value as the default iterations in both overloads.
 */
const val PAG_ITERATE_FOREVER = -1

@Composable
fun PAGAnimation(
    spec: PAGCompositionSpec,
    modifier: Modifier = Modifier,
    isPlaying: Boolean = true,
    iterations: Int = -1,
    scaleMode: Int? = null,
    onAnimationEnd: () -> Unit = {},
    onFrameUpdate: (frame: Int) -> Unit = {},
    onTransferFile: (PAGFile) -> PAGFile = { it },
    onFileLoaded: (PAGFile) -> Unit = {}
) {
    val context = LocalContext.current
    // Keyed by spec, so a new spec resets the state to null. The previous animation disappears
    // until the new load finishes.
    val pagFileState = remember(spec) { mutableStateOf<PAGFile?>(null) }

    // Restarts whenever spec changes, which cancels any load still in flight for the old spec.
    LaunchedEffect(spec) {
        if (!PAGCompat.isAvailable) {
            AppLogger.w("PAGAnimation") { "PAG library not available, skipping animation" }
            pagFileState.value = null
            return@LaunchedEffect
        }

        try {
            val pagFile = withContext(Dispatchers.IO) {
                val loaded = when (spec) {
                    is PAGCompositionSpec.Asset -> PAGCompat.loadFromAsset(context.assets, spec.assetName)
                    is PAGCompositionSpec.Remote -> PAGCompat.loadFromUrl(spec.url)
                }
                // A null loader result skips both callbacks and leaves the state null. Both
                // callbacks run on the IO dispatcher, not the main thread.
                loaded?.let {
                    val transferred = onTransferFile(it)
                    onFileLoaded(transferred)
                    transferred
                }
            }
            pagFileState.value = pagFile
        } catch (ex: IOException) {
            ex.printStackTrace()
            // Only IOException is caught here. On that failure nothing is rendered.
            pagFileState.value = null
        }
    }

    pagFileState.value?.let { pagFile ->
        PAGAnimation(
            pagFile = pagFile,
            modifier = modifier,
            isPlaying = isPlaying,
            iterations = iterations,
            scaleMode = scaleMode,
            onAnimationEnd = onAnimationEnd,
            onFrameUpdate = onFrameUpdate
        )
    }
}

@Composable
fun PAGAnimation(
    pagFile: PAGFile,
    modifier: Modifier = Modifier,
    isPlaying: Boolean = true,
    iterations: Int = -1,
    scaleMode: Int? = null,
    onAnimationEnd: () -> Unit = {},
    onFrameUpdate: (frame: Int) -> Unit = {}
) {
    // The listener is attached once in the factory, so it reads these holders to always invoke the
    // most recent lambdas without recreating the view.
    val currentOnAnimationEnd by rememberUpdatedState(onAnimationEnd)
    val currentOnFrameUpdate by rememberUpdatedState(onFrameUpdate)
    // Remembered without keys, so it survives pagFile changes. It starts null, which makes the
    // first update always set the composition.
    val loadedFile = remember { mutableStateOf<PAGFile?>(null) }

    val factory = remember {
        { ctx: Context ->
            if (!PAGCompat.isAvailable) {
                AppLogger.w("PAGAnimation") { "PAG library not available, returning empty view" }
                View(ctx)
            } else {
                try {
                    PAGImageView(ctx).apply {
                        addListener(object : PAGImageView.PAGImageViewListener {
                            override fun onAnimationUpdate(view: PAGImageView?) {
                                // A null view is reported as frame 0.
                                val frame = view?.currentFrame() ?: 0
                                currentOnFrameUpdate(frame)
                            }

                            override fun onAnimationEnd(view: PAGImageView?) {
                                currentOnAnimationEnd()
                            }

                            override fun onAnimationStart(view: PAGImageView?) {}
                            override fun onAnimationCancel(view: PAGImageView?) {}
                            override fun onAnimationRepeat(view: PAGImageView?) {}
                        })
                    }
                } catch (e: Exception) {
                    AppLogger.e(e) { "Initialize PAGView failed" }
                    // The fallback View is skipped by the is-checks in update and release, so it
                    // stays blank.
                    View(ctx)
                }
            }
        }
    }

    val release = remember {
        { view: View ->
            if (view is PAGImageView) {
                // Errors during teardown are swallowed so that releasing the view cannot throw.
                runCatching {
                    view.pause()
                    view.setComposition(null)
                }
            }
            Unit
        }
    }

    // Rebuilt when any key changes, and AndroidView then reruns it against the existing view.
    val update = remember(pagFile, isPlaying, iterations, scaleMode) {
        { view: View ->
            if (view is PAGImageView) {
                // Only reassign the composition when a different file instance arrives
                if (loadedFile.value !== pagFile) {
                    view.setComposition(pagFile)
                    loadedFile.value = pagFile
                }
                if (scaleMode != null) {
                    view.setScaleMode(scaleMode)
                }
                view.setRepeatCount(iterations)
                if (isPlaying) {
                    // Skips play() when the view is already running, so reruns of update do not
                    // disturb ongoing playback.
                    if (!view.isPlaying) {
                        view.play()
                    }
                } else {
                    // Each update while not playing pauses and rewinds to frame 0. Switching
                    // isPlaying back to true therefore starts from the first frame.
                    view.pause()
                    view.setCurrentFrame(0)
                }
            }
            Unit
        }
    }

    AndroidView(
        modifier = modifier,
        factory = factory,
        onRelease = release,
        update = update
    )
}
