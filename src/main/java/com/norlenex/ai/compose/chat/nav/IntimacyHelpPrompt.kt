/*
 * Suspend callback that opens the intimacy help popup unless the shared state says it was already
 * shown.
 */
package com.norlenex.ai.compose.chat.nav

import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

internal class IntimacyHelpPrompt(
    private val onOpenIntimacyHelp: () -> Unit,
    private val hasShownHelpPopup: State<Boolean?>
) : suspend (CoroutineScope) -> Unit {
    /**
     * The state is read at each invocation, so the check uses its value at that moment rather than
     * at construction.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // 未知（null）时也视为未展示过
        if (hasShownHelpPopup.value != true) {
            onOpenIntimacyHelp()
        }
    }
}
