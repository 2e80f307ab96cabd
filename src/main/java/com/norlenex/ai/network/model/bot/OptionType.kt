/*
 * Two option kinds; kotlinx serializes them by constant name, while type holds a separate
 * lowercase string.
 */
package com.norlenex.ai.network.model.bot

import kotlinx.serialization.Serializable

@Serializable
enum class OptionType(
    val type: String,
) {
    Radio(
        type = "radio",
    ),
    Checkbox(
        type = "checkbox",
    ),
}
