/*
 * Keeps one process-wide mock debug state in a StateFlow, and each setter swaps in a modified copy
 * through an atomic update, so collectors of state get every change as a new snapshot. Resetting
 * counters clears no data and only increments a token.
 */
package com.lorverel.ai.middleware.iaa

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * @ingroup mIaa_middleware
 *
 * Process-wide mutable controls for the mock IAA setup.
 */
object IaaMockDebugControls {
    private val _state = MutableStateFlow(IaaMockDebugState())
    val state: StateFlow<IaaMockDebugState> = _state.asStateFlow()

    fun setSceneMode(
        scene: IaaScene,
        mode: IaaMockSceneMode,
    ) {
        _state.update { current ->
            current.copy(
                sceneModes = if (mode == IaaMockSceneMode.Normal) {
                    // Normal is stored by removing the scene, because IaaMockDebugState.sceneMode
                    // reads a missing key as Normal, so the map only holds forced modes.
                    current.sceneModes - scene
                } else {
                    current.sceneModes + (scene to mode)
                },
            )
        }
    }

    fun setSessionOutcome(outcome: IaaMockSessionOutcome) {
        _state.update { current ->
            current.copy(sessionOutcome = outcome)
        }
    }

    fun setProviderOverride(
        scene: IaaScene,
        provider: IaaProvider?,
    ) {
        _state.update { current ->
            current.copy(
                providerOverrides = if (provider == null) {
                    // A null provider removes the scene's override.
                    current.providerOverrides - scene
                } else {
                    current.providerOverrides + (scene to provider)
                },
            )
        }
    }

    /**
     * Only resetToken changes. Collectors can compare it with the last value they saw to detect a
     * reset.
     */
    fun resetCounters() {
        _state.update { current ->
            current.copy(resetToken = current.resetToken + 1)
        }
    }

    fun resetAll() {
        // Every setting goes back to its default, but the token is carried forward plus one, so a
        // full reset is also seen as a counter reset.
        _state.value = IaaMockDebugState(resetToken = _state.value.resetToken + 1)
    }
}
