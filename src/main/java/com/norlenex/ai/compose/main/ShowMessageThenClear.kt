/*
 * Turns a pending message parameter into a toast, waits two seconds, then clears the message
 * through the activity's main view model.
 */
package com.norlenex.ai.compose.main

import android.content.Context
import androidx.compose.runtime.State
import com.norlenex.ai.comp.component.text.StringResourceParam
import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.export.EmitTriggerWithParam
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

internal suspend fun showMessageThenClear(
    displayMessage: State<EmitTriggerWithParam<StringResourceParam?>>,
    toaster: Toaster,
    context: Context,
    activity: MainActivity
) {
    // A null param means there is nothing to show, so the function returns without toasting or
    // clearing.
    val param = displayMessage.value.param ?: return

    // IdString is resolved to text through the Context, while ValueString already holds text and
    // is shown as is.
    when (param) {
        is StringResourceParam.IdString ->
            toaster.showToast(context.getString(param.id))
        is StringResourceParam.ValueString ->
            toaster.showToast(param.value)
    }

    // The clear happens only after the delay, so if the coroutine is cancelled during it,
    // clearMessage is never called.
    delay(2.seconds)
    activity.mainViewModel.clearMessage()
}
