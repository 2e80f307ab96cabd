/*
 * Holds one debug flag that starts as false. It is exposed read-only as a StateFlow, and each
 * toggle call flips it.
 */
package com.norlenex.ai.compose.iaa

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal object IaaDailyTaskDebugControls {
    private val _insertTestAdTask = MutableStateFlow(false)
    val insertTestAdTask: StateFlow<Boolean> = _insertTestAdTask.asStateFlow()

    fun toggleInsertTestAdTask() {
        _insertTestAdTask.value = !_insertTestAdTask.value
    }
}
