/*
 * Hosts the search screen. The companion's start helper launches it with an optional initial
 * query. On init the activity attaches a screenshot detector that reads the view model's current
 * query and visible result ids, seeds the query from the launch intent, and then sets the Compose
 * content. One lazily resolved SearchViewModel backs both the screenshot parameters and the
 * composed screen, so both read the same state.
 */
package com.norlenex.ai.compose.search

import android.content.Context
import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import com.norlenex.ai.comp.component.toast.ToastHost
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.compose.base.BaseComponentActivity
import com.norlenex.ai.compose.track.screenshot.ScreenshotDetector
import com.norlenex.ai.compose.track.screenshot.ScreenshotEventReporter
import com.norlenex.ai.compose.track.screenshot.ScreenshotPageContextProvider
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.mobile.di.LocalDiScope
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel

class SearchActivity : BaseComponentActivity() {

    companion object {
        private const val ARGS_SEARCH_TEXT = "search_text"

        /**
         * A null or empty query is left out of the intent, so initView finds no extra and does not
         * touch the view model's query.
         */
        fun start(context: Context, searchText: String? = null) {
            val intent = Intent(context, SearchActivity::class.java)
            if (!searchText.isNullOrEmpty()) {
                intent.putExtra(ARGS_SEARCH_TEXT, searchText)
            }
            context.startActivity(intent)
        }
    }

    // Resolved from the application's root Koin scope
    private val viewModel: SearchViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // Keyed to this activity's viewModelStore, so the same instance is returned across
        // configuration changes while the activity stays logically alive.
        resolveViewModel(
            SearchViewModel::class,
            viewModelStore,
            null,
            defaultExtras(this),
            null,
            DI.koin.scopeRegistry.rootScope,
            null,
        )
    }

    override fun initView() {
        super.initView()

        // The provider is asked for parameters only when a screenshot is reported, so it reflects
        // the query and visible results at that moment, not at attach time.
        ScreenshotDetector(
            activity = this,
            contextProvider = object : ScreenshotPageContextProvider {
                override fun currentScreenshotParams() = searchScreenshotParams(
                    searchText = viewModel.searchText.value,
                    visibleResultBotIds = viewModel.visibleResultBotIds.value,
                )
            },
            reporter = DI.koin.get<ScreenshotEventReporter>(),
        ).attach()

        // Runs before setContent so the first composition already sees the seeded query; a missing
        // extra skips the call entirely.
        intent.getStringExtra(ARGS_SEARCH_TEXT)?.also(viewModel::updateSearchTextAndTrigger)

        setContent {
            AppTheme {
                // Exposes the activity's scope to all composables below through LocalDiScope.
                CompositionLocalProvider(LocalDiScope provides scope) {
                    ToastHost {
                        SearchScreen(
                            onBackClick = ::finish,
                            viewModel = viewModel,
                        )
                    }
                }
            }
        }
    }
}
