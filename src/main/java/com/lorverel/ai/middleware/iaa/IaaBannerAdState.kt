/*
 * Represents the banner slot as hidden or as the outcome of one load attempt, each tagged with
 * scene state, request id and refresh index.
 */
package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.data.AdsAdInfo

sealed class IaaBannerAdState {
  data object Hidden : IaaBannerAdState()

  /**
   * The ad may be shown with a null adInfo.
   */
  data class Filled(
    val sceneState: IaaSceneState,
    val adRequestId: String,
    val refreshIndex: Int,
    val adInfo: AdsAdInfo?,
  ) : IaaBannerAdState()

  data class Fallback(
    val sceneState: IaaSceneState,
    val adRequestId: String,
    val refreshIndex: Int,
  ) : IaaBannerAdState()

  /**
   * The code is optional, so failures without a provider error code leave it null.
   */
  data class Failed(
    val sceneState: IaaSceneState,
    val adRequestId: String,
    val refreshIndex: Int,
    val retryCount: Int,
    val message: String,
    val code: Int? = null,
  ) : IaaBannerAdState()
}
