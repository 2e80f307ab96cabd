/*
 * Bridges Adjust's attribution callback into a coroutine by resuming the waiting continuation with
 * the result.
 */
package com.norlenex.ai.compose.register.data

import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.OnAttributionReadListener
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class AdjustAttributionListener(
    private val cont: CancellableContinuation<AdjustAttribution?>,
) : OnAttributionReadListener {
    override fun onAttributionRead(attribution: AdjustAttribution?) {
        // A null attribution is passed through unchanged.
        cont.resume(attribution)
    }
}
