/*
 * Builds the search screen in Jetpack Compose: a top bar with a text field, a keyword suggestion
 * panel, and a paged result list backed by SearchViewModel. SearchScreen collects the view model's
 * flows and hands them, with callbacks, to searchScreenContent, which shows the suggestions while
 * the committed search text is blank and the result list otherwise. Typed text stays local to
 * SearchTopBar until the IME search action or the search button pushes it to the view model, and
 * onSearchClick then starts the search. The create-bot dialog is driven by one nullable
 * MutableState. CreateBotHelper sets it, and openCreateBotPage and openMemberPage clear it before
 * starting their activity. Result rows report exposure, clicks and visible bot ids back to the
 * view model.
 */
package com.norlenex.ai.compose.search

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.paging.compose.collectAsLazyPagingItems
import com.norlenex.ai.comp.component.dialog.CreateBotDialog
import com.norlenex.ai.comp.component.dialog.CreateBotDialogType
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.mobile.di.injectViewModel
import com.norlenex.ai.user.export.UserGateway
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.discoverFilterBorderUnselected
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.resources.R
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.paging.compose.LazyPagingItems
import com.norlenex.ai.network.model.search.SearchResultModel
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.middleware.common.annotated.HighlightTextBuilder
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import com.norlenex.ai.comp.style.ButtonStyles
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowLeftPadding
import com.norlenex.ai.comp.component.icons.iconpack.Search
import com.norlenex.ai.comp.theme.primarySuperLite
import com.norlenex.ai.comp.theme.textStyle
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds
import androidx.compose.foundation.layout.fillMaxSize
import androidx.paging.LoadState
import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.norlenex.ai.compose.bot.CreateBotActivity
import com.norlenex.ai.compose.bot.CreateBotHelper
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.compose.member.MemberActivity
import com.norlenex.ai.compose.member.data.MemberEntryType
import kotlinx.coroutines.CoroutineScope

// Search screen: collects the view model state, lays out the content in a Scaffold
// and shows the create-bot dialog when a dialog type is set.
@Composable
fun SearchScreen(
    modifier: Modifier = Modifier,
    onBackClick: () -> Unit = {},
    viewModel: SearchViewModel = injectViewModel<SearchViewModel>()
) {
    // Resolved from the Koin container rather than passed in. It is only handed on to
    // CreateBotHelper.startCreateBotFlow when the create button is tapped.
    val userGate by DI.koin.inject<UserGateway>()
    val keyboard = LocalSoftwareKeyboardController.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Each view model flow becomes Compose state here, so any new value recomposes SearchScreen
    // and the content it passes down. searchText is the committed query, not what the text field
    // currently shows.
    val searchText by viewModel.searchText.collectAsState()
    val recommendKeywords by viewModel.recommendKeywords.collectAsState()
    val recommendResults by viewModel.recommendResults.collectAsState()
    val isLoadingRecommends by viewModel.isLoading.collectAsState()
    // The paged results are collected once at this level. Both the list rows and the visible-index
    // mapping use this object, so they see the same snapshot of loaded pages.
    val searchResultItems = viewModel.searchResults.collectAsLazyPagingItems()

    // Only the bottom value of these navigation bar insets is used, as bottom padding of the
    // content column.
    val systemBarInsets = WindowInsets.navigationBars.asPaddingValues()

    // Kept as the MutableState object as well as a delegated var. The object is passed to
    // searchScreenContent and the open helpers, which write it outside this function, while
    // createDialogType reads and clears the same state here. It stays null until CreateBotHelper
    // reports a dialog type.
    val createDialogTypeState = remember { mutableStateOf<CreateBotDialogType?>(null) }
    var createDialogType by createDialogTypeState
    // Only the top of the Scaffold's content padding is used; searchScreenContent takes the bottom
    // from the navigation bar insets instead.
    Scaffold(
        content = { scaffoldContentPadding ->
            searchScreenContent(
                modifier,
                systemBarInsets,
                viewModel,
                onBackClick,
                keyboard,
                searchText,
                isLoadingRecommends,
                searchResultItems,
                context,
                userGate,
                scope,
                recommendKeywords,
                recommendResults,
                createDialogTypeState,
                scaffoldContentPadding
            )

        }
    )

    // onDismiss is remembered without a key because it only writes the shared state. The other two
    // callbacks are keyed on context because they start activities with it. Both clear the dialog
    // type before navigating, and a null fromName becomes an empty string.
    CreateBotDialog(
        type = createDialogType,
        onDismiss = remember { { createDialogType = null } },
        onConfirm = remember(context) { { search -> openCreateBotPage(context, createDialogTypeState, search) } }
        ,
        onRouteToPro = remember(context) { { fromName -> openMemberPage(context, createDialogTypeState, fromName.orEmpty()) } }
    )
}

// The screen body inside the Scaffold: the top bar, then the keyword suggestions while the text
// is blank, or the result list.
@Composable
private fun searchScreenContent(
    modifier: Modifier,
    systemBarInsets: PaddingValues,
    viewModel: SearchViewModel,
    onBackClick: () -> Unit,
    keyboard: SoftwareKeyboardController?,
    searchText: String,
    isLoadingRecommends: Boolean,
    searchResultItems: LazyPagingItems<SearchResultModel>,
    context: Context,
    userGate: UserGateway,
    scope: CoroutineScope,
    recommendKeywords: List<String>,
    recommendResults: List<SearchResultModel>,
    createDialogTypeState: MutableState<CreateBotDialogType?>,
    scaffoldContentPadding: PaddingValues,
) {
    // Top padding comes from the Scaffold and bottom padding from the navigation bar insets. The
    // Scaffold's own bottom padding is not applied, so the two are never added together.
    Column(
        modifier
            .fillMaxSize()
            .padding(top = scaffoldContentPadding.calculateTopPadding())
            .padding(bottom = systemBarInsets.calculateBottomPadding())
    ) {
        // The top bar calls onSearchTextChange before onSearchClick, so when performSearch runs
        // the view model already holds the field's text. The keyboard is hidden before the search
        // starts.
        SearchTopBar(
            searchText = searchText,
            isLoading = isLoadingRecommends,
            onSearchTextChange = viewModel::updateSearchText,
            onBackClick = onBackClick,
            onSearchClick = {
                keyboard?.hide()
                viewModel.performSearch()
            },
        )
        // weight(1f) gives this box all the height left under the top bar, and the suggestions or
        // the result list fill it.
        Box(Modifier.weight(1f).fillMaxWidth()) {
            // This tests the view model's committed text, not the field's local copy. Typing alone
            // never changes it, so the suggestions stay until a search is submitted. Emptying the
            // field with its clear button likewise keeps the current results on screen.
            if (searchText.isBlank()) {
                // Tapping a keyword hides the keyboard and lets the view model both set the text
                // and start the search. The new text then flows back into the top bar through its
                // LaunchedEffect on searchText.
                RecommendKeywordsSection(
                    keywords = recommendKeywords,
                    onKeywordClick = {
                        keyboard?.hide()
                        viewModel.updateSearchTextAndTrigger(it)
                    },
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(dimensionResource(R.dimen.sw_16dp)),
                )
            } else {
                // Shared by paged and recommended rows. The view model records the click and
                // returns a click id, which is passed to ChatDetailActivity along with the result
                // id and the fixed source "search". For recommended rows the index is the position
                // in recommendResults, not in the paged list.
                val openChat = { result: SearchResultModel, index: Int ->
                    val clickId = viewModel.onItemClick(result, index)
                    ChatDetailActivity.start(context, result.id, from = "search", clickId = clickId)
                }
                // The visible-index callback turns LazyColumn positions into bot ids. Positions
                // past itemCount belong to footer, empty-state or recommended rows and are
                // dropped, as are unloaded placeholders for which peek returns null. For example,
                // with 20 loaded results and visible positions 18, 19 and 20, only the ids at 18
                // and 19 are reported. peek is used instead of get, so this reporting never
                // triggers a page load.
                SearchResultContent(
                    searchResults = searchResultItems,
                    recommendResults = recommendResults,
                    searchText = searchText,
                    onItemClick = openChat,
                    onResultExposure = viewModel::onExposure,
                    onRecommendItemClick = openChat,
                    onCreateClick = {
                        CreateBotHelper.startCreateBotFlow(context, userGate, scope) { type ->
                            createDialogTypeState.value = type
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                    onVisibleResultIndicesChange = { indices ->
                        // Only loaded rows of the paged results map to bot ids.
                        viewModel.updateVisibleResultBotIds(indices.mapNotNull { index ->
                            if (index in 0 until searchResultItems.itemCount) searchResultItems.peek(index)?.id else null
                        })
                    },
                )
            }
        }
    }
}

// The rows of the result list: paged results, the paging footer, and when nothing matched the
// empty view with the suggested results below it.
private fun LazyListScope.searchResultContent(
    searchResults: LazyPagingItems<SearchResultModel>,
    recommendResults: List<SearchResultModel>,
    onResultExposure: (SearchResultModel, Int) -> Unit,
    searchText: String,
    onItemClick: (SearchResultModel, Int) -> Unit,
    onCreateClick: () -> Unit,
    onRecommendItemClick: (SearchResultModel, Int) -> Unit,
) {
    // Positions 0 until itemCount are the paged results. Indexing with get tells the pager which
    // item is shown, so rows near the end load the next page, and a null placeholder draws
    // nothing. The exposure effect is keyed on id and index. It fires each time the row enters
    // composition, and again when either key changes, for example after a refresh puts another
    // result at that position.
    items(searchResults.itemCount) { index ->
        searchResults[index]?.let { result ->
            LaunchedEffect(result.id, index) { onResultExposure(result, index) }
            SearchResultItem(result, searchText, { onItemClick(result, index) })
        }
    }
    // At most one footer row follows the results: one while the next page is loading, one after
    // that load failed, and none otherwise.
    when (searchResults.loadState.append) {
        is LoadState.Loading -> item(content = ComposableSingletonsSearchScreenKt.loadingItem)
        is LoadState.Error -> item(content = ComposableSingletonsSearchScreenKt.errorItem)
        else -> Unit
    }
    // A failed first load with nothing loaded shows the error text and a retry link; retry asks
    // the pager to repeat the failed load. When results are already loaded, no error row is added
    // and those results stay visible.
    if (searchResults.loadState.refresh is LoadState.Error && searchResults.itemCount == 0) {
        item {
            Column(
                Modifier.fillMaxWidth().padding(dimensionResource(R.dimen.sw_32dp)),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                AppThemeText(
                    text = stringResource(R.string.discover_error_load),
                    color = MaterialTheme.colorScheme.onSurface,
                )
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))
                AppThemeText(
                    text = stringResource(R.string.discover_retry),
                    modifier = Modifier.clickable { searchResults.retry() },
                    color = MaterialTheme.colorScheme.primary,
                )
            }
        }
    } else if (searchResults.loadState.refresh is LoadState.NotLoading && searchResults.itemCount == 0) {
        // Reached only when the first load finished with zero results. While that load is still
        // running and the list is empty, neither branch adds a row, so the list is empty apart
        // from any footer row.
        item {
            EmptySearchResultView(
                onCreateClick,
                Modifier
                    .fillMaxWidth()
                    .padding(dimensionResource(R.dimen.sw_32dp)),
            )
        }
        // Suggested results are added only in the empty case and only when there are some. They
        // get an empty search text, and their click index counts from 0 within recommendResults.
        if (recommendResults.isNotEmpty()) {
            item(content = ComposableSingletonsSearchScreenKt.suggestTitle)
            items(recommendResults.size) { index ->
                SearchResultItem(recommendResults[index], "", { onRecommendItemClick(recommendResults[index], index) })
            }
        }
    }
}

/**
 * Clears the dialog state before starting CreateBotActivity, so the dialog is gone when the user
 * comes back. searcheText may be null and is passed on unchanged.
 */
private fun openCreateBotPage(
    context: android.content.Context,
    dialogType: MutableState<CreateBotDialogType?>,
    searcheText: String?
) {
    dialogType.value = null
    CreateBotActivity.start(context, searcheText)
}

/**
 * Same order as openCreateBotPage: clear the dialog first, then open the member page with the
 * CHARACTER_LIMIT entry type and the name supplied by the dialog's pro route.
 */
private fun openMemberPage(context: Context, dialogType: MutableState<CreateBotDialogType?>, fromName: String) {
    dialogType.value = null
    MemberActivity.start(context, entryType = MemberEntryType.CHARACTER_LIMIT, fromName = fromName)
}

/**
 * Shows a title above the keywords, which a FlowRow lays out and wraps onto new lines as needed,
 * with sw_8dp gaps in both directions. An empty list shows only the title, and duplicate keywords
 * each get their own tag.
 */
@Composable
private fun RecommendKeywordsSection(
    keywords: List<String>,
    onKeywordClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The Dp value of the dimension resource is reused as a plain number of sp. Text sizes
        // therefore come from dimension resources but still scale with the user's font size. Every
        // font size in this file uses the same conversion.
        AppThemeText(
            text = stringResource(id = R.string.search_recommend_title),
            color = MaterialTheme.colorScheme.headlineText,
            fontSize = dimensionResource(id = R.dimen.sw_20sp).value.sp,
            fontWeight = FontWeight.Medium
        )

        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.sw_16dp)))

        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.sw_8dp)),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.sw_8dp))
        ) {
            keywords.forEach { keyword ->
                KeywordTag(text = keyword, onClick = { onKeywordClick(keyword) })
            }
        }
    }
}

/**
 * Modifier order matters here. clip comes before clickable, so the ripple stays inside the rounded
 * corners, and padding comes after clickable, so the padding is part of the touch target. The
 * border uses the same corner radius as the clip.
 */
@Composable
internal fun KeywordTag(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.sw_8dp)))
            .background(Color.Transparent)
            .border(
                width = dimensionResource(id = R.dimen.sw_1dp),
                color = MaterialTheme.colorScheme.discoverFilterBorderUnselected,
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.sw_8dp))
            )
            .clickable(onClick = onClick)
            .padding(
                horizontal = dimensionResource(id = R.dimen.sw_12dp),
                vertical = dimensionResource(id = R.dimen.sw_6dp)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        AppThemeText(
            text = text,
            color = MaterialTheme.colorScheme.headlineText,
            fontSize = dimensionResource(id = R.dimen.sw_16sp).value.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Reads the state at call time, so a submit sends whatever the field holds at that moment rather
 * than a value captured earlier.
 */
internal fun currentSearchText(queryState: MutableState<String>): String {
    return queryState.value
}

/**
 * The KeyboardActionScope receiver is not used; it only lets this be called from inside a
 * KeyboardActions handler.
 */
internal fun KeyboardActionScope.submitSearchFromKeyboard(
    onSearch: (String) -> Unit,
    onDismissKeyboard: () -> Unit,
    queryState: MutableState<String>
) {
    submitSearch(onSearch, onDismissKeyboard, queryState)
}

/**
 * Sends the current text first, then dismisses the keyboard. The text is passed as is, so a blank
 * or empty string reaches onSearch too.
 */
internal fun submitSearch(
    onSearch: (String) -> Unit,
    onDismissKeyboard: () -> Unit,
    queryState: MutableState<String>
) {
    onSearch(currentSearchText(queryState))
    onDismissKeyboard()
}

// The search results list: lays out the paged and recommended results and reports which result rows are
// currently visible.
@Composable
private fun SearchResultContent(
    searchResults: LazyPagingItems<SearchResultModel>,
    recommendResults: List<SearchResultModel>,
    searchText: String,
    onItemClick: (result: SearchResultModel, absoluteIndex: Int) -> Unit,
    onResultExposure: (result: SearchResultModel, absoluteIndex: Int) -> Unit,
    onRecommendItemClick: (result: SearchResultModel, index: Int) -> Unit,
    onCreateClick: () -> Unit,
    modifier: Modifier = Modifier,
    onVisibleResultIndicesChange: (List<Int>) -> Unit = {}
) {
    // Created here so that the visible-index effect and the LazyColumn observe the same list
    // state. A new one, scrolled to the top, is made whenever this composable re-enters
    // composition.
    val listState = rememberLazyListState()

    // snapshotFlow re-reads the visible item positions whenever the layout changes. It emits only
    // when the list of positions differs from the previous one, so a recomposition without
    // scrolling sends nothing. The positions are LazyColumn rows, footer and recommended rows
    // included, and the caller filters them.
    LaunchedEffect(listState) {
        snapshotFlow {
            listState.layoutInfo.visibleItemsInfo.map { it.index }
        }.collect { visibleIndices ->
            onVisibleResultIndicesChange(visibleIndices)
        }
    }

    // Only vertical content padding is added. It creates no rows, so it does not shift the
    // positions reported above.
    LazyColumn(
        modifier = modifier,
        state = listState,
        contentPadding = PaddingValues(vertical = dimensionResource(R.dimen.sw_8dp))
    ) {
        // Every row comes from the LazyListScope extension above, with the parameters passed
        // through by name.
        searchResultContent(
            searchResults = searchResults,
            recommendResults = recommendResults,
            onResultExposure = onResultExposure,
            searchText = searchText,
            onItemClick = onItemClick,
            onCreateClick = onCreateClick,
            onRecommendItemClick = onRecommendItemClick
        )
    }
}

// Draws one search result row: the avatar, the highlighted name,
// the personality tags and the introduction.
@Composable
private fun SearchResultItem(
    model: SearchResultModel,
    searchText: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The whole row is the click target. Padding follows clickable, so taps on the padding area
    // respond as well.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(
                horizontal = dimensionResource(R.dimen.sw_16dp),
                vertical = dimensionResource(R.dimen.sw_12dp)
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // 头像
        AsyncImage(
            model = model.avatar,
            contentDescription = model.characterName,
            modifier = Modifier
                .size(dimensionResource(R.dimen.sw_48dp))
                .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))),
            placeholder = painterResource(id = R.drawable.bot_empty_new),
            error = painterResource(id = R.drawable.bot_empty_new),
            alignment = Alignment.TopCenter,
            contentScale = ContentScale.Crop
        )

        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_12dp)))

        // 内容区域
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 角色名称和标签行
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 角色名称
                AppThemeText(
                    text = HighlightTextBuilder.buildHighlightText(
                        text = model.characterName,
                        highlightText = searchText,
                        highlightColor = MaterialTheme.colorScheme.primary
                    ),
                    color = MaterialTheme.colorScheme.headlineText,
                    fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                // 标签 - 可滚动显示
                if (model.personalityTags.isNotEmpty()) {
                    // The gap is added only when there are tags, so a name without tags has no
                    // trailing space.
                    Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))

                    // fillMaxWidth takes the width left after the name, and horizontalScroll lets
                    // extra tags scroll inside it instead of wrapping or being cut off. The name
                    // itself is capped at one line with an ellipsis.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_4dp)),
                        verticalAlignment = Alignment.Top
                    ) {
                        model.personalityTags.forEach { tag ->
                            PersonalityTag(text = tag)
                        }
                    }
                }
            }

            // Separates the name row from the introduction, which is highlighted the same way and
            // capped at three lines.
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))

            // 介绍信息
            AppThemeText(
                text = HighlightTextBuilder.buildHighlightText(
                    text = model.introduce,
                    highlightText = searchText,
                    highlightColor = MaterialTheme.colorScheme.primary
                ),
                color = MaterialTheme.colorScheme.descriptionText,
                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3
            )
        }
    }
}

/**
 * A bordered, non-clickable label drawn in the primary color. Its line height is set equal to its
 * font size.
 */
@Composable
private fun PersonalityTag(
    text: String,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .border(
                width = dimensionResource(R.dimen.sw_1dp),
                color = MaterialTheme.colorScheme.primary,
                shape = RoundedCornerShape(dimensionResource(R.dimen.sw_4dp))
            )
            .padding(
                horizontal = dimensionResource(R.dimen.sw_6dp),
                vertical = dimensionResource(R.dimen.sw_4dp)
            )
    ) {
        AppThemeText(
            text = text,
            fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
            fontWeight = FontWeight.Normal,
            color = MaterialTheme.colorScheme.primary,
            lineHeight = dimensionResource(R.dimen.sw_12sp).value.sp
        )
    }
}

/**
 * Shows the empty-result message and a pill-shaped create button. sizeIn sets only minimums, so a
 * longer label can make the button wider. onCreateClick is passed straight to the button.
 */
@Composable
internal fun EmptySearchResultView(
    onCreateClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AppThemeText(
            text = stringResource(R.string.search_empty_description),
            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
            fontWeight = FontWeight.Normal,
            color = MaterialTheme.colorScheme.descriptionText,
            textAlign = TextAlign.Center,
            lineHeight = dimensionResource(R.dimen.sw_17sp).value.sp
        )

        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_16dp)))

        Button(
            onClick = onCreateClick,
            modifier = Modifier.sizeIn(
                minWidth = dimensionResource(R.dimen.sw_192dp),
                minHeight = dimensionResource(R.dimen.sw_40dp)
            ),
            shape = CircleShape,
            colors = ButtonStyles.defaultButtonStyle(),
            contentPadding = PaddingValues(
                horizontal = dimensionResource(R.dimen.sw_16dp)
            )
        ) {
            AppThemeText(
                text = stringResource(R.string.search_empty_action)
            )
        }
    }
}


/**
 * Renders EmptySearchResultView inside AppTheme with a no-op create callback.
 */
@ThemePreviews
@Composable
private fun SearchScreenPreview() {
    AppTheme {
        EmptySearchResultView(
            onCreateClick = {})
    }
}

/**
 * Renders the empty view at full width, with wrapped height and extra bottom padding.
 */
@ThemePreviews
@Composable
private fun EmptySearchResultViewPreview() {
    AppTheme {
        EmptySearchResultView(
            onCreateClick = {},
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(bottom = dimensionResource(R.dimen.sw_80dp))
        )
    }
}

/**
 * Renders a single PersonalityTag with padding around it.
 */
@ThemePreviews
@Composable
private fun KeywordTagPreview() {
    AppTheme {
        PersonalityTag(
            text = "AI 성격",
            modifier = Modifier.padding(dimensionResource(R.dimen.sw_16dp))
        )
    }
}

/**
 * Keeps the typed text in local state and passes it to onSearchTextChange only when the user
 * submits, with either the IME search key or the search button. Each submit is followed by
 * onSearchClick.
 */
@Composable
private fun SearchTopBar(
    searchText: String,
    isLoading: Boolean,
    onSearchTextChange: (String) -> Unit,
    onBackClick: () -> Unit,
    onSearchClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Local copy of the search text, re-synced whenever searchText changes
    val localQueryState = remember { mutableStateOf(searchText) }
    // Overwrites the local copy whenever the committed text changes, for example after a keyword
    // tap, so the field shows the text that was searched. Typing does not change searchText, so
    // this effect never overwrites text the user is still typing.
    LaunchedEffect(searchText) {
        localQueryState.value = searchText
    }

    // Auto focus search input when screen appears
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    // Runs once each time the bar enters composition. After a 200 ms delay it requests focus for
    // the text field, then asks for the soft keyboard. When keyboardController is null, only focus
    // is requested.
    LaunchedEffect(Unit) {
        delay(200.milliseconds)
        focusRequester.requestFocus()
        keyboardController?.show()
    }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = dimensionResource(R.dimen.sw_8dp),
                end = dimensionResource(R.dimen.sw_16dp)
            )
            .padding(vertical = dimensionResource(R.dimen.sw_12dp)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Back button with extended click area
        Box(
            modifier = Modifier
                .clickable { onBackClick() }
                .padding(
                    start = dimensionResource(R.dimen.sw_8dp),
                    top = dimensionResource(R.dimen.sw_8dp),
                    bottom = dimensionResource(R.dimen.sw_8dp)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            Icon(
                imageVector = IconPack.ArrowLeftPadding,
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp))
            )
        }

        // Search input field
        Box(
            modifier = Modifier
                .weight(1f)
                .height(dimensionResource(R.dimen.sw_36dp))
                .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                .background(MaterialTheme.colorScheme.primarySuperLite)
                .padding(horizontal = dimensionResource(R.dimen.sw_12dp)),
            contentAlignment = Alignment.CenterStart
        ) {
            // Edits are truncated to 50 characters, so pasting a 60-character string keeps only
            // its first 50. The IME search action pushes the local text and then runs
            // onSearchClick, just like the search button. The placeholder is drawn only while the
            // local text is empty. innerTextField is always called, so the editable text and
            // cursor still render.
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Text input
                BasicTextField(
                    value = localQueryState.value,
                    onValueChange = { newValue ->
                        // Input is limited to 50 characters
                        localQueryState.value = newValue.take(50)
                    },
                    modifier = Modifier.weight(1f).focusRequester(focusRequester),
                    textStyle = MaterialTheme.textStyle,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = {
                        onSearchTextChange(localQueryState.value)
                        onSearchClick()
                    }),
                    singleLine = true,
                    decorationBox = { innerTextField ->
                        if (localQueryState.value.isEmpty()) {
                            AppThemeText(
                                text = stringResource(R.string.discover_search_placeholder),
                                color = MaterialTheme.colorScheme.descriptionText,
                                fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                                lineHeight = dimensionResource(R.dimen.sw_14sp).value.sp
                            )
                        }
                        innerTextField()
                    }
                )

                // Clear button
                if (localQueryState.value.isNotEmpty()) {
                    // Clears only the local copy. The view model keeps its text, and the results
                    // stay until the next submit.
                    IconButton(
                        onClick = { localQueryState.value = "" },
                        modifier = Modifier.size(dimensionResource(R.dimen.sw_20dp))
                    ) {
                        Icon(Icons.Default.Clear, contentDescription = "Clear")
                    }
                }
            }
        }

        Spacer(Modifier.width(dimensionResource(R.dimen.sw_4dp)))

        // Search button / loading indicator
        val isButtonEnabled = localQueryState.value.isNotBlank() && !isLoading
        // Enabled only when the local text has a non-space character and no load is running, so "
        // " cannot be submitted with this button. Zero content padding keeps the sw_16dp icon or
        // spinner centered in the sw_36dp square.
        Button(
            onClick = {
                onSearchTextChange(localQueryState.value)
                onSearchClick()
            },
            modifier = Modifier
                .size(dimensionResource(R.dimen.sw_36dp)),
            enabled = isButtonEnabled,
            shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)),
            colors = ButtonStyles.defaultButtonStyle(),
            contentPadding = PaddingValues(0.dp)
        ) {
            // isLoading comes from the view model's loading flow. While it is true, the spinner
            // replaces the search icon and the button is disabled.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                    color = MaterialTheme.colorScheme.onPrimary,
                    strokeWidth = dimensionResource(R.dimen.sw_2dp)
                )
            } else {
                Icon(
                    imageVector = IconPack.Search,
                    contentDescription = "Search",
                    modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp))
                )
            }
        }
    }
}

/**
 * An overload with its own parameter names, which builds the same kinds of rows inline: results
 * with exposure effects, a loading or error footer, and an error-with-retry or empty state. Unlike
 * the other overload, it pads only the bottom, fills the size itself and reports no visible
 * positions. Calls that use the other overload's parameter names resolve to that function, not
 * this one.
 */
@Composable
private fun SearchResultContent(
    items: LazyPagingItems<SearchResultModel>,
    recommendList: List<SearchResultModel>,
    onItemShown: (SearchResultModel, Int) -> Unit,
    query: String,
    onItemClick: (SearchResultModel, Int) -> Unit,
    onEmptyAction: () -> Unit,
    onRecommendClick: (SearchResultModel, Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val listState = rememberLazyListState()

    LazyColumn(
        modifier = modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(bottom = dimensionResource(R.dimen.sw_72dp)),
    ) {
        // Same rules as the other list. get loads further pages as rows near the end are shown,
        // null placeholders draw nothing, and the exposure effect reruns when the row re-enters
        // composition or its id or index changes.
        items(items.itemCount) { index ->
            val item = items[index]
            item?.let { item ->
                LaunchedEffect(item.id, index) {
                    onItemShown(item, index)
                }
                SearchResultItem(
                    item,
                    query,
                    {
                        onItemClick(item, index)
                    },
                )
            }
        }

        // The append state is read once and tested in order. The error footer here has no retry
        // link.
        val append = items.loadState.append
        if (append is LoadState.Loading) {
            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = dimensionResource(R.dimen.sw_10dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                        strokeWidth = dimensionResource(R.dimen.sw_1_6dp),
                    )
                }
            }
        } else if (append is LoadState.Error) {
            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = dimensionResource(R.dimen.sw_10dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    AppThemeText(
                        text = stringResource(R.string.discover_error_load),
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                }
            }
        }

        // Empty after a failed first load: the error text plus a retry link that repeats the
        // failed load.
        if (items.loadState.refresh is LoadState.Error && items.itemCount == 0) {
            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(dimensionResource(R.dimen.sw_32dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        AppThemeText(
                            text = stringResource(R.string.discover_error_load),
                            color = MaterialTheme.colorScheme.onSurface,
                        )
                        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))
                        AppThemeText(
                            text = stringResource(R.string.discover_retry),
                            modifier = Modifier.clickable { items.retry() },
                            color = MaterialTheme.colorScheme.primary,
                        )
                    }
                }
            }
        } else if (items.loadState.refresh is LoadState.NotLoading && items.itemCount == 0) {
            // Empty after a successful first load: the empty view, then a spacer and the
            // recommended list. With an empty recommendList no spacer is added, and items(0) adds
            // no rows.
            item {
                EmptySearchResultView(
                    onEmptyAction,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(dimensionResource(R.dimen.sw_32dp)),
                )
            }
            if (recommendList.isNotEmpty()) {
                item {
                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))
                }
            }
            // Recommended results shown below the empty view, without query highlighting
            items(recommendList.size) { index ->
                val model = recommendList[index]
                // Recommended rows pass an empty search text and report their index within
                // recommendList.
                SearchResultItem(
                    model,
                    "",
                    {
                        onRecommendClick(model, index)
                    },
                )
            }
        }
    }
}

