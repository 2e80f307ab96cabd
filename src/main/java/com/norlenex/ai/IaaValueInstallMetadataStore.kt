/*
 * Persists the resolved install state and the first init time used as a fallback install time.
 */
package com.norlenex.ai

interface IaaValueInstallMetadataStore {
    fun loadInstallState(): IaaValueInstallState?
    fun saveInstallState(state: IaaValueInstallState)
    fun loadFirstAdjustInitAtMs(): Long?
    fun recordFirstAdjustInitAtMs(nowMs: Long)
}
