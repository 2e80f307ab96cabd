/*
 * Holds WebView page state for a Compose screen and forwards navigation commands to lambdas that
 * the WebView host installs. The host pushes load progress and back/forward availability in
 * through onProgressChanged and onNavigationStateChanged, which update StateFlows that the UI
 * observes. goBack, goForward and reload call the installed lambdas and do nothing while those are
 * null. handleBackClick consults checkCanGoBack first, so that lambda must be set before back
 * presses can navigate inside the page.
 */
package com.norlenex.ai.compose.web

import androidx.lifecycle.ViewModel
import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.common.DeviceInfoHelper
import com.norlenex.ai.user.export.UserGateway
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class WebViewModel(
    private val userGateway: UserGateway,
    private val appConfigModel: AppConfigModel
) : ViewModel() {

    // 定义回调函数
    var checkCanGoBack: (() -> Boolean)? = null

    // 定义 WebView 导航回调函数
    var webViewGoBack: (() -> Unit)? = null
    var webViewGoForward: (() -> Unit)? = null

    // 定义 WebView 刷新回调函数
    var webViewReload: (() -> Unit)? = null

    // 进度条状态，0f-1f 代表 0%-100%
    private val _progress = MutableStateFlow(0f)
    val progress: StateFlow<Float> = _progress.asStateFlow()

    // 是否正在加载
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    // 前进、后退按钮状态
    private val _canGoBack = MutableStateFlow(false)
    val canGoBack: StateFlow<Boolean> = _canGoBack.asStateFlow()

    private val _canGoForward = MutableStateFlow(false)
    val canGoForward: StateFlow<Boolean> = _canGoForward.asStateFlow()

    fun onProgressChanged(progress: Float) {
        _progress.value = progress
        // Loading is derived from progress: 0.5f counts as loading, while 1f or more counts as
        // finished.
        _isLoading.value = progress < 1f
    }

    fun onNavigationStateChanged(canGoBack: Boolean, canGoForward: Boolean) {
        _canGoBack.value = canGoBack
        _canGoForward.value = canGoForward
    }

    fun goBack() {
        webViewGoBack?.invoke()
    }

    fun goForward() {
        webViewGoForward?.invoke()
    }

    fun reload() {
        webViewReload?.invoke()
    }

    /**
     * 检查并执行返回操作
     * @param originalOnBackClick 原始的返回按钮回调
     */
    fun handleBackClick(originalOnBackClick: () -> Unit) {
        // A null checkCanGoBack gives null, which is not true, so the original back action runs.
        if (checkCanGoBack?.invoke() == true) {
            goBack()
        } else {
            originalOnBackClick.invoke()
        }
    }

    /**
     * 构建 mailto URI
     * @param mailtoUrl 基础邮箱地址
     */
    suspend fun buildFeedbackMailtoUri(mailtoUrl: String): String {
        val userInfo = userGateway.getUserInfo()
        // Prefers clarityId, falls back to id, and uses an empty string when no user info is
        // returned.
        val uid = userInfo?.let { it.ids.clarityId ?: it.id } ?: ""
        return DeviceInfoHelper.buildFeedbackMailtoUri(uid, appConfigModel.appVersionName, mailtoUrl)
    }
}
