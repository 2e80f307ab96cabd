package com.norlenex.ai.compose.bot.step.model

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.style.ButtonStyles
import com.norlenex.ai.comp.theme.blackMask
import com.norlenex.ai.compose.bot.CustomTagInputDialog
import com.norlenex.ai.network.model.bot.CreateBotTagVO
import com.norlenex.ai.resources.R
import dev.chrisbanes.haze.HazeState

@Composable
private fun PersonasPage(
    hazeState: HazeState,
    personas: List<CreateBotTagVO>,
    currentSelectPersonas: List<CreateBotTagVO>,
    onUpdatePersona: (List<CreateBotTagVO>) -> Unit,
    onNextClick: () -> Unit,
) {
    val density = LocalDensity.current
    // Server tags come first, then user-created tags from the current selection, so custom tags
    // stay visible and toggleable. It is rebuilt whenever either list changes.
    val availablePersonas = remember(personas, currentSelectPersonas) {
        personas.toMutableList().apply {
            addAll(currentSelectPersonas.filter { it.isUserCreated })
        }
    }
    // At most five personas can be selected.
    val isMoreToAdd = currentSelectPersonas.size < 5

    var footerHeightDp by remember { mutableStateOf(0.dp) }
    var showAddDialog by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(dimensionResource(R.dimen.sw_16dp))
            .onGloballyPositioned { coordinates ->
                footerHeightDp = with(density) {
                    coordinates.size.height.toDp()
                }
            },
    ) {
        val maskColor = MaterialTheme.colorScheme.blackMask
        FlowRow(
            modifier = Modifier
                .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
                // Fades out the top and bottom edges of the scrolling tag list.
                .drawWithContent {
                    drawContent()

                    // DstIn keeps the drawn tags only where the mask is opaque, so alpha fades
                    // over the first and last 4% of the height. For example, a 500 px viewport
                    // fades over 20 px at each edge. The mask sits before verticalScroll, so
                    // size.height is the visible height, not the scrolled content. The Offscreen
                    // layer is needed so the blend affects only this row and does not erase what
                    // is drawn behind it.
                    drawRect(
                        brush = Brush.linearGradient(
                            colorStops = arrayOf(
                                0f to Color.Transparent,
                                0.04f to maskColor,
                                0.96f to maskColor,
                                1f to Color.Transparent,
                            ),
                            start = Offset(0f, 0f),
                            end = Offset(0f, size.height),
                        ),
                        blendMode = BlendMode.DstIn,
                    )
                }
                .verticalScroll(rememberScrollState())
                .fillMaxWidth()
                .weight(1f),
            horizontalArrangement = Arrangement.spacedBy(
                dimensionResource(R.dimen.sw_8dp),
                Alignment.CenterHorizontally
            ),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
            maxItemsInEachRow = 2,
        ) {
            // indexOf gives -1 for a selection missing from the list, which never matches a real
            // index. With duplicate entries it gives the first match, so only the first copy shows
            // as selected.
            val currentSelectPersonasIndeies =
                currentSelectPersonas.map { availablePersonas.indexOf(it) }
            // Selection is matched by position in availablePersonas, not by comparing each item
            // against the selection.
            availablePersonas.forEachIndexed { index, persona ->
                PersonaTagItem(
                    hazeState = hazeState,
                    persona = persona,
                    isSelect = index in currentSelectPersonasIndeies,
                    isMoreToAdd = isMoreToAdd,
                    modifier = Modifier,
                    onCheckedChange = {
                        if (index in currentSelectPersonasIndeies) {
                            // This drops the selection entry whose position in the index list
                            // matches this tag, keeping the order of the other selections.
                            onUpdatePersona(
                                currentSelectPersonas.filterIndexed { i, _ ->
                                    i != currentSelectPersonasIndeies.indexOf(
                                        index
                                    )
                                }
                            )
                        } else {
                            // With 4 selected the tag is appended, making 5. At 5, isMoreToAdd is
                            // false and the custom tag dialog opens instead.
                            if (isMoreToAdd) {
                                onUpdatePersona(currentSelectPersonas + persona)
                            } else {
                                showAddDialog = true
                            }
                        }
                    }
                )
            }

            GlassCircleButton(
                modifier = Modifier
                    .size(
                        width = dimensionResource(R.dimen.sw_230dp),
                        height = dimensionResource(R.dimen.sw_48dp)
                    ),
                hazeState = hazeState,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_add),
                    contentDescription = "Add persona",
                )
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
        ) {
            Button(
                onClick = onNextClick,
                modifier = Modifier
                    .size(
                        width = dimensionResource(R.dimen.sw_230dp),
                        height = dimensionResource(R.dimen.sw_48dp)
                    ),
                shape = CircleShape,
                colors = ButtonStyles.defaultButtonStyle(),
            ) {
                Text(stringResource(R.string.create_bot_next))
            }
        }
    }

    // The dialog is composed outside the Column, so it does not take part in the Column's layout
    // or weight.
    if (showAddDialog) {
        val defaultTagText = stringResource(R.string.create_bot_persona)
        CustomTagInputDialog(
            onDismiss = { showAddDialog = false },
            onConfirm = { newTag ->
                onUpdatePersona(
                    availablePersonas + currentSelectPersonas + CreateBotTagVO(
                        name = newTag,
                        isUserCreated = true
                    )
                )
                showAddDialog = false
            },
            title = defaultTagText
        )
    }
}
