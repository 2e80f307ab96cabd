/*
 * Handles Backspace for one field of a multi-field code entry. It reacts only on key-up, clears
 * one entry in the shared code list and consumes the event. It edits a copy of the list and
 * assigns that copy back to code.value, which is what updates the state.
 */
package com.norlenex.ai.compose.register

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class BackspaceKeyHandler(
    private val index: Int,
    private val code: MutableState<List<String>>
) : (KeyEvent) -> Boolean {
    override fun invoke(e: KeyEvent): Boolean {
        val isBackspace = e.key == Key.Backspace && e.type == KeyEventType.KeyUp
        if (!isBackspace) return false
        // Index 0 returns false and leaves the event unconsumed. For example, at index 2 with
        // ["4","7",""], the result is ["4","",""].
        return if (index <= 0) false else {
            val cur = code.value[index]
            // An empty field clears the previous one, otherwise the current field is cleared
            if (cur.isEmpty()) {
                val newArr = code.value.toMutableList()
                newArr[index - 1] = ""
                code.value = newArr
            } else {
                val newArr = code.value.toMutableList()
                newArr[index] = ""
                code.value = newArr
            }
            true
        }
    }
}
