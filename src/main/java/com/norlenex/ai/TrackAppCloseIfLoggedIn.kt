/*
 * For logged-in users, reports app close with the foreground page name, falling back to its class
 * name, then null.
 */
package com.norlenex.ai

import com.norlenex.ai.compose.base.BaseComponentActivity

internal suspend fun MainApplication.trackAppCloseIfLoggedIn() {
    if (userGateway.isLogin()) {
        appTracker.trackAppClose(
            (foregroundActivity as? BaseComponentActivity)?.getCurrentPageName()
                ?: foregroundActivity?.javaClass?.simpleName,
        )
    }
}
