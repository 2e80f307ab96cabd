/*
 * Pairs a banner revenue context with a flag named impressionReported.
 */
package com.lorverel.ai.middleware.iaa

data class BannerCachedAttemptContext(
  val context: BannerRevenueContext,
  val impressionReported: Boolean,
)
