/*
 * Represents display text either as a string resource id with its format parameters or as a
 * literal string value.
 */
package com.norlenex.ai.comp.component.text

import androidx.annotation.StringRes
import com.norlenex.ai.comp.string.StringResourceParamModel

sealed class StringResourceParam {
    data class IdString(
        @param:StringRes val id: Int,
        val params: List<StringResourceParamModel> = emptyList(),
    ) : StringResourceParam()

    data class ValueString(val value: String) : StringResourceParam()
}
