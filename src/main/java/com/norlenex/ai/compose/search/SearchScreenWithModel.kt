/*
 * Shows a search screen built from a view model's state flows: a top bar for the query, then
 * either recommended keywords or paged results below it. Submitting the query or tapping a keyword
 * hides the soft keyboard and asks the model to search. Result taps open a chat detail screen, and
 * the visible result positions are turned into bot ids and passed to the model. The create-bot
 * action runs a helper flow that can set a saveable dialog type, and a permission dialog appears
 * whenever that type is non-null.
 */
package com.norlenex.ai.compose.search

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.paging.compose.collectAsLazyPagingItems
import com.norlenex.ai.compose.bot.CreateBotActivity
import com.norlenex.ai.compose.bot.CreateBotDialogType
import com.norlenex.ai.compose.bot.CreateBotHelper
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.compose.member.MemberActivity
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.network.UserGateway
import org.koin.java.KoinJavaComponent

/**
 * The caller's modifier is applied to the inner Column, not the Scaffold, so the Scaffold always
 * fills the screen. onBack is passed only to the top bar.
 */
@Composable
fun SearchScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(),
    model: SearchViewModel = ViewModelFactory.get<SearchViewModel>(SearchViewModel::class.java, LocalContext.current)
    ) {
        val context = LocalContext.current
        // Each collectAsState recomposes on every emission. searchText drives both the top bar
        // text and the choice between keywords and results below.
        val searchText    by model.query.collectAsState()
        val keywords      by model.recommendKeywords.collectAsState()
        val results       by model.results.collectAsState()
        // The paged items feed the list and are also used to map visible indices to bot ids. The
        // separate results value is passed to the result content alongside them.
        val items         = model.pagingResults.collectAsLazyPagingItems()
        val isActive      by model.isSearchActive.collectAsState()

        val scope = rememberCoroutineScope()
        // The injection is a lazy delegate, so the gateway is resolved only when first read, which
        // here happens inside the create-bot click.
        val userGateway: UserGateway by KoinJavaComponent.inject(UserGateway::class.java)
        // A null value means no dialog is shown. rememberSaveable keeps the choice across
        // recreation of the screen.
        val dialogType = rememberSaveable { mutableStateOf<CreateBotDialogType?>(null) }
        // The keyboard controller can be null, so every hide call uses a safe call.
        val controller = LocalSoftwareKeyboardController.current

        Scaffold(
            modifier = Modifier.fillMaxSize(),
            containerColor = MaterialTheme.colorScheme.surface
        ) { paddingValues ->
            Column(
                modifier
                    .fillMaxSize()
                    .padding(top = paddingValues.calculateTopPadding())
                    .padding(bottom = contentPadding.calculateBottomPadding())
                    .background(MaterialTheme.colorScheme.surface)
            ) {
                // ── Search bar ────────────────────────────────────────
                SearchTopBar(
                    query         = searchText,
                    active        = isActive,
                    onQueryChange = { model.updateSearchText(it) },
                    onBack        = onBack,
                    onSearch = {
                        controller?.hide()
                        model.performSearch()
                    }
                )
                // ── Content area ──────────────────────────────────────
                Box(Modifier
                    .weight(1f)
                    .fillMaxWidth()) {
                    // isBlank also treats whitespace-only text as empty, so a query of "  " still
                    // shows the keyword list.
                    if (searchText.isBlank()) {
                        // The keyword is written into the query before performSearch is called, so
                        // the search starts only after the text has been changed.
                        RecommendKeywordsSection(
                            keywords  = keywords,
                            onKeyword = {
                                model.updateSearchText(it)
                                controller?.hide()
                                model.performSearch()
                            },
                            modifier  = Modifier
                                .fillMaxSize()
                                .padding(dimensionResource(id = com.norlenex.ai.resources.R.dimen.sw_16dp)),
                        )
                    } else {
                        // An item click sends the tracking data returned by model.onItemClick to
                        // the chat screen. A follow click only records the click and opens the
                        // chat without tracking data.
                        SearchResultContent(
                            items                 = items,
                            results = results,
                            query = searchText,
                            onItemClick           = { bot, index ->
                                val trackingData = model.onItemClick(bot, index)
                                ChatDetailActivity.start(context, bot.id, trackingSource = "search", trackingData = trackingData)
                            },
                            onItemVisible         = { bot, index ->
                                model.onResultShown(bot, index)
                                                      },
                            onFollowClick         = { bot, index ->
                                model.trackClick(bot, index)
                                ChatDetailActivity.start(context, bot.id, trackingSource = "search")
                            },
                            onCreateBotClick      = {
                                CreateBotHelper.startCreateBotFlow(
                                    context = context,
                                    userGateway = userGateway,
                                    scope = scope,
                                    onDialogTypeChanged = { type -> dialogType.value = type }
                                )
                            },
                            modifier            = Modifier.fillMaxSize(),
                            onVisibleItemsChange  = { indices ->
                                // Only indices inside the loaded paging range map to bot ids
                                val ids = indices.mapNotNull { index ->
                                    if (index in 0 until items.itemCount) {
                                        // peek reads an already loaded item without starting a
                                        // page load the way indexed access would. For example,
                                        // with itemCount 20 and indices [18, 19, 20], index 20 is
                                        // dropped, and null placeholders are dropped by
                                        // mapNotNull.
                                        items.peek(index)?.id
                                    } else {
                                        null
                                    }
                                }

                                model.updateVisibleResultBotIds(ids)
                            },
                        )
                    }
                }
            }
        }

        // The dialog sits outside the Scaffold and shows whenever a type is set. Dismissing it
        // resets the state to null, and both page openers receive the same state holder along with
        // the context.
        dialogType.value?.let {
            CreateBotPermissionDialog(
                type = it,
                onDismiss = { dialogType.value = null },
                onCreateBot = { name -> openCreateBotPage(context, dialogType, name) },
                onOpenMember = { fromName -> openMemberPage(context, dialogType, fromName) }
            )
        }
}
