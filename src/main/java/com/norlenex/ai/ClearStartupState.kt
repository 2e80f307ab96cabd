/*
 * Resets stored state by logging the user out, zeroing the unread markers, clearing the cached
 * push token and popup flag, and nulling HomeRepo's last ids, and finally empties MemoryCache.
 */
package com.norlenex.ai

import com.norlenex.ai.compose.home.data.HomeRepo
import com.norlenex.ai.middleware.common.app.AppGateway
import com.norlenex.ai.middleware.common.cache.MemoryCache
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.user.export.UserGateway

internal suspend fun clearStartupState() {
    val userGateway = DI.koin.get<UserGateway>()
    userGateway.logout()
    userGateway.hasUnreadNotifications = false
    userGateway.unreadDialogueCount = 0
    val appGateway = DI.koin.get<AppGateway>()
    appGateway.setCachedPushToken(null)
    appGateway.setHasShownNewUserCreditsPopup(false)
    val homeRepo = DI.koin.get<HomeRepo>()
    homeRepo.setLastMaxId(null)
    homeRepo.setLastBotId(null)
    MemoryCache.clear()
}
