/*
 * Returns this view model's generateMoment as a nullable-string callback.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

private fun ChatDetailVM.generateMomentCallback(): ((String?) -> Unit) {
    return ::generateMoment
}
