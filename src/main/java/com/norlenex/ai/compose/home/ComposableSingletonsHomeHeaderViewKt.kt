package com.norlenex.ai.compose.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
@Suppress("ktlint:standard:annotation", "ktlint:standard:function-naming", "ktlint:standard:property-naming")
internal object ComposableSingletonsHomeHeaderViewKt {
  /**
   * The two header previews differ only in isVip (whether the Pro badge shows), and both callbacks do nothing, so taps have
   * no effect.
   */
  val headerPreview: @Composable () -> Unit = {
    HomeHeaderView(onProClick = { type, title -> }, onCreateClick = {}, isVip = false)
  }
  val vipHeaderPreview: @Composable () -> Unit = {
    HomeHeaderView(onProClick = { type, title -> }, onCreateClick = {}, isVip = true)
  }
}
