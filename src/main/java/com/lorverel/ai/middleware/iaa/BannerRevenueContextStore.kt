/*
 * Keeps banner revenue contexts in two stages. A request is first staged under its requestId, then
 * promoted into a newest-first activated list that holds at most eight entries. Lookups tie a paid
 * event to a context by a provider-specific material id: responseId for Admob and sourceId for
 * AppLovinMax. When the paid event carries no such id, they fall back to the newest activated
 * context. Promoting a requestId that was never staged returns null and changes nothing.
 */
package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.data.AdsStatus

internal class BannerRevenueContextStore {
    /**
     * Newest first, so index 0 is the active context; no requestId appears twice.
     */
    private val activated = mutableListOf<BannerRevenueContext>()
    /**
     * Keyed by requestId in insertion order. Staging the same requestId again replaces its value
     * but keeps its original position.
     */
    private val staged = linkedMapOf<String, BannerRevenueContext>()

    val active: BannerRevenueContext?
        get() = activated.firstOrNull()

    fun stage(context: BannerRevenueContext) {
        staged[context.requestId] = context
    }

    fun promote(requestId: String): BannerRevenueContext? {
        val context = staged.remove(requestId) ?: return null
        // Drops any earlier copy so a re-promoted request moves to the front instead of appearing
        // twice.
        activated.removeAll { it.requestId == requestId }
        activated.add(0, context)
        // Evicts the oldest entries. For example, promoting a ninth distinct request drops the one
        // that ends up at index 8.
        while (activated.size > MAX_ACTIVATED_CONTEXTS) activated.removeAt(activated.lastIndex)
        return context
    }

    fun activatedByRequestId(requestId: String): BannerRevenueContext? =
        activated.firstOrNull { it.requestId == requestId }

    fun activatedForMaterial(
        provider: IaaProvider,
        adUnitId: String,
        materialGeneration: Long,
    ): BannerRevenueContext? =
        activated.firstOrNull {
            it.provider == provider &&
                it.adUnitId == adUnitId &&
                it.materialGeneration == materialGeneration
        }

    fun reusableForMaterial(
        provider: IaaProvider,
        adUnitId: String,
        materialGeneration: Long,
        identitySnapshot: IaaAdIdentitySnapshot,
    ): BannerCachedAttemptContext? {
        fun BannerRevenueContext.matches() =
            this.provider == provider &&
                this.adUnitId == adUnitId &&
                this.materialGeneration == materialGeneration &&
                this.identitySnapshot == identitySnapshot
        // Staged matches are checked before activated ones. The last staged match is the most
        // recently inserted key, and its impressionReported flag is false.
        staged.values.lastOrNull { it.matches() }?.let {
            return BannerCachedAttemptContext(it, impressionReported = false)
        }
        // Activated entries are searched newest first and are flagged with impressionReported set
        // to true.
        activated.firstOrNull { it.matches() }?.let {
            return BannerCachedAttemptContext(it, impressionReported = true)
        }
        return null
    }

    fun stagedMaterialRelation(
        requestId: String,
        paid: AdsStatus.Paid,
    ): BannerPaidMaterialRelation? {
        val context = staged[requestId] ?: return null
        val expectedMaterialId = when (context.provider) {
            IaaProvider.Admob -> context.adInfo?.responseId?.takeIf { it.isNotBlank() }
            IaaProvider.AppLovinMax -> context.adInfo?.sourceId?.takeIf { it.isNotBlank() }
        }
        val paidMaterialId = when (context.provider) {
            IaaProvider.Admob -> paid.respondsId?.takeIf { it.isNotBlank() }
            IaaProvider.AppLovinMax -> paid.sourceId?.takeIf { it.isNotBlank() }
        }
        return when {
            // A null or blank id on either side gives Unknown. A requestId that is not staged
            // returns null instead.
            expectedMaterialId == null || paidMaterialId == null -> BannerPaidMaterialRelation.Unknown
            expectedMaterialId == paidMaterialId -> BannerPaidMaterialRelation.Same
            else -> BannerPaidMaterialRelation.Different
        }
    }

    fun activatedIdentityContextFor(
        paid: AdsStatus.Paid,
        excludingRequestId: String? = null,
    ): BannerRevenueContext? =
        activated.firstOrNull { it.requestId != excludingRequestId && matches(it, paid) }

    fun contextFor(paid: AdsStatus.Paid): BannerRevenueContext? {
        activatedIdentityContextFor(paid)?.let { return it }
        val current = active ?: return null
        // Falls back to the newest activated context only when the paid event has no id for that
        // context's provider. If the event has an id and nothing matched, the result is null, so
        // revenue is not given to other material.
        return current.takeUnless { hasMaterialIdentity(it, paid) }
    }

    fun discardStaged() {
        staged.clear()
    }

    /**
     * Drops all activated and staged contexts.
     */
    fun clear() {
        activated.clear()
        staged.clear()
    }

    private fun hasMaterialIdentity(
        context: BannerRevenueContext,
        paid: AdsStatus.Paid,
    ): Boolean = when (context.provider) {
        IaaProvider.Admob -> !paid.respondsId.isNullOrBlank()
        IaaProvider.AppLovinMax -> !paid.sourceId.isNullOrBlank()
    }

    private fun matches(
        context: BannerRevenueContext,
        paid: AdsStatus.Paid,
    ): Boolean = when (context.provider) {
        IaaProvider.Admob ->
            paid.respondsId?.takeIf { it.isNotBlank() }?.let {
                // A blank or null id on either side never matches, so two missing ids do not count
                // as equal.
                it == context.adInfo?.responseId?.takeIf { value -> value.isNotBlank() }
            } == true
        IaaProvider.AppLovinMax ->
            paid.sourceId?.takeIf { it.isNotBlank() }?.let {
                it == context.adInfo?.sourceId?.takeIf { value -> value.isNotBlank() }
            } == true
    }

    private companion object {
        const val MAX_ACTIVATED_CONTEXTS = 8
    }
}
