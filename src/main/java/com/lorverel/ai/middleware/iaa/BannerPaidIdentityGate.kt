/*
 * Rejects a Paid event only when it is the very instance last accepted. Equal but distinct objects
 * pass, and clear lets the last one pass again.
 */
package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.data.AdsStatus

internal class BannerPaidIdentityGate {
  private var lastReported: AdsStatus.Paid? = null

  internal fun shouldReport(paid: AdsStatus.Paid): Boolean {
    if (lastReported === paid) return false
    lastReported = paid
    return true
  }

  internal fun clear() { lastReported = null }
}
