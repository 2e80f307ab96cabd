/*
 * Shows a splash screen while the view model prepares startup data, then opens login, profile-init
 * registration or the main screen and finishes itself. Deeplinks from the launch intent and from
 * later intents are wrapped with Adjust, saved and parsed by the view model, and then cleared from
 * the intent. Routing waits on three combined view-model flows and runs only while the activity is
 * started.
 */
package com.norlenex.ai.compose.splash

import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.adjust.sdk.AdjustDeeplink
import com.bytedance.applog.devtools.AppLogDevTools
import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.compose.base.BaseComponentActivity
import com.norlenex.ai.compose.login.LoginActivity
import com.norlenex.ai.compose.main.MainActivity
import com.norlenex.ai.compose.register.RegisterActivity
import com.norlenex.ai.compose.register.RegisterType
import com.norlenex.ai.mobile.di.DI
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel

class SplashActivity : BaseComponentActivity() {
    // ViewModel resolved from the app-wide Koin root scope
    private val vm: SplashVM by lazy(LazyThreadSafetyMode.NONE) {
        resolveViewModel(
            SplashVM::class,
            viewModelStore,
            key = null,
            extras = defaultExtras(this),
            qualifier = null,
            scope = DI.koin.scopeRegistry.rootScope,
            parameters = null,
        )
    }
    private val appConfigModel: AppConfigModel by DI.koin.inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        // 首先定义启动屏
        installSplashScreen()
        // 此行代码需要写在super.onCreate()之前
        super.onCreate(savedInstanceState)

        // Parsing only when there is no saved state keeps a recreated activity from handling the
        // launch deeplink a second time.
        if (savedInstanceState == null) {
            parseAdjustDeeplink(intent)
        }
        // 重置开发者面板
        resetDevPanel()
        // The empty enabled callback swallows back presses, so the user cannot leave the splash
        // before routing has chosen a screen.
        onBackPressedDispatcher.addCallback { }
        lifecycleScope.launch {
            // Collection stops when the activity is stopped and restarts on the next start, so
            // routing only happens while the splash is visible.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Combine emits again whenever any one of the three flows changes; the isFinishing
                // check stops an emission after finish() from starting a second screen.
                combine(
                    vm.isPreparedDataFlow,
                    vm.isLoginFlow,
                    vm.userFlow,
                ) { isPreparedData, _, user ->
                    if (isPreparedData && !isFinishing) {
                        // The view model sets login just before prepared, but combine can see
                        // prepared first: the current login value is read here.
                        if (!vm.isLoginFlow.value) {
                            routeToLogin()
                        } else if (user?.isLoginBoot == true && user.isFinishRegister.not()) {
                            // A logged-in user with isLoginBoot true and isFinishRegister false
                            // goes to profile init; a null user or isLoginBoot false goes to the
                            // main screen.
                            RegisterActivity.start(
                                this@SplashActivity,
                                null,
                                RegisterType.PROFILE_INIT,
                                false,
                                ""
                            )
                            finish()
                        } else {
                            routeToMain()
                        }
                    }
                }.collect()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later intent reads see the newest one, whose data is
        // then consumed here.
        setIntent(intent)
        parseAdjustDeeplink(intent)
    }

    override fun initView() {
        setContent {
            SplashScreen()
        }
    }

    /**
     * 重置开发者面板
     */
    private fun resetDevPanel() {
        // The floating button visibility follows the configuration flag again on every creation.
        AppLogDevTools.setFloatingButtonVisible(appConfigModel.showDevPanel)
    }

    private fun routeToMain() {
        MainActivity.start(this)
        finish()
    }

    private fun routeToLogin() {
        LoginActivity.start(this)
        finish()
    }

    /**
     * The intent URI, plus the activity's referrer when Android reports one, goes into an Adjust
     * deeplink. Its URL string is saved before the fixed fields are parsed.
     */
    private fun parseAdjustDeeplink(intent: Intent) {
        val schemeParam = intent.data
        val adjustDeeplink = AdjustDeeplink(schemeParam)
        val referrer = referrer
        if (referrer != null) {
            adjustDeeplink.setReferrer(referrer)
        }
        val parsedSchemeParam = adjustDeeplink.url
        val parsedSchemeParamString = parsedSchemeParam?.toString()
        // 保存原始链接
        vm.saveSchemeLinkUrl(parsedSchemeParamString)
        // 解析固定字段
        vm.parseDeeplinkParams(parsedSchemeParamString)
        // 避免多次解析相同的Deeplink
        intent.data = null
    }
}
