/*
 * Hosts the bot-creation screen. It reads an optional bot id from the launch intent into the
 * injected view model, attaches screenshot tracking, and points the view model's navigation
 * callbacks at the member and coin pages. It then renders CreateBotScreen inside the theme, the DI
 * scope and the toast host. When generation succeeds, it opens the new bot's chat and finishes
 * with an OK result carrying a success flag, which callers check through isCreateSuccess. The
 * companion builds launch intents with the same optional extra, for a direct start or for Activity
 * Result use.
 */
package com.norlenex.ai.compose.bot

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import com.norlenex.ai.comp.component.toast.ToastHost
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.compose.base.BaseComponentActivity
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.compose.member.CoinActivity
import com.norlenex.ai.compose.member.MemberActivity
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.compose.track.screenshot.ScreenshotDetector
import com.norlenex.ai.compose.track.screenshot.ScreenshotEventReporter
import com.norlenex.ai.compose.track.screenshot.ScreenshotPageContextProvider
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.mobile.di.LocalDiScope
import com.norlenex.ai.mobile.di.lazyInjectViewModel
import kotlinx.coroutines.launch

class CreateBotActivity : BaseComponentActivity() {

    /**
     * Resolved lazily, so the first access in initView creates it, before setContent or any
     * callback runs.
     */
    internal val viewModel: CreateBotViewModel by lazyInjectViewModel()

    companion object {
        /**
         * 启动创建页面，可选参数指定botId
         * @param context Context上下文
         * @param botId 可选的bot ID，如果提供则传递给ViewModel
         */
        fun start(context: Context, botId: String? = null) {
            val intent = Intent(context, CreateBotActivity::class.java)
            // The extra is added only for a non-null id, so a launch without an id leaves
            // getStringExtra returning null on the receiving side.
            if (botId != null) {
                intent.putExtra(EXTRA_BOT_ID, botId)
            }
            context.startActivity(intent)
        }

        /**
         * 创建用于触发 CreateBot 流程的 Intent，供 Activity Result 使用
         * @param context Context 上下文
         * @param botId 可选的 bot ID，如果提供则传递给 ViewModel
         * @return 可传给 registerForActivityResult 的 Intent
         */
        fun createIntent(context: Context, botId: String? = null): Intent {
            val intent = Intent(context, CreateBotActivity::class.java)
            if (botId != null) {
                intent.putExtra(EXTRA_BOT_ID, botId)
            }
            return intent
        }

        /**
         * 判断 CreateBot 返回是否成功
         * @param data 通过 Activity Result 回传的 Intent
         * @return 若成功则返回 true
         */
        fun isCreateSuccess(data: Intent?): Boolean {
            // A null intent or a missing extra both give false. For example, a cancelled result
            // with no data reads as not successful.
            return data?.getBooleanExtra(EXTRA_CREATE_SUCCESS, false) == true
        }

        const val EXTRA_BOT_ID = "bot_id"
        const val EXTRA_CREATE_SUCCESS = "create_success"
    }

    override fun initView() {
        //从Intent获取并设置botId，必须在super.initView()之前调用
        val botId = intent.getStringExtra(EXTRA_BOT_ID)
        if (botId != null) {
            viewModel.setBotId(botId)
        }
        
        super.initView()

        // Applies only above Q, so from API 30 the window neither resizes nor pans when the
        // keyboard opens.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }

        //截图追踪：注册 Screenshot Detector
        val pageContextProvider = object : ScreenshotPageContextProvider {
            // Queried again at each detected screenshot, so the reported params reflect the view
            // model's state at capture time.
            override fun currentScreenshotParams() = viewModel.currentScreenshotParams()
        }
        val reporter = DI.koin.get<ScreenshotEventReporter>()
        ScreenshotDetector(
            activity = this,
            contextProvider = pageContextProvider,
            reporter = reporter,
        ).attach()

        viewModel.onRouteToCoin = {
            routeToCoin(it)
        }
        // The view model passes (fromName, entryType), which selects the private overload taking
        // parameters in that order.
        viewModel.onRouteToMember = { fromName, entryType ->
            routeToMember(fromName, entryType)
        }

        setContent {
            AppTheme {
                // The scope provided here is the one visible at this point, not the coroutine
                // scope declared inside ToastHost below.
                CompositionLocalProvider(
                    LocalDiScope provides scope,
                ) {
                    ToastHost {
                        val context = LocalContext.current
                        val scope = rememberCoroutineScope()
                        // Keyed on Unit, so the callback is assigned when this content enters
                        // composition and captures the current context and composition scope.
                        LaunchedEffect(Unit) {
                            viewModel.onGenerationSuccess = { createdBotId: String ->
                                // 生成成功后：直接跳转到新建 Bot 的聊天页面
                                scope.launch {
                                    // Launching on the composition scope runs the navigation from
                                    // a coroutine tied to this UI, whatever thread the view model
                                    // calls from.
                                    ChatDetailActivity.start(context, createdBotId, fromCreateBot = true)
                                    // Sets the OK result with the success flag before finishing,
                                    // so the caller can read it through isCreateSuccess.
                                    handleFinish(true)
                                }
                            }
                        }
                        // The screen supplies (entryType, fromName?), and a null name is passed on
                        // as an empty string.
                        CreateBotScreen(
                            onBackClick = ::finish,
                            onRouteToMember = { entryType: MemberEntryType, fromName: String? ->
                                routeToMember(entryType, fromName.orEmpty())
                            },
                            viewModel = viewModel
                        )
                    }
                }
            }
        }
        // Runs once per initView, after the content is set.
        viewModel.trackClick()
    }

    /**
     * 处理页面结束逻辑，设置结果并关闭页面
     * @param success 是否成功创建
     */
    private fun handleFinish(success: Boolean) {
        // On success the result carries the flag isCreateSuccess checks. Otherwise the result is
        // cancelled with no data, which that check treats as false.
        if (success) {
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_CREATE_SUCCESS, true))
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    /**
     * This overload and the one below differ only in parameter order, and both forward to
     * MemberActivity.start with the same arguments.
     */
    private fun routeToMember(memberEntryType: MemberEntryType, fromName: String) {
        MemberActivity.start(
            this,
            entryType = memberEntryType,
            fromName = fromName
        )
    }

    internal fun routeToCoin(fromName: String) {
        CoinActivity.start(this, fromName = fromName)
    }

    private fun routeToMember(fromName: String, entryType: MemberEntryType) {
        MemberActivity.start(this, entryType = entryType, fromName = fromName)
    }
}
