/*
 * Warms the PAG animation cache for the intimacy feature when the PAG library is present. It first
 * checks availability, and if the library is missing it logs a warning and returns. Otherwise it
 * switches to the IO dispatcher and requests eight animation files from remote URLs in a fixed
 * order.
 */
package com.norlenex.ai.compose.main

import com.norlenex.ai.comp.component.pag.PAGCompat
import com.norlenex.ai.mobile.logger.AppLogger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MainViewModelCacheIntimacyPag : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!PAGCompat.isAvailable) {
            AppLogger.w("MainViewModel") {
                "PAG library not available, skipping intimacy L5 PAG cache"
            }
            return
        }
        // Each loadFromUrl call runs in turn inside one IO context, so the function returns only
        // after all eight calls have returned, and a call that throws stops the rest.
        withContext(Dispatchers.IO) {
            PAGCompat.loadFromUrl("https://cdn.app-assets.example/pag/anim_intimacy_onboarding_upgrade.pag")
            PAGCompat.loadFromUrl("https://cdn.app-assets.example/pag/anim_intimacy_to_4_v3.pag")
            PAGCompat.loadFromUrl("https://cdn.app-assets.example/pag/anim_intimacy_to_5_v3.pag")
            PAGCompat.loadFromUrl("https://cdn.app-assets.example/intimacy/anim_intimacy_main_1.pag")
            PAGCompat.loadFromUrl("https://cdn.app-assets.example/intimacy/anim_intimacy_main_2.pag")
            PAGCompat.loadFromUrl("https://cdn.app-assets.example/intimacy/anim_intimacy_main_3.pag")
            PAGCompat.loadFromUrl("https://cdn.app-assets.example/intimacy/anim_intimacy_main_4.pag")
            PAGCompat.loadFromUrl("https://cdn.app-assets.example/intimacy/anim_intimacy_main_5.pag")
        }
    }
}
