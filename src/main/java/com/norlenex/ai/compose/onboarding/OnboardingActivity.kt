/*
 * Runs a first-launch flow in three steps: pick a character, wait for its greeting video to load,
 * then play it, before handing off to the chat screen for the chosen bot. The bot list comes from
 * the view model as observed state, and each new list has its greeting videos pre-cached. The
 * navigation3 back stack only ever grows, and each route carries the bot's id, name, avatar and
 * video URL forward, so later steps never look the bot up again. Back presses do nothing; both
 * ways out start ChatDetailActivity and finish this activity.
 */
package com.norlenex.ai.compose.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberNavBackStack
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.NavDisplay
import com.norlenex.ai.comp.component.toast.ToastHost
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.compose.base.BaseComponentActivity
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.compose.onboarding.data.OnboardingViewModel
import com.norlenex.ai.mobile.di.DI
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel

/** Hosts the onboarding flow inside [androidx.navigation3] back stack. */
class OnboardingActivity : BaseComponentActivity() {

    override fun isBackgroundDark() = true

    // Resolved from the root Koin scope of the app-wide DI container.
    private val vm: OnboardingViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // Bound to this activity's viewModelStore, so the same instance survives configuration
        // changes; the NONE lazy mode skips locking, which holds only while vm is read on the main
        // thread, as onCreate and composition do.
        resolveViewModel(
            OnboardingViewModel::class,
            viewModelStore,
            null,
            defaultExtras(this),
            null,
            DI.getKoin().scopeRegistry.rootScope,
            null,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An enabled callback with an empty body consumes every system back press, so the user
        // cannot leave onboarding with back; tying it to this activity removes it when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() { }
        })

        setContent {
            AppTheme {
                ToastHost {
                    val bots by vm.bots.collectAsStateWithLifecycle()
                    // PickCharacter is the only initial entry, and later steps are pushed on top
                    // of it.
                    val backStack = rememberNavBackStack(OnboardingRoute.PickCharacter)

                    // Keyed on the list itself, so this reruns on every new emission and calls
                    // preCacheVideo for every bot again, including bots cached earlier; an empty
                    // list does nothing.
                    LaunchedEffect(bots) {
                        bots.forEach { vm.preCacheVideo(this@OnboardingActivity, it.greetingVideo) }
                    }

                    // The empty onBack means NavDisplay never pops an entry, so a screen once left
                    // is not shown again.
                    NavDisplay(
                        backStack = backStack,
                        onBack = { },
                        entryDecorators = listOf(
                            rememberSaveableStateHolderNavEntryDecorator(),
                        ),
                        entryProvider = entryProvider {
                            entry<OnboardingRoute.PickCharacter> {
                                // Keyed on Unit, this fires each time the entry enters
                                // composition, including after the activity is recreated, not just
                                // once per flow.
                                LaunchedEffect(Unit) { vm.trackGuideSelectView() }
                                // The tracked position is 1-based: choosing the third of five bots
                                // gives position 3 and totalBotCount 5. indexOf returns the first
                                // equal element.
                                OnboardingPickCharacterScreen(
                                    bots = bots,
                                    onSelect = { bot ->
                                        vm.trackGuideSelectChoose(
                                            botId = bot.id,
                                            position = bots.indexOf(bot) + 1,
                                            totalBotCount = bots.size,
                                        )
                                        backStack.add(
                                            OnboardingRoute.ChatLoading(
                                                botId = bot.id,
                                                botName = bot.name,
                                                botAvatarUrl = bot.avatarUrl,
                                                videoUrl = bot.greetingVideo,
                                            )
                                        )
                                    },
                                )
                            }

                            // Only a timeout is tracked as a video fallback; any other failure
                            // goes straight to chat with no event. Calling finish after starting
                            // chat keeps onboarding out of the task's history.
                            entry<OnboardingRoute.ChatLoading> { route ->
                                OnboardingChatLoadingScreen(
                                    botName = route.botName,
                                    botAvatarUrl = route.botAvatarUrl,
                                    videoUrl = route.videoUrl,
                                    onReady = {
                                        backStack.add(
                                            OnboardingRoute.VideoPlay(
                                                botId = route.botId,
                                                botName = route.botName,
                                                botAvatarUrl = route.botAvatarUrl,
                                                videoUrl = route.videoUrl,
                                            )
                                        )
                                    },
                                    onFail = { isTimeout ->
                                        if (isTimeout) vm.trackGuideVideoFallback(route.botId)
                                        ChatDetailActivity.startOnboarding(this@OnboardingActivity, route.botId, route.botName, route.botAvatarUrl)
                                        finish()
                                    },
                                )
                            }

                            entry<OnboardingRoute.VideoPlay> { route ->
                                OnboardingVideoPlayScreen(
                                    botAvatarUrl = route.botAvatarUrl,
                                    videoUrl = route.videoUrl,
                                    onFinished = { skipTime, videoDuration ->
                                        if (skipTime != null) {
                                            // A non-null skipTime means the user left the video
                                            // early; otherwise it played to the end. Either way
                                            // the flow ends in the chat screen.
                                            vm.trackGuideVideoSkip(route.botId, skipTime, videoDuration)
                                        } else {
                                            vm.trackGuideVideoComplete(route.botId, videoDuration)
                                        }
                                        ChatDetailActivity.startOnboarding(this@OnboardingActivity, route.botId, route.botName, route.botAvatarUrl)
                                        finish()
                                    },
                                )
                            }
                        },
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Sends a plain intent with no extras or flags, because the flow loads its bots through
         * the view model rather than from the caller.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, OnboardingActivity::class.java))
        }
    }
}
