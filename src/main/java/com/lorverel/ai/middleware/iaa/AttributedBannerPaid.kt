/*
 * Pairs a paid event with the banner revenue context it was attributed to.
 */
package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.data.AdsStatus

internal data class AttributedBannerPaid(
  val paid: AdsStatus.Paid,
  val context: BannerRevenueContext,
)
