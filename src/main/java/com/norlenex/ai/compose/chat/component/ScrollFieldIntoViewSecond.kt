/*
 * Works the same as scrollFieldIntoView: suspends for 300 ms, then asks the requester to bring its
 * element into view.
 */
package com.norlenex.ai.compose.chat.component

import androidx.compose.foundation.relocation.BringIntoViewRequester
import kotlinx.coroutines.delay

internal suspend fun scrollFieldIntoViewSecond(requester: BringIntoViewRequester) {
    delay(300)
    requester.bringIntoView()
}
