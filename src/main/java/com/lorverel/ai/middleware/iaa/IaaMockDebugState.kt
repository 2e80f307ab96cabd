/*
 * The defaults describe an untouched mock: no scene modes, auto-rewarded sessions, no provider
 * overrides and a zero token.
 */
package com.lorverel.ai.middleware.iaa

/**
 * @ingroup mIaa_middleware
 *
 * Immutable snapshot of the mock debug settings.
 */
data class IaaMockDebugState(
    val sceneModes: Map<IaaScene, IaaMockSceneMode> = emptyMap(),
    val sessionOutcome: IaaMockSessionOutcome = IaaMockSessionOutcome.AutoRewarded,
    val providerOverrides: Map<IaaScene, IaaProvider> = emptyMap(),
    val resetToken: Int = 0,
) {
    /**
     * Any scene without an entry reads as Normal.
     */
    fun sceneMode(scene: IaaScene): IaaMockSceneMode = sceneModes[scene] ?: IaaMockSceneMode.Normal
}
