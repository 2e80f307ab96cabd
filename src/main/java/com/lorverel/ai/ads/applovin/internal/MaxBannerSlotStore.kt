/*
 * Caches one value per address key, built by factory on first request and handed to destroy when
 * reset removes it. Map access runs under one lock, and reset and forEach copy entries out first,
 * so destroy and block run with the lock released.
 */
package com.lorverel.ai.ads.applovin.internal

import java.util.LinkedHashMap

internal class MaxBannerSlotStore<M>(
    private val factory: (String) -> M,
    private val destroy: (M) -> Unit
) {
    private val managers = LinkedHashMap<String, M>()
    private val lock = Any()

    fun getOrCreate(address: MaxBannerSlotAddress): M = synchronized(lock) {
        // factory runs under the lock, so concurrent calls for one key build one value.
        managers.getOrPut(address.key) { factory(address.key) }
    }

    fun find(address: MaxBannerSlotAddress): M? = synchronized(lock) { managers[address.key] }

    fun reset(adUnitId: String?, slotKey: String?) {
        val removed = synchronized(lock) {
            // Passing both as null clears every entry; otherwise only the resolved key is removed.
            if (adUnitId == null && slotKey == null) {
                val all = managers.values.toList()
                managers.clear()
                all
            } else {
                val address = resolveMaxBannerSlotAddress(adUnitId = adUnitId, slotKey = slotKey)
                listOfNotNull(managers.remove(address.key))
            }
        }
        removed.forEach(destroy)
    }

    fun forEach(block: (M) -> Unit) {
        synchronized(lock) { managers.values.toList() }.forEach(block)
    }
}
