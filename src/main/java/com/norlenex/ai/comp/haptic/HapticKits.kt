/*
 * Plays haptic feedback. vibrate uses Compose feedback when isPremiumVibratorEnabled finds API 31
 * or later and all three listed primitives supported; otherwise it plays a one-shot vibration,
 * unless needFallbackVibration is false.
 */
package com.norlenex.ai.comp.haptic

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

object HapticKits {
    fun isPremiumVibratorEnabled(context: Context): Boolean {
        // The && short-circuit keeps areAllPrimitivesSupported, an API 31 call, from running on
        // older versions.
        return Build.VERSION.SDK_INT >= 31 && context.getSystemService(
            Vibrator::class.java
        )!!.areAllPrimitivesSupported(1, 7, 2)
    }

    fun vibrate(
        feedback: HapticFeedback,
        context: Context,
        type: HapticFeedbackType,
        needFallbackVibration: Boolean = true
    ) {
        if (isPremiumVibratorEnabled(context)) {
            feedback.performHapticFeedback(type)
        } else if (needFallbackVibration) {
            // Duration in milliseconds by type: Confirm 10, LongPress 30, Reject 50, any other 10.
            // The amplitude is 10.
            context.getSystemService(Vibrator::class.java)!!.vibrate(
                VibrationEffect.createOneShot(
                    (if (type == HapticFeedbackType.Confirm) 10L else (if (type == HapticFeedbackType.LongPress) 30L else (if (type == HapticFeedbackType.Reject) 50L else 10L))).toLong(),
                    10
                )
            )
        }
    }
}
