/*
 * Shows the user's characters in a paged three-column grid with a selection mode for deleting
 * several at once. The top-bar action switches selection mode on and off. While it is on, taps add
 * or remove ids in a snapshot-state list; while it is off, a tap opens a chat for that bot. The
 * delete button either opens a confirmation dialog or deletes at once, depending on
 * showDeleteConfirmDialog. Both paths end in onConfirmDelete, which hands the selected ids to
 * onDeleteClick and then resets the selection.
 */
package com.norlenex.ai.compose.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.PaddingValues
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.itemKey
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.style.ButtonStyles
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.compose.home.data.model.BotModel
import com.norlenex.ai.compose.settings.components.CharacterItem
import com.norlenex.ai.compose.settings.components.CharactersDeleteConfirmDialog
import com.norlenex.ai.compose.settings.components.MyCharactersActions
import com.norlenex.ai.compose.settings.components.SettingsTopBar
import com.norlenex.ai.resources.R

@Composable
fun MyCharactersScreen(
    modifier: Modifier = Modifier,
    onBackClick: () -> Unit = {},
    onDeleteClick: (List<String>, Boolean) -> Unit = { _, _ -> },
    showDeleteConfirmDialog: () -> Boolean = { true },
    charactersFlow: LazyPagingItems<BotModel>
) {
    val context = LocalContext.current
    // Set to true only by the delete button, and only when confirmation is required. Either dialog
    // callback sets it back to false.
    var showDeleteDialog by remember { mutableStateOf(false) }
    // 列表会在这里存储已经选中的 id
    val selectedIds = remember { mutableStateListOf<String>() }
    // Drives tap behaviour, the visibility of the delete button and the back handler passed to the
    // top bar.
    var isSelecting by remember {
        mutableStateOf(false)
    }
    // Evaluated on every recomposition, so the delete button always uses the latest answer about
    // whether the dialog should appear.
    val showDeleteConfirm = showDeleteConfirmDialog.invoke()



    // Clearing on exit means selection mode always starts empty the next time it is entered.
    val onToggleSelecting: () -> Unit = {
        isSelecting = !isSelecting
        if (!isSelecting) {
            selectedIds.clear()
        }
    }

    // Calls onDeleteClick with the current ids before clearing them. The dialog supplies
    // noMoreConfirm, and the direct path at the delete button passes true.
    val onConfirmDelete: (Boolean) -> Unit = { noMoreConfirm ->
        onDeleteClick(selectedIds, noMoreConfirm)
        showDeleteDialog = false
        isSelecting = false
        selectedIds.clear()
    }

    // Selection toggles membership, so tapping the same id twice leaves it unselected. Outside
    // selection mode no ids are recorded.
    val onItemClick: (String) -> Unit = { botId ->
        if (isSelecting) {
            if (selectedIds.contains(botId)) {
                selectedIds.remove(botId)
            } else {
                selectedIds.add(botId)
            }
        } else {
            ChatDetailActivity.start(context, botId = botId)
        }
    }

    Scaffold(
        modifier = modifier,
        topBar = {
            SettingsTopBar(
                title = stringResource(R.string.user_characters),
                onBackClick = if (!isSelecting) onBackClick else null,
            ) {
                MyCharactersActions(
                    isEditing = isSelecting,
                    onEditActionClick = onToggleSelecting,
                )
            }
        },
    ) { innerPadding ->
        // Content
        Column(
            modifier = Modifier
                .padding(
                    top = innerPadding.calculateTopPadding(),
                    bottom = innerPadding.calculateBottomPadding(),
                )
                .padding(horizontal = dimensionResource(id = R.dimen.sw_16dp))
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives the grid the Column's remaining height, so the delete button below
            // it keeps its space instead of being pushed off screen.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_16dp)),
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp))
            ) {

                // Keys come from each bot's id, which keeps an item's identity stable as pages
                // load.
                items(
                    count = charactersFlow.itemCount,
                    key = charactersFlow.itemKey { it.id }
                ) { index ->
                    val item = charactersFlow[index]
                    // An index whose page has not loaded yet returns null and draws nothing in its
                    // cell.
                    if (item != null) {
                        val isSelected = selectedIds.contains(item.id)

                        CharacterItem(
                            item, isSelected, isSelecting, onClick = { onItemClick(item.id) }
                        )
                    }
                }
            }

            if (isSelecting) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimensionResource(id = R.dimen.sw_72dp))
                ) {
                    // Disabled until at least one character is selected. When confirmation is off,
                    // it deletes immediately and the dialog is never shown.
                    Button(
                        onClick = {
                            if (showDeleteConfirm) {
                                showDeleteDialog = true
                            } else {
                                onConfirmDelete(true)
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = dimensionResource(R.dimen.sw_8dp)),
                        enabled = selectedIds.isNotEmpty(),
                        shape = RoundedCornerShape(dimensionResource(id = R.dimen.sw_24dp)),
                        contentPadding = PaddingValues(
                            vertical = dimensionResource(id = R.dimen.sw_12dp),
                        ),
                        colors = ButtonStyles.defaultButtonStyle()
                    ) {
                        // Appends the count to the label, so three selected ids show the label
                        // followed by " (3)".
                        if (selectedIds.isNotEmpty()) {
                            AppThemeText(
                                text = stringResource(id = R.string.user_character_delete_confirm) + " (${selectedIds.size})"
                            )
                        } else {
                            AppThemeText(text = stringResource(id = R.string.user_character_delete_confirm))
                        }
                    }
                }
            }
        }
    }

    // The dialog sits outside the Scaffold. Dismissing it only hides it and keeps the selection
    // and selection mode. Confirming forwards the dialog's flag to onConfirmDelete.
    if (showDeleteDialog) {
        CharactersDeleteConfirmDialog({ showDeleteDialog = false }, onConfirmDelete)
    }
}
