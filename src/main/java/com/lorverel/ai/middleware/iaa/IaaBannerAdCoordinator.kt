/*
 * Contract for the chat banner: attach it to a container, detach or invalidate it, report the
 * remove-ads entry, and close the coordinator with its scope. Extra string parameters default to
 * empty.
 */
package com.lorverel.ai.middleware.iaa

import android.view.ViewGroup
import kotlinx.coroutines.flow.StateFlow

interface IaaBannerAdCoordinator {
    val state: StateFlow<IaaBannerAdState>

    suspend fun attach(
        container: ViewGroup,
        extraParams: Map<String, String> = emptyMap(),
    )

    fun detach()

    fun onRemoveAdsShown()

    fun onRemoveAdsClicked()

    fun invalidate()

    fun close()
}
