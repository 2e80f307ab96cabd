/*
 * Shows the user's characters as a paged list and handles deleting them. It resolves a
 * MyCharactersViewModel from the current view model store and DI scope, feeds its paged characters
 * to MyCharactersScreen, and refreshes once on first composition. The screen's delete callback
 * calls into the view model, and the API callback's result shows a toast through the composable's
 * coroutine scope. A successful delete also invalidates the list and navigates back if no items
 * remain.
 */
package com.norlenex.ai.compose.settings

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.paging.compose.collectAsLazyPagingItems

import com.norlenex.ai.comp.component.toast.LocalToaster
import com.norlenex.ai.compose.settings.data.MyCharactersViewModel
import com.norlenex.ai.mobile.di.LocalDiScope
import com.norlenex.ai.network.model.apiCallback
import com.norlenex.ai.resources.R

import kotlinx.coroutines.launch

import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel

@Composable
fun MyCharactersViewContainer(
    modifier: Modifier = Modifier,
    onBackClick: () -> Unit = {}
) {
    // Resolve the view model from the DI scope provided through composition
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    val extras = defaultExtras(viewModelStoreOwner)
    val diScope = LocalDiScope.current
    // Keyed on the owner, extras and scope, so the view model is looked up again only when one of
    // them changes.
    val viewModel: MyCharactersViewModel = remember(viewModelStoreOwner, extras, diScope) {
        resolveViewModel(
            vmClass = MyCharactersViewModel::class,
            viewModelStore = viewModelStoreOwner.viewModelStore,
            key = null,
            extras = extras,
            qualifier = null,
            scope = diScope,
            parameters = null
        )
    }
    val coroutineScope = rememberCoroutineScope()
    val toaster = LocalToaster.current
    val context = LocalContext.current
    val lazyPagingItems = viewModel.charactersFlow.collectAsLazyPagingItems()
    // A Unit key runs refresh once when this enters composition, not on every recomposition.
    LaunchedEffect(Unit) {
        viewModel.refresh()
    }

    MyCharactersScreen(
        modifier = modifier.fillMaxSize(),
        onBackClick = onBackClick,
        onDeleteClick = { ids, doNotRemind ->
            if (doNotRemind) {
                // Stored before the delete request, so the preference is kept even if the deletion
                // fails.
                viewModel.setDeleteConfirmDoNotRemind(true)
            }
            viewModel.deleteCharacters(
                ids,
                apiCallback {
                    onSuccess = { success ->
                        if (success) {
                            // Reloads the paging source so deleted characters disappear.
                            viewModel.invalidateList()
                            coroutineScope.launch {
                                toaster.showToast(context.getString(R.string.user_character_delete_success))
                                if (lazyPagingItems.itemCount == 0) onBackClick()
                            }
                        } else {
                            coroutineScope.launch {
                                toaster.showToast(context.getString(R.string.user_character_delete_failed))
                            }
                        }
                    }
                    // Both an error and a success value of false show the same failure toast.
                    onError = {
                        coroutineScope.launch {
                            toaster.showToast(context.getString(R.string.user_character_delete_failed))
                        }
                    }
                }
            )
        },
        showDeleteConfirmDialog = { !viewModel.isDeleteConfirmDoNotRemindEnabled() },
        charactersFlow = lazyPagingItems,
    )
}
