/*
 * Builds the settings area as a small in-memory navigator that switches between the main,
 * chat-settings, account and delete-account screens, with an optional debug sheet drawn on top.
 * Dependencies come from the global Koin container and the local DI scope. On first composition
 * the view model's language list and voice-message status are fetched into remembered state. The
 * handlers send each change to the view model first and update local state only from its success
 * callbacks. Sign-out clears user, app, memory-cache and home-feed state, and account deletion
 * reuses it once the server confirms.
 */
package com.norlenex.ai.compose.settings

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.core.os.LocaleListCompat
import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.comp.component.toast.LocalToaster
import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.compose.home.data.HomeRepo
import com.norlenex.ai.compose.settings.data.DevPanelSsidCache
import com.norlenex.ai.compose.settings.data.SettingsVM
import com.norlenex.ai.common.utils.copyText
import com.norlenex.ai.middleware.common.app.AppGateway
import com.norlenex.ai.middleware.common.cache.MemoryCache
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.mobile.di.injectViewModel
import com.norlenex.ai.mobile.di.LocalDiScope
import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.network.model.apiCallback
import com.norlenex.ai.network.model.settings.LanguageInfo
import com.norlenex.ai.resources.R
import com.norlenex.ai.user.export.UserGateway
import com.norlenex.ai.user.export.model.UserModel
import com.lorverel.ai.ads.AdsActivityGateway
import com.lorverel.ai.ads.AdsConsentDebugControls
import com.lorverel.ai.ads.data.AdsPrivacyOptionsRequirement
import com.lorverel.ai.ads.data.AdsPrivacyOptionsResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.qualifier.named
import java.util.Locale
import kotlin.time.Duration.Companion.milliseconds

/**
 * Replaces the app-wide locale list with one locale parsed from a BCP 47 tag such as "de" or
 * "pt-BR".
 */
private fun updateAppLocale(languageId: String) {
    AppCompatDelegate.setApplicationLocales(
        LocaleListCompat.create(Locale.forLanguageTag(languageId))
    )
}

@Composable
fun SettingsViewContainer(
    modifier: Modifier = Modifier,
    onMainBackClick: () -> Unit = {},
    onPrivacyPolicyClick: () -> Unit = {},
    onHelpClick: () -> Unit = {},
    onTermsOfUseClick: () -> Unit = {},
) {
    // The handlers launch their coroutines in this scope, so their work is cancelled when the
    // composable leaves composition.
    val scope = rememberCoroutineScope()
    val scopeDI = LocalDiScope.current
    val vm = injectViewModel<SettingsVM>()
    val toaster = LocalToaster.current
    val context = LocalContext.current

    // These are lazy property delegates, so each dependency is resolved from the global container
    // on first read rather than here.
    val appConfig by DI.koin.inject<AppConfigModel>()
    val userGateway by DI.koin.inject<UserGateway>()
    val appGateway by DI.koin.inject<AppGateway>()
    val homeRepo by DI.koin.inject<HomeRepo>()
    // Keyed on the DI scope, so the named gateway is looked up again only when that scope changes.
    val adsGateway: AdsActivityGateway = remember(scopeDI) {
        scopeDI.get<AdsActivityGateway>(named("admob"))
    }
    val userState = userGateway.userFlow.collectAsState(UserModel())
    val ssidState = DevPanelSsidCache.ssid.collectAsState()
    val showHelp by vm.showHelp.collectAsState()

    // The debug panel needs both config flags; the sheet near the end checks this value again
    // before drawing.
    val showDebugDevPanel = appConfig.debug && appConfig.showDebugDevPanel
    val user = userState.value
    // Re-encoded only when the user changes; a null user from the flow is encoded as a default
    // model.
    val userJson = remember(user) {
        globalJson.encodeToString(UserModel.serializer(), user ?: UserModel())
    }

    val languageList = remember { mutableStateOf(listOf<LanguageInfo>()) }

    val receiveVoiceMsg = remember { mutableStateOf(false) }
    val showAdPreferencesEntry = remember { mutableStateOf(false) }

    // Keyed on Unit, so this runs once per entry into composition. There is no error handler, so
    // on failure the list stays empty and voice messages stay off.
    LaunchedEffect(Unit) {
        vm.getLanguageList(apiCallback  {
            onSuccess = {
                languageList.value = it
            }
        })

        vm.getVoiceMsgStatus(apiCallback {
            onSuccess = {
                receiveVoiceMsg.value = it
            }
        })
    }

    // Collected so that a new debug geography re-keys the effect below and the requirement is
    // checked again.
    val debugGeography = AdsConsentDebugControls.debugGeography.collectAsState().value

    // Re-check whether the privacy options entry is needed whenever the debug geography changes
    LaunchedEffect(adsGateway, debugGeography) {
        // Unavailable is treated like NotRequired, so the entry is shown only for an explicit
        // Required.
        showAdPreferencesEntry.value = when (adsGateway.refreshPrivacyOptionsRequirement()) {
            AdsPrivacyOptionsRequirement.Required -> true
            AdsPrivacyOptionsRequirement.NotRequired,
            is AdsPrivacyOptionsRequirement.Unavailable -> false
        }
    }

    // The locale is applied only after the server accepts the setting. The id goes to the server,
    // but the language tag goes to the locale calls.
    val onLanguageSelected: (LanguageInfo) -> Unit = { lg ->
        vm.setLanguageSetting(lg.id, apiCallback {
            onSuccess = {
                updateAppLocale(lg.language)
                vm.updateLocale(lg.language)
                scope.launch {
                    // The refetch waits 800 ms after the locale change. Because it runs in the
                    // composable's scope, leaving the screen inside that window drops it.
                    delay(800.milliseconds)

                    vm.getLanguageList(apiCallback {
                        onSuccess = {
                            languageList.value = it
                        }

                        onError = {}
                    })
                }
            }
        })
    }

    // The switch state changes only when the server returns true; on false or on error it keeps
    // its previous value.
    val onReceiveVoice: (Boolean) -> Unit = { receive ->
        vm.setReceiveVoice(receive, apiCallback {
            onSuccess = {
                if (it) {
                    receiveVoiceMsg.value = receive
                }
            }
        })
    }

    val onShareClick: () -> Unit = {
        scope.launch {
            // If there is no user or id, the string interpolation below puts the literal text
            // "null" into the campaign parameter.
            val userId = userState.value?.id
            context.copyText("https://app.adjust.com/YOUR_TRACKER_TOKEN?deep_link=norlenex%3A%2F%2F&campaign=$userId&adgroup=user_share")
            toaster.showToast(context.getString(R.string.user_share_success))
        }
    }

    val onAdPreferencesClick: () -> Unit = {
        scope.launch {
            // Shown needs no follow-up here. NotRequired hides the entry for the rest of this
            // composition until the requirement effect runs again.
            when (val result = adsGateway.showPrivacyOptionsForm()) {
                AdsPrivacyOptionsResult.Shown -> Unit
                AdsPrivacyOptionsResult.NotRequired -> {
                    showAdPreferencesEntry.value = false
                    toaster.showToast(context.getString(R.string.user_ad_preferences_not_required))
                }

                is AdsPrivacyOptionsResult.Failed -> {
                    // A blank failure message, for example "", falls back to the generic
                    // unavailable text.
                    val message = when {
                        result.message.isNotBlank() -> result.message
                        else -> context.getString(R.string.user_ad_preferences_unavailable)
                    }
                    toaster.showToast(message)
                }
            }
        }
    }

    // The server logout is awaited before any local state is reset. Cached notification counts,
    // the credits-popup flag, the push token and the home feed cursors are then cleared so the
    // next account starts fresh.
    val onSignOutClick: () -> Unit = {
        scope.launch {
            userGateway.logout()
            userGateway.hasUnreadNotifications = false
            userGateway.unreadDialogueCount = 0
            appGateway.setHasShownNewUserCreditsPopup(false)
            appGateway.setCachedPushToken(null)
            MemoryCache.clear()
            homeRepo.setLastMaxId(null)
            homeRepo.setLastBotId(null)
        }
    }

    // On a true result this calls the sign-out handler, which starts its own coroutine. On error
    // the server message is shown if present, otherwise a generic failure text.
    val onDeleteAccountClick: () -> Unit = {
        vm.deleteUser(apiCallback {
            onSuccess = {
                if (it) {
                    onSignOutClick()
                }
            }

            onError = {
                scope.launch { toaster.showToast(it.message ?: context.getString(R.string.user_delete_account_fail)) }
            }
        })
    }

    // Held with plain remember, so the sub-screen resets to Main when this composable is created
    // again.
    var navState by remember { mutableStateOf<SettingsNavState>(SettingsNavState.Main) }
    var devPanelOpen by remember { mutableStateOf(false) }

    // Swallow back presses while the dev panel is open
    BackHandler(enabled = devPanelOpen) { }

    // Enabled only on sub-screens, and system back always returns straight to Main, even from
    // DeleteAccount, whose own back button goes to Account.
    BackHandler(enabled = navState != SettingsNavState.Main) {
        when (navState) {
            SettingsNavState.Main -> onMainBackClick()
            else -> navState = SettingsNavState.Main
        }
    }

    // Exactly one screen is composed at a time, and each gets the caller's modifier.
    when (navState) {
        SettingsNavState.Main -> {
            SettingsScreen(
                modifier = modifier,
                appVersion = appConfig.versionDisplay,
                languageList = languageList.value,
                onBackClick = onMainBackClick,
                onChatSettingsClick = { navState = SettingsNavState.ChatSettings },
                onTellFriendsClick = onShareClick,
                showHelp = showHelp,
                onPrivacyPolicyClick = onPrivacyPolicyClick,
                onHelpClick = onHelpClick,
                onTermsOfUseClick = onTermsOfUseClick,
                showAdPreferences = showAdPreferencesEntry.value,
                onAdPreferencesClick = onAdPreferencesClick,
                onAccountClick = { navState = SettingsNavState.Account },
                onLanguageSelected = onLanguageSelected,
                showDebugDevPanel = showDebugDevPanel,
                onDebugDevPanelClick = { devPanelOpen = true },
            )
        }

        SettingsNavState.ChatSettings -> {
            ChatSettingsScreen(
                modifier = modifier,
                onBackClick = { navState = SettingsNavState.Main },
                receiveVoiceMessages = receiveVoiceMsg.value,
                onVoiceMessageSettingChange = onReceiveVoice
            )
        }

        SettingsNavState.Account -> {
            AccountScreen(
                modifier = modifier,
                userModel = user ?: UserModel(),
                onBackClick = { navState = SettingsNavState.Main },
                onDeleteAccountClick = { navState = SettingsNavState.DeleteAccount },
                onSignOutClick = onSignOutClick,
            )
        }

        SettingsNavState.DeleteAccount -> {
            DeleteAccountScreen(
                modifier = modifier,
                userModel = user ?: UserModel(),
                onBackClick = { navState = SettingsNavState.Account },
                onDeleteAccountConfirm = onDeleteAccountClick,
            )
        }
    }

    // Drawn after the screen, so the sheet appears above whichever screen is current. Dismissing
    // it only clears devPanelOpen.
    if (devPanelOpen && showDebugDevPanel) {
        DevPanelSheet(
            model = appConfig,
            userJson = userJson,
            ssid = ssidState.value,
            onDismiss = { devPanelOpen = false },
        )
    }
}

@ThemePreviews
@Composable
private fun SettingsViewContainerPreview() {
    // All callbacks keep their empty defaults here, so the preview exercises only layout and
    // initial state.
    AppTheme {
        SettingsViewContainer(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
        )
    }
}
