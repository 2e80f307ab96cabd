/*
 * Resolves the revenue context for a banner paid event, or queues the event against its attempt
 * until that attempt's context is activated. contextFor either answers at once or adds to the
 * pending list. drainMatched later pairs the queued events of one attempt with the context
 * activated for its request id. Both paths pass through the shared identity gate, so the same Paid
 * instance is reported at most once in a row.
 */
package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.data.AdsStatus

internal class BannerPaidAttribution(
  private val contexts: BannerRevenueContextStore,
  private val identityGate: BannerPaidIdentityGate,
) {
  // Paid events waiting for their attempt's context; the oldest is dropped past the cap.
  private val pending = mutableListOf<PendingPaid>()

  /**
   * With no attempt, the store is asked directly. With an attempt, the staged material relation
   * decides: Different returns the activated identity context without queuing, while Same or
   * Unknown yield null, which queues the event.
   */
  internal fun contextFor(paid: AdsStatus.Paid, pendingAttempt: BannerPaidAttempt? = null): BannerRevenueContext? {
    val requestId = pendingAttempt?.requestId
    val context = when (requestId?.let { contexts.stagedMaterialRelation(it, paid) }) {
      BannerPaidMaterialRelation.Different ->
        return contexts.activatedIdentityContextFor(paid, requestId)
          ?.takeIf { identityGate.shouldReport(paid) }
      BannerPaidMaterialRelation.Same,
      BannerPaidMaterialRelation.Unknown -> null
      null -> contexts.contextFor(paid)
    }
    if (context == null) {
      // The paid event is compared by reference and the attempt by equality, so calling again with
      // the same pair does not queue it twice.
      if (pendingAttempt != null && pending.none { it.paid === paid && it.attempt == pendingAttempt }) {
        pending += PendingPaid(paid, pendingAttempt)
        // Example: adding a ninth entry drops the oldest, leaving eight.
        if (pending.count() > MAX_PENDING_PAID) pending.removeAt(0)
      }
      return null
    }
    // A second call with the same Paid instance gets null here, because the gate already recorded
    // it.
    return context.takeIf { identityGate.shouldReport(paid) }
  }

  /**
   * Entries for other attempts, or for an attempt whose context is not yet activated, stay queued
   * in order. Matched entries leave the queue even when the gate rejects them.
   */
  internal fun drainMatched(attempt: BannerPaidAttempt): List<AttributedBannerPaid> {
    val unchanged = mutableListOf<PendingPaid>()
    val matched = mutableListOf<AttributedBannerPaid>()
    for (paid in pending) {
      when {
        paid.attempt != attempt -> unchanged += paid
        else -> {
          val context = contexts.activatedByRequestId(attempt.requestId)
          if (context == null) {
            unchanged += paid
            continue
          }
          if (identityGate.shouldReport(paid.paid)) matched += AttributedBannerPaid(paid.paid, context)
        }
      }
    }
    // The list is rebuilt after the loop instead of being edited during iteration.
    pending.clear()
    pending += unchanged
    return matched
  }

  /**
   * This keeps the gate's last reported instance, whereas clear resets both.
   */
  internal fun discardPending() = pending.clear()
  internal fun clear() { pending.clear(); identityGate.clear() }
  private data class PendingPaid(val paid: AdsStatus.Paid, val attempt: BannerPaidAttempt)
  private companion object { const val MAX_PENDING_PAID = 8 }
}
