/*
 * Keeps a bounded, oldest-first history of debug ad events behind a read-only StateFlow; every
 * change publishes a new list.
 */
package com.lorverel.ai.middleware.iaa

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class IaaDebugEventLog(
    private val maxRecords: Int = DEFAULT_MAX_RECORDS,
) {
    private val _records = MutableStateFlow<List<IaaDebugEventRecord>>(emptyList())
    val records: StateFlow<List<IaaDebugEventRecord>> = _records.asStateFlow()

    fun append(record: IaaDebugEventRecord) {
        // Once the size passes maxRecords, the oldest records drop off; takeLast throws on a
        // negative limit.
        _records.value = (_records.value + record).takeLast(maxRecords)
    }

    fun clear() {
        _records.value = emptyList()
    }

    private companion object {
        const val DEFAULT_MAX_RECORDS = 80
    }
}
