/*
 * Shows a pending message as a toast, formatting a string resource with its arguments or using a
 * raw value, then clears it from the view model.
 */
package com.norlenex.ai.compose.festival

import android.content.Context

import androidx.compose.runtime.State

import com.norlenex.ai.comp.component.text.StringResourceParam
import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.comp.string.getStringResourceParams
import com.norlenex.ai.export.EmitTriggerWithParam

internal suspend fun xmasScreenMessageEffect(
    message: State<EmitTriggerWithParam<StringResourceParam>?>,
    toaster: Toaster,
    context: Context,
    vm: XmasVM
) {
    message.value?.param?.let { param ->
        val result = when (param) {
            is StringResourceParam.IdString -> context.getStringResourceParams(
                param.id,
                *param.params.toTypedArray()
            )
            is StringResourceParam.ValueString -> param.value
        }
        toaster.showToast(result)
        // Clearing after the toast keeps the same message from showing again when the effect
        // reruns.
        vm.clearMessage()
    }
}
