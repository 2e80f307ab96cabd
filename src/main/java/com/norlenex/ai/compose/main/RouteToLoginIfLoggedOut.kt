/*
 * Suspends on the user gateway's login check, then opens login only when logged out.
 */
package com.norlenex.ai.compose.main

private suspend fun routeToLoginIfLoggedOut(activity: MainActivity) {
    val isLogin = activity.userGateway.isLogin()
    if (!isLogin) activity.routeToLogin()
}
