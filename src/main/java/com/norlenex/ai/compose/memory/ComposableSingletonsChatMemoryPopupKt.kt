/*
 * Holds composable lambdas built once with the object and reused by every caller: two previews of
 * ChatMemoryPopup with fixed arguments that differ only in the third boolean, and a row-scoped
 * label for the not-active state.
 */
package com.norlenex.ai.compose.memory

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.resources.R

/**
 * Shared static `@Composable` lambda instances used by `ChatMemoryPopup.kt`.
 */
internal object ComposableSingletonsChatMemoryPopupKt {
    /**
     * Both callbacks do nothing, so interacting with this preview changes no state.
     */
    @JvmField
    val memoryPopupPreview: @Composable (() -> Unit) = {
        ChatMemoryPopup(
            true,
            {},
            true,
            { _: MemberEntryType, _: String -> }
        )
    }

    /**
     * Needs a RowScope receiver, so it only runs inside a row; stringResource resolves the text
     * again on each composition.
     */
    @JvmField
    val notActiveText: @Composable (RowScope.() -> Unit) = {
        AppThemeText(text = stringResource(id = R.string.chat_memory_not_active))
    }

    /**
     * Same call as memoryPopupPreview, except the third argument is false.
     */
    @JvmField
    val memoryPopupAltPreview: @Composable (() -> Unit) = {
        ChatMemoryPopup(
            true,
            {},
            false,
            { _: MemberEntryType, _: String -> }
        )
    }
}
