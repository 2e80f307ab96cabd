/*
 * Decides once whether the app is a new install and when it was installed, then stores that answer
 * so later calls return it unchanged.
 */
package com.norlenex.ai

class IaaValueInstallStateResolver(
    private val storage: IaaValueInstallMetadataStore,
    private val systemInstallTimes: () -> SystemInstallTimes?,
) {
    fun resolve(): IaaValueInstallState {
        storage.loadInstallState()?.let { return it }

        // New only if the first install time is at or after VALUE_EVENT_ROLLOUT_AT_MS and equals
        // the last update time; missing or non-positive times mean not new, with the recorded
        // first init time or 0.
        val resolved = systemInstallTimes()
            ?.takeIf { it.firstInstallTimeMs > 0L }
            ?.let { times ->
                IaaValueInstallState(
                    isNewInstall = times.firstInstallTimeMs >= VALUE_EVENT_ROLLOUT_AT_MS &&
                        times.firstInstallTimeMs == times.lastUpdateTimeMs,
                    installAtMs = times.firstInstallTimeMs,
                )
            }
            ?: IaaValueInstallState(
                isNewInstall = false,
                installAtMs = storage.loadFirstAdjustInitAtMs() ?: 0L,
            )

        storage.saveInstallState(resolved)
        return resolved
    }

    companion object {
        const val VALUE_EVENT_ROLLOUT_AT_MS = 1_785_686_400_000L
    }
}
