/*
 * Holds one composable lambda that draws a CharacterItem with fixed sample bot data, both selected
 * and in edit mode, and returns it through an internal getter.
 */
package com.norlenex.ai.compose.settings.components

import androidx.compose.runtime.Composable

import com.norlenex.ai.compose.home.data.model.BotModel

@Suppress("ObjectPropertyName")
object ComposableSingletonsCharacterItemKt {
    private var selectedCharacterItem: @Composable (() -> Unit) = @Composable {
        CharacterItem(
            character = BotModel(
                id = "1",
                characterName = "Test Character",
                avatar = "https://example.com/avatar.png"
            ),
            isSelected = true,
            isEditMode = true
        )
    }

    /**
     * Each call returns the same stored lambda instance.
     */
    internal fun getSelectedCharacterItem(): @Composable (() -> Unit) = selectedCharacterItem
}
