package com.norlenex.ai.comp.component.dialog

/** Confirm/dismiss button layout for dialogs. */
enum class DialogButtonLayout {
    /** Buttons side by side in a row. */
    Horizontal,

    /** Buttons stacked vertically. */
    Vertical,
}
