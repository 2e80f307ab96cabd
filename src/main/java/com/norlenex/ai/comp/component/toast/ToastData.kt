/*
 * Contract for a shown toast: its message and a way to dismiss it.
 */
package com.norlenex.ai.comp.component.toast

interface ToastData {
    val message: ToastMessage

    fun dismiss()
}
