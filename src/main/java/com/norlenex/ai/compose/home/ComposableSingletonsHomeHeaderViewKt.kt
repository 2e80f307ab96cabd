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
  val lambda_652395522: @Composable () -> Unit = {
    HomeHeaderView(onProClick = { type, title -> }, onCreateClick = {}, isVip = false)
  }
  val lambda_557706903: @Composable () -> Unit = {
    HomeHeaderView(onProClick = { type, title -> }, onCreateClick = {}, isVip = true)
  }
}
