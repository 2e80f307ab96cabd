/*
 * Suspends while scrolling the given ScrollState forward by a fixed 50 pixels.
 */
package com.norlenex.ai.compose.login

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy

internal suspend fun ScrollEmailBy(emailScrollState: ScrollState) {
    emailScrollState.scrollBy(50f)
}
