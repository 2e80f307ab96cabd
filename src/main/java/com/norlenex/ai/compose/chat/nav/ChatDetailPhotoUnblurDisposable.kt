/*
 * Calls the unblur callback when Compose disposes of the effect that returned this object.
 */
package com.norlenex.ai.compose.chat.nav

import androidx.compose.runtime.DisposableEffectResult

class ChatDetailPhotoUnblurDisposable(
    private val onPhotoUnlockUnblur: () -> Unit,
) : DisposableEffectResult {

    override fun dispose() {
        onPhotoUnlockUnblur.invoke()
    }
}
