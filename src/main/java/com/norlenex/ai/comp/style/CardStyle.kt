/*
 * Adds a composable CardDefaults extension giving elevated cards 0 dp in every state, so a card
 * stays flat when pressed, focused, hovered or dragged.
 */
package com.norlenex.ai.comp.style

import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CardElevation
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

val CardDefaults.zeroElevation: CardElevation
    @Composable
    get() = CardDefaults.elevatedCardElevation(
        defaultElevation = 0.dp,
        pressedElevation = 0.dp,
        focusedElevation = 0.dp,
        hoveredElevation = 0.dp,
        draggedElevation = 0.dp
    )
