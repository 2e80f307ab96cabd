/*
 * Contract for the chat-exit interstitial: preload it, show it when the user leaves a chat, and
 * close the coordinator with its scope. Extra string parameters default to empty.
 */
package com.lorverel.ai.middleware.iaa

interface IaaInterstitialAdCoordinator {
    suspend fun preload(
        extraParams: Map<String, String> = emptyMap(),
    ): IaaInterstitialPreloadResult

    suspend fun onChatExit(
        fromPage: IaaExitTargetPage,
        extraParams: Map<String, String> = emptyMap(),
    ): IaaInterstitialResult

    fun close()
}
