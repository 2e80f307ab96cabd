/*
 * Turns pointer input on one chats item into three actions: a long press opens the menu through
 * showMenu and gives feedback, a tap passes the item to onClick, and every press sends a Press and
 * then a Release to interactionSource. The emits run on coroutineScope, so they never stall
 * gesture detection.
 */
package com.norlenex.ai.compose.chats

import android.content.Context
import android.os.Vibrator
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import com.norlenex.ai.comp.haptic.HapticKits
import com.norlenex.ai.compose.chats.data.model.ChatsItemModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Handles tap + long press on the chats item card.
internal class ChatsItemTapHandler(
    private val context: android.content.Context,
    private val feedback: HapticFeedback,
    private val vibrator: Vibrator?,
    private val showMenu: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val interactionSource: MutableInteractionSource,
    private val onClick: (ChatsItemModel) -> Unit,
    private val item: ChatsItemModel
) : PointerInputEventHandler {

    /**
     * Covers the single-argument Vibrator.vibrate call, which newer API levels deprecate.
     */
    @Suppress("DEPRECATION")
    override suspend fun PointerInputScope.invoke() {
        // The menu flag is set before any feedback, so the menu still opens when vibrator is null.
        detectTapGestures(
            onLongPress = {
                showMenu.value = true
                if (HapticKits.isPremiumVibratorEnabled(context)) {
                    // This path runs when HapticKits.isPremiumVibratorEnabled returns true for the
                    // context.
                    feedback.performHapticFeedback(HapticFeedbackType.LongPress)
                } else {
                    // Gives a 10 ms pulse. When vibrator is null, nothing happens.
                    vibrator?.vibrate(10L)
                }
            },
            onPress = { offset ->
                // Hold the press until release; detectTapGestures handles
                // tap vs long-press. The Press/Release pair keeps Interactions
                // honest across the gesture lifecycle.
                val press = PressInteraction.Press(offset)
                coroutineScope.launch {
                    // Launched, so onPress reaches tryAwaitRelease at once rather than waiting on
                    // the emit.
                    interactionSource.emit(press)
                }
                tryAwaitRelease()
                coroutineScope.launch {
                    // Wraps the same Press instance so listeners can pair the two. It is sent
                    // whether the finger lifted or the gesture was cancelled, because the result
                    // of tryAwaitRelease is ignored.
                    interactionSource.emit(PressInteraction.Release(press))
                }
            },
            onTap = { onClick(item) }
        )
    }
}
