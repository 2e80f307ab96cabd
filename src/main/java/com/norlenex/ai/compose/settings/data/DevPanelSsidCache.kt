package com.norlenex.ai.compose.settings.data

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 记录最近一次非空的 WiFi SSID，即使当前未连接也保留最后一次 SSID。
 */
object DevPanelSsidCache {
    private val _ssid = MutableStateFlow("")
    val ssid: StateFlow<String> = _ssid.asStateFlow()

    fun update(ssid: String) {
        if (ssid.isNotBlank()) {
            _ssid.value = ssid
        }
    }

    /**
     * Called when the dev panel closes (MainActivity): the kept SSID is dropped, so the next
     * opening shows only an SSID seen after it.
     */
    suspend fun clearExpiredCacheOnDismiss() {
        _ssid.value = ""
    }
}
