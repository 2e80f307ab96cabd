/*
 * Warms the PAG cache with a single renewal animation. It logs a warning and skips the load when
 * the PAG library is unavailable.
 */
package com.norlenex.ai.compose.main

import com.norlenex.ai.comp.component.pag.PAGCompat
import com.norlenex.ai.mobile.logger.AppLogger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MainViewModelCacheRenewalPag : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!PAGCompat.isAvailable) {
            AppLogger.w("MainViewModel") {
                "PAG library not available, skipping renewal PAG cache"
            }
            return
        }
        // Runs the load on the IO dispatcher, off the calling thread.
        withContext(Dispatchers.IO) {
            PAGCompat.loadFromUrl("https://cdn.app-assets.example/pag/anim_renew_pro_top.pag")
        }
    }
}
