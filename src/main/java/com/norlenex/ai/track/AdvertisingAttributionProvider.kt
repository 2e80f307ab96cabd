/*
 * Abstracts the attribution source; callers suspend until an attribution is returned.
 */
package com.norlenex.ai.track

interface AdvertisingAttributionProvider {
    suspend fun getAttribution(): AdvertisingAttribution
}
