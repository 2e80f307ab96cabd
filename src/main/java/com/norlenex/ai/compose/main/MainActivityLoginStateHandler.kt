/*
 * Handles a login state change by first refreshing four config types in either state, then either
 * leaving the screen or loading the user's profile, texts, coins, configs and push token before
 * maybe showing popups.
 */
package com.norlenex.ai.compose.main

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.norlenex.ai.compose.config.model.ConfigConstants
import com.norlenex.ai.compose.i18n.queryAndSaveTextsWithCurrentLocale
import com.norlenex.ai.compose.push.PushTokenHelper
import com.norlenex.ai.network.model.i18n.I18NGroups

/**
 * 处理登录状态变化
 */
internal suspend fun MainActivity.onLoginStateChanged(isLogin: Boolean) {
    configGateway.queryAndSaveConfigList(
        listOf(
            ConfigConstants.TypeXmasConfig,
            ConfigConstants.TypeMomentImageGapRoundConfig,
            ConfigConstants.TypeIntimacy,
            ConfigConstants.TypeFunctionControlConfig
        )
    )
    // When logged out with the dev panel shown, the activity stays and only the countdown stops.
    // Otherwise it routes to login if resumed, or else finishes.
    if (!isLogin) {
        if (showDevPanelFlow.value) {
            mainViewModel.stopCountdownUpdater()
            return
        }
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            routeToLogin()
        } else {
            finish()
        }
        mainViewModel.stopCountdownUpdater()
        return
    }
    val userModel = userGateway.queryAndSaveUserInfo()
    i18NGateway.queryAndSaveTextsWithCurrentLocale(I18NGroups.ALL_GROUPS)
    userGateway.queryAndSaveCoin()
    coinGateway.queryAndSaveCoinChannels()
    coinGateway.queryAndSaveCoinsObtainChannel()
    coinGateway.queryAndSaveCoinsBenefits()
    configGateway.queryAndSaveConfigs(ConfigConstants.TypeCreateBotFreeImageGeneration)
    PushTokenHelper.checkAndUpdatePushToken(lifecycleScope, userGateway, appGateway)
    // Popups are skipped only for a login-boot user who has not finished registering. For example,
    // isLoginBoot true with isFinishRegister false skips them, while a null user still gets them.
    if (userModel == null || !userModel.isLoginBoot || userModel.isFinishRegister) {
        // The flag is set before checkAndShowPopup runs.
        mainViewModel.canProceedPopup = true
        refreshAdsConsent()
        mainViewModel.checkAndShowPopup()
    }
}
