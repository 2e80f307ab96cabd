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

// Search screen: collects the view model state, lays out the content in a Scaffold
// and shows the create-bot dialog when a dialog type is set.
@Composable
fun SearchScreen(
    modifier: Modifier = Modifier,
    onBackClick: () -> Unit = {},
    viewModel: SearchViewModel = injectViewModel<SearchViewModel>()
) {
    val userGate by DI.koin.inject<UserGateway>()
    val keyboard = LocalSoftwareKeyboardController.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Collected as state so each emission recomposes the screen; paged results use
    // collectAsLazyPagingItems instead.
    val searchText by viewModel.searchText.collectAsState()
    val recommendKeywords by viewModel.recommendKeywords.collectAsState()
    val recommendResults by viewModel.recommendResults.collectAsState()
    val isLoadingRecommends by viewModel.isLoading.collectAsState()
    val searchResultItems = viewModel.searchResults.collectAsLazyPagingItems()

    // These navigation bar insets are passed to the content along with the Scaffold content
    // padding.
    val systemBarInsets = WindowInsets.navigationBars.asPaddingValues()

    // The MutableState object is kept, not only its value, so searchScreenContent and the create
    // callbacks can set or clear the dialog type. The var below reads and writes the same state.
    val createDialogTypeState = remember { mutableStateOf<CreateBotDialogType?>(null) }
    var createDialogType by createDialogTypeState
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

    // Callbacks are remembered so recomposition keeps the same lambdas. Dismiss needs no key
    // because it only writes remembered state, while the create lambdas are rebuilt when the
    // context changes.
    CreateBotDialog(
        dialogType = createDialogType,
        onDismiss = remember { { createDialogType = null } },
        onCreateSearch = remember(context) { { search -> onCreateSearch(context, createDialogTypeState, search) } }
        ,
        onCreateFromName = remember(context) { { fromName -> onCreateFromName(context, createDialogTypeState, fromName) } }
    )
}
