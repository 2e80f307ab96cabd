package com.norlenex.ai.compose.intimacy

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.resources.R

/// 标题
val GiftGalleryTitle: @Composable RowScope.() -> Unit = {
    AppThemeText(
        stringResource(R.string.intimacy_gift_gallery_title),
        Modifier.weight(1f),
        MaterialTheme.colorScheme.fontTitleLight,
        dimensionResourceSp(R.dimen.sw_15sp),
    )
}

/// 预览
val GiftGalleryPreviewBotName: @Composable () -> Unit = {
    IntimacyGiftGalleryContent(
        intimacyScore = 500,
        giftItems = previewGiftItems,
        intimacyConfig = previewIntimacyConfig,
        selectedMaxQuantity = 1200,
        null,
        botName = "bot name",
        showTopHintCopy = false,
        specialOmitCopy = false,
        onBack = {},
        onGiftClick = {},
    )
}
/**
 * Differs from GiftGalleryPreviewBotName only in showTopHintCopy = true. The bare null is
 * positional among named arguments, so it must stay fifth.
 */
val GiftGalleryPreviewBotNameTrue: @Composable () -> Unit = {
    IntimacyGiftGalleryContent(
                intimacyScore = 500,
                giftItems = previewGiftItems,
                intimacyConfig = previewIntimacyConfig,
                selectedMaxQuantity = 1200,
                null,
                botName = "bot name",
                showTopHintCopy = true,
                specialOmitCopy = false,
                onBack = {},
                onGiftClick = {},
)}
/**
 * Differs from GiftGalleryPreviewBotName in selectedMaxQuantity (2000, not 1200), botName "Rosie"
 * and specialOmitCopy = true; showTopHintCopy stays false.
 */
val GiftGalleryPreviewRosie: @Composable () -> Unit = {
    IntimacyGiftGalleryContent(
        intimacyScore = 500,
        giftItems = previewGiftItems,
        intimacyConfig = previewIntimacyConfig,
        selectedMaxQuantity = 2000,
        null,
        botName = "Rosie",
        showTopHintCopy = false,
        specialOmitCopy = true,
        onBack = {},
        onGiftClick = {},
    )
}
