/*
 * Keeps per-identity bookkeeping for banner paid-revenue events: it deduplicates incoming events,
 * parks them as pending, and releases them once a revenue context for the same provider, ad unit
 * and material generation exists. Switching to a different identity wipes all paid state,
 * including the context store and gate. Every public operation locks on this instance.
 */
package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.data.AdsBannerPaidEvent
import com.lorverel.ai.ads.data.AdsStatus

class IaaBannerProcessLedger {
  internal val contexts = BannerRevenueContextStore()
  internal val identityGate = BannerPaidIdentityGate()
  private var activeIdentitySnapshot: IaaAdIdentitySnapshot? = null
  private val seenPaid = LinkedHashSet<PaidKey>()
  private val pendingPaid = LinkedHashMap<PaidKey, AdsBannerPaidEvent>()

  /**
   * When no identity has been recorded yet, this returns false, so the first identity never counts
   * as a change.
   */
  @Synchronized
  internal fun hasIdentityChanged(identitySnapshot: IaaAdIdentitySnapshot): Boolean =
    activeIdentitySnapshot?.let { active -> active != identitySnapshot } ?: false

  @Synchronized
  internal fun updateIdentity(identitySnapshot: IaaAdIdentitySnapshot): Boolean {
    val active = activeIdentitySnapshot
    activeIdentitySnapshot = identitySnapshot
    // A first identity or a repeat of the same one keeps paid state; only a switch between two
    // distinct identities wipes it and returns true.
    if (active == null || active == identitySnapshot) return false
    clearPaidState()
    return true
  }

  @Synchronized
  internal fun reusableContext(
    provider: IaaProvider,
    adUnitId: String,
    materialGeneration: Long,
    identitySnapshot: IaaAdIdentitySnapshot,
  ): BannerCachedAttemptContext? {
    // A mismatch, including no active identity at all, yields no reusable context.
    if (activeIdentitySnapshot != identitySnapshot) return null
    return contexts.reusableForMaterial(provider, adUnitId, materialGeneration, identitySnapshot)
  }

  // Returns true only the first time a paid event is seen; older keys are evicted past the cap.
  @Synchronized
  internal fun accept(provider: IaaProvider, adUnitId: String, event: AdsBannerPaidEvent): Boolean {
    // Events the gate rejects are not recorded as seen, so a later identical event is checked
    // again.
    if (!identityGate.shouldReport(event.paid)) return false
    val key =
      PaidKey(
        provider = provider,
        adUnitId = adUnitId,
        materialGeneration = event.materialGeneration,
        sequence = event.sequence,
      )
    if (!seenPaid.add(key)) return false
    // Insertion order makes first() the oldest key; for example, the 65th distinct key evicts the
    // first one added.
    while (seenPaid.size > MAX_SEEN_PAID) {
      seenPaid.remove(seenPaid.first())
    }
    return true
  }

  @Synchronized
  internal fun stage(provider: IaaProvider, adUnitId: String, event: AdsBannerPaidEvent) {
    // A repeated key overwrites the staged event but keeps its original place in eviction order.
    pendingPaid[key(event, provider, adUnitId)] = event
    while (pendingPaid.size > MAX_PENDING_PAID) {
      pendingPaid.remove(pendingPaid.keys.first())
    }
  }

  @Synchronized
  internal fun drain(context: BannerRevenueContext): List<AdsStatus.Paid> {
    // A context without a material generation drains nothing and leaves events staged.
    val generation = context.materialGeneration ?: return emptyList()
    val match = pendingPaid.filter { (key, _) ->
      key.provider == context.provider &&
        key.adUnitId == context.adUnitId &&
        key.materialGeneration == generation
    }
    // Removing the matched events means each staged event is returned at most once.
    match.keys.forEach(pendingPaid::remove)
    return match.values.map { event -> event.paid }
  }

  @Synchronized
  internal fun clearPaidHistory() {
    clearPaidState()
  }

  @Synchronized
  internal fun clear() {
    // Unlike clearPaidHistory, this also forgets the identity, so the next updateIdentity counts
    // as the first.
    activeIdentitySnapshot = null
    clearPaidState()
  }

  private fun clearPaidState() {
    contexts.clear()
    identityGate.clear()
    seenPaid.clear()
    pendingPaid.clear()
  }

  private fun key(
    event: AdsBannerPaidEvent,
    provider: IaaProvider,
    adUnitId: String,
  ): PaidKey =
    PaidKey(
      provider = provider,
      adUnitId = adUnitId,
      materialGeneration = event.materialGeneration,
      sequence = event.sequence,
    )

  private data class PaidKey(
    val provider: IaaProvider,
    val adUnitId: String,
    val materialGeneration: Long,
    val sequence: Long,
  )

  private companion object {
    const val MAX_SEEN_PAID = 64

    const val MAX_PENDING_PAID = 16
  }
}
