/*
 * Builds a modal bottom sheet for writing an image prompt, picking a mode and size, and viewing
 * generated results, along with the grid and pager views it uses for lists of GeneratedImage.
 * ImageGenerateBottomSheet draws nothing while closed, calls onGenerate once each time it opens,
 * and forwards prompt, mode, size and preset events to caller callbacks. Its results area shows a
 * loader, a single image, a pager or a two-column grid. The sheet keeps its own set of selected
 * ids, filled by the grid's onSelect, and a non-empty set switches the area from grid to pager.
 * All selection state here is local Compose state and is never written back into GeneratedImage.
 */
package com.norlenex.ai.compose.bot

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddAPhoto
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.norlenex.ai.comp.state.UiState
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.compose.config.model.FreeGenerationConfig
import com.norlenex.ai.network.model.bot.GeneratedImage

/**
 * Lays images out two per row with equal-width cells, so 5 images become rows of 2, 2 and 1; every
 * callback is handed straight to each GeneratedImageItem.
 */
@Composable
private fun GeneratedImageGrid(
    selectable: Boolean,
    images: List<GeneratedImage>,
    onSelect: (String) -> Unit,
    onPreview: (String) -> Unit,
    onDownload: (String) -> Unit
) {
    // remember compares its key with equals, so the chunking is redone only when the list's
    // contents change; an empty list yields no rows and draws nothing.
    val rows = remember(images) { images.chunked(2) }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        rows.forEach { rowImages ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                rowImages.forEach { image ->
                    Box(modifier = Modifier.weight(1f)) {
                        GeneratedImageItem(
                            selectable = selectable,
                            image = image,
                            onSelect = onSelect,
                            onPreview = onPreview,
                            onDownload = onDownload
                        )
                    }
                }

                // The empty weighted box fills the second slot of a short last row, so a lone
                // image keeps half width instead of stretching across the row; with 5 images this
                // applies to the third row.
                if (rowImages.size == 1) {
                    Box(modifier = Modifier.weight(1f)) 
                }
            }
        }
    }
}

/**
 * Draws one square, cropped tile with a selection overlay, a corner badge and Full/Download chips;
 * every callback receives only image.id, never the new selection state.
 */
@Composable
private fun GeneratedImageItem(
    selectable: Boolean,
    image: GeneratedImage,
    onSelect: (String) -> Unit,
    onPreview: (String) -> Unit,
    onDownload: (String) -> Unit
) {
    // Seeded from image.isSelected and keyed on it, so a change to that flag from the caller
    // resets the local value, while taps flip it at once without waiting for the caller.
    val selected = remember(image.isSelected) { mutableStateOf(image.isSelected) }

    Box(
        modifier = Modifier
            .padding(4.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.surface)
            .clickable(enabled = selectable) {
                // Toggles the local flag before reporting the id, so the caller must work out the
                // new state itself, as the sheet does by checking set membership.
                selected.value = !selected.value
                onSelect(image.id)
            }
    ) {
        // aspectRatio(1f) makes height equal width, so both tiles in a row have the same size and
        // Crop fills the square.
        AsyncImage(
            model = image.url,
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f),
            contentScale = ContentScale.Crop
        )

        // Selection indicator
        if (selectable && selected.value) {
            // matchParentSize sizes the overlay to the tile without affecting the tile's own
            // measurement; the overlay appears only while the item is selectable, so a selected
            // image shows no highlight when selection is off.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.3f))
                    .border(2.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(12.dp))
            )
        }


        // The badge's clickable is always enabled, so it consumes taps in its corner even when
        // selection is off, and those taps then do nothing.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(8.dp)
                .clip(CircleShape)
                .background(Color.Black.copy(alpha = 0.6f))
                .clickable {
                    // As the inner clickable, the badge takes the tap, so the tile's own handler
                    // does not also run, and one tap toggles only once.
                    if (selectable) {
                        selected.value = !selected.value
                        onSelect(image.id)
                    }
                }
                .padding(6.dp),
        ) {
            // The icon follows selected.value whether or not the item is selectable, so an image
            // seeded as selected shows the check badge even without the overlay.
            Icon(
                imageVector = if (selected.value)
                    Icons.Default.CheckCircle
                else
                    Icons.Default.AddAPhoto,
                contentDescription = null,
                tint = Color.White,
                modifier = Modifier.size(18.dp)
            )
        }


        Row(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // The chips work regardless of selectable, so preview and download stay available when
            // selection is off.
            AssistChip(
                onClick = { onPreview(image.id) },
                label = { Text("Full") },
                colors = AssistChipDefaults.assistChipColors(
                    containerColor = Color.Black.copy(alpha = 0.6f),
                    labelColor = Color.White
                )
            )

            AssistChip(
                onClick = { onDownload(image.id) },
                label = { Text("Download") },
                colors = AssistChipDefaults.assistChipColors(
                    containerColor = Color.Black.copy(alpha = 0.6f),
                    labelColor = Color.White
                )
            )
        }
    }
}

/**
 * Shows one page per image in a horizontal pager where neighbouring pages shrink and fade, with a
 * selection highlight and Full/Download/Delete chips on each page.
 */
@Composable
fun GeneratedImagePager(
    modifier:Modifier,
    selectable: Boolean,
    images: List<GeneratedImage>,
    showIndicator:Boolean = false,
    onSelect: (String) -> Unit,
    onPreview: (String) -> Unit,
    onDownload: (String) -> Unit,
    onDelete: (String) -> Unit,
) {
    // The pager always starts on the first image.
    val pagerState = com.google.accompanist.pager.rememberPagerState(0)
    // Built once from the images' isSelected flags; with no remember key, later changes to images
    // do not rebuild this set, and no code in this function changes it.
    val selectedIds = remember { mutableStateOf(images.filter { it.isSelected }.map { it.id }.toSet()) }

    Column(
        modifier = modifier.padding(8.dp)
    ) {
        // The 40.dp horizontal content padding leaves room for the neighbouring pages to show at
        // the edges.
        com.google.accompanist.pager.HorizontalPager(
            state = pagerState,
            count = images.size,
            contentPadding = PaddingValues(horizontal = 40.dp, vertical = 12.dp),
            itemSpacing = 12.dp,
            modifier = Modifier.weight(1f)
        ) { page ->
            val image = images[page]

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(16.dp))
                    .graphicsLayer {
                        // With distance d = |page - currentPage|, d = 0 gives scale 1.0 and alpha
                        // 1.0, d = 1 gives 0.92 and 0.7, and d = 2 gives 0.84 and 0.4; currentPage
                        // is an Int, so the effect changes in steps at page changes rather than
                        // following the drag. Reading it inside the graphicsLayer block means only
                        // the layer is redrawn when the page changes.
                        val scale = 1f - (kotlin.math.abs(page - pagerState.currentPage) * 0.08f)
                        scaleX = scale
                        scaleY = scale
                        alpha = 1f - (kotlin.math.abs(page - pagerState.currentPage) * 0.3f)
                    }
                    .background(MaterialTheme.colorScheme.surface)
                    .border(1.dp, Color.LightGray.copy(alpha = 0.3f), RoundedCornerShape(16.dp))
            ) {

                coil.compose.AsyncImage(
                    model = image.url,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = androidx.compose.ui.layout.ContentScale.Crop
                )

                // Highlights pages whose id is in selectedIds, but only while selectable is true.
                if (selectable && selectedIds.value.contains(image.id)) {
                    Box(
                        modifier = Modifier
                            .matchParentSize()
                            .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.25f))
                            .border(2.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(16.dp))
                    )
                }

                Row(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // FlowRow wraps the three chips onto another line when a page is too narrow to
                    // fit them side by side.
                    com.google.accompanist.flowlayout.FlowRow(
                        crossAxisSpacing = 8.dp,
                        mainAxisSpacing = 8.dp,
                        modifier = Modifier
                            .align(Alignment.Bottom)
                            .padding(12.dp)
                    ) {
                        AssistChip(onClick = { onPreview(image.id) }, label = { Text("Full") })
                        AssistChip(onClick = { onDownload(image.id) }, label = { Text("Download") })
                        AssistChip(onClick = { onDelete(image.id) }, label = { Text("Delete") })
                    }
                }
            }
        }

        // The dot indicator appears only when asked for; showIndicator defaults to false, and the
        // sheet never passes it, so the sheet's pager shows no dots.
        if(showIndicator){
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.Center
            ) {
                com.google.accompanist.pager.HorizontalPagerIndicator(
                    pagerState = pagerState,
                    modifier = Modifier.padding(horizontal = 16.dp)
                )
            }
        }

    }
}

/**
 * Shows the generation sheet while isOpen is true: it calls onGenerate once each time the sheet
 * opens, forwards prompt, mode, size and preset choices to the caller, and picks a results view
 * from isLoading, the images and its own set of selected ids.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ImageGenerateBottomSheet(
    isLoading: Boolean,
    images: List<GeneratedImage>,
    prompt: String,
    isOpen: Boolean,
    onClose: () -> Unit,
    onGenerate: () -> Unit ,
    onStop: (String) -> Unit ,
    onReset: () -> Unit ,
    width: Int? = 1024,
    height: Int? = 1024,
    isPro: Boolean? = false,
    config:FreeGenerationConfig,
    uiState:UiState,
    onCustom:(name:String, width:String, height:String,seed: String?,isPublic:Boolean,imageUrls:String) -> Unit,
    onPromptChange: (String) -> Unit,
    onStyle: (width: Int, height: Int, isPro: Boolean) -> Unit,
    onModeChange: (String) -> Unit,
    extras: Map<String, Any?> = emptyMap()
) {
    // The return comes before any remember call, so closing the sheet discards its remembered mode
    // and selection; on reopening they start fresh and the LaunchedEffect runs again.
    if (!isOpen) return

    // The as? cast means a missing key or a non-String value falls back to the default list; the
    // match on "BLOCKS" is exact and case-sensitive.
    val modes = when (extras["mode"] as? String) {
        "BLOCKS" -> listOf("Buttons", "Blackjack Text", "Unicode Text", "Gradient Text", "Progress Bar")
        else -> listOf("Generator", "Editor", "Remix", "Blocks", "Kits")
    }
    // modes is a new list on every composition, but listOf compares by content, so the chosen mode
    // survives recomposition and resets to the first entry only when the list actually changes.
    val selectedMode = remember(modes) { mutableStateOf((modes.first())) }
    val isGenerating = remember { mutableStateOf(false) }

    // Null at least whenever images is empty.
    val image = images.firstOrNull()?.id

    // Starts empty on each opening and is changed only by the grid's onSelect below.
    val selectedIds = remember { mutableStateOf(setOf<String>()) }
    // The Unit key runs this once per entry into composition, so opening the sheet starts a
    // generation without the user tapping anything.
    LaunchedEffect(Unit) {
        onGenerate()
    }


    // Whether the sheet is shown is decided only by isOpen; a dismiss gesture just calls onClose,
    // and the caller must set isOpen to false.
    ModalBottomSheet(
        onDismissRequest = onClose,
        windowInsets = BottomSheetDefaults.windowInsets
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {

            // ---------------- Header ----------------
            Text(
                text = "AI Image Studio",
                style = MaterialTheme.typography.headlineLarge,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
            )

            Text(
                text = "Describe an image. Reference other images with @name.png. Add ---SECOND_IMAGE--- for split images.",
                style = MaterialTheme.typography.bodyMedium
            )

            // ---------------- Prompt ----------------
            ImageGeneratePrompt(prompt, onPromptChange)

            // ---------------- Mode ----------------
            com.google.accompanist.flowlayout.FlowRow(
                mainAxisSpacing = 8.dp,
                crossAxisSpacing = 8.dp,
                modifier = Modifier.fillMaxWidth()
            ) {
                // A tap updates the locally highlighted mode and then notifies the caller, so the
                // highlight comes from this local state rather than from any value the caller
                // passes in.
                modes.forEach { mode ->
                    AssistChip(
                        onClick = {
                            selectedMode.value = mode
                            onModeChange(mode)
                        },
                        label = { Text(mode) },
                        modifier = Modifier.padding(4.dp),
                        colors = AssistChipDefaults.assistChipColors(
                            containerColor = if (selectedMode.value == mode) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface,
                            labelColor      = if (selectedMode.value == mode) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface
                        )
                    )
                }
            }

            // ---------------- Top Actions ----------------
            TopActionButtons(

                modifier = Modifier
                    .align(Alignment.CenterHorizontally),
                enabled = true,
                onPrimary = onGenerate,
                onSecondary = {
                    if (isLoading) onStop(prompt) else onGenerate()
                },
                onTertiary = onReset,
                isGenerating = isGenerating.value || isLoading,
                canGenerate = prompt.isNotEmpty(),
                selectedCount = selectedIds.value?.size,
                maxSelection = uiState?.limits?.maxImages
            )

            // ---------------- Size ----------------
            if (config.availableSizes.isNotEmpty()) {
                // The size label and chips appear only when the config lists at least one size.
                Text(
                    "Size",
                    style = MaterialTheme.typography.bodyMedium
                )

                ScrollableRow(spacing = 10.dp) {
                    // Each chip passes its own width, height and pro flag to onStyle. Pro sizes
                    // stay disabled unless isPro is exactly true, so a null isPro counts as not
                    // pro; non-pro sizes are always enabled.
                    config.availableSizes.forEach { size ->
                        AssistChip(
                            onClick = { onStyle(size.width, size.height, size.pro) },
                            label = {
                                Text(
                                    size.label +(if (size.pro) " · Pro" else "")
                                )
                            },
                            enabled = !size.pro || isPro == true
                        )
                    }
                }
            }
            // Preset edits go straight to the caller's onCustom, and the input is never disabled
            // here.
            StyleInput(onEditPreset = onCustom, disabled = false )


            HorizontalDivider()


            // ---------------- Content Area ----------------
            Box(modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 200.dp, max = 400.dp)) {
                // The first matching branch wins, so isLoading hides any images already present.
                when {
                    isLoading -> GeneratedCoilLoader()

                    // This branch comes before images.isNotEmpty(), so an empty image list ends
                    // here rather than falling through.
                    prompt != null && image  == null -> {
                        AsyncImage(
                            model = image,
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(16.dp)),
                            contentScale = ContentScale.Crop
                        )
                    }

                    images.isNotEmpty() -> {
                        // Once any id has been selected in the grid, the area switches to the
                        // pager, which is handed the full image list.
                        if(selectedIds.value.isNotEmpty()){
                            GeneratedImagePager(images = images,selectable = uiState.canSelectImages,
                                onPreview = { id -> println("")},
                                modifier = Modifier.fillMaxWidth(),
                                onSelect = { id -> println("")},
                                onDownload = { id -> println("")},
                                onDelete = { id -> println("")}
                            )
                        }else{
                            // The toggle copies the set, adds or removes the id, and assigns a new
                            // set, because mutating the old set in place would not trigger
                            // recomposition; tapping id a on {} gives {a}, and tapping it again
                            // gives {}.
                            GeneratedImageGrid(
                                selectable = uiState.canSelectImages,
                                images = images,
                                onSelect = { id -> val set = selectedIds.value.toMutableSet(); if (id in set) set.remove(id) else set.add(id); selectedIds.value = set },
                                onPreview = {},
                                onDownload = {}
                            )
                        }
                    }
                }
            }


            // ---------------- Usage ----------------
            com.norlenex.ai.compose.components.GeneratedCreditUsedCard(uiState = uiState)

        }
    }
}


@ThemePreviews
@Composable
private fun ImageGenerateBottomSheetPreview(){
    AppTheme {
    }
}


@Composable
private fun GeneratedCoilLoader() {
}

@Composable
private fun TopActionButtons(
    modifier: Modifier = Modifier,
    enabled: Boolean,
    onPrimary: () -> Unit,
    onSecondary: () -> Unit,
    onTertiary: () -> Unit,
    isGenerating: Boolean,
    canGenerate: Boolean,
    selectedCount: Int?,
    maxSelection: Boolean?
) {
}

@Composable
private fun ActionButton(icon: ImageVector, onClick: () -> Unit, enabled: Boolean = true) {
}
