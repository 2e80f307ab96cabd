/*
 * Holds the composable lambdas used by the image-generation bottom sheet as top-level @JvmField
 * values, so each lambda is one shared instance rather than a new one built on every call. The
 * next-button label is a RowScope slot for a button's content. The loading content is a slot for
 * Coil's SubcomposeAsyncImage that fills an image cell while it loads. The sample content renders
 * ImageGenerateBottomSheet with three identical batches of six images and no-op callbacks, so the
 * sheet can be previewed without a view model. None of these lambdas keep state. Each reads
 * MaterialTheme colors and dimension resources when it runs, so it has to be invoked inside a
 * composition under the app theme.
 */
package com.norlenex.ai.compose.bot

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageScope
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.primarySuperLiteAlpha
import com.norlenex.ai.network.model.bot.GeneratedImage
import com.norlenex.ai.network.model.bot.GeneratedImageBatch
import com.norlenex.ai.resources.R

/**
 * Next button label.
 */
@JvmField
val imageGenerateNextLabel: @Composable (RowScope.() -> Unit) = {
    AppThemeText(
        text = stringResource(R.string.create_bot_next),
        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
        fontWeight = FontWeight.Medium
    )
}

/**
 * Loading content for image placeholder with progress indicator.
 */
@JvmField
val imageGenerateLoadingContent: @Composable (SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit) = {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.primarySuperLiteAlpha),
        contentAlignment = Alignment.Center
    ) {
        // The Box already centers this Column in both directions. The Column stacks the spinner
        // over the label and centers each child horizontally against the wider of the two.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // No progress value is passed, so the Material3 indicator spins without measuring
            // anything. It is sized from the sw_24dp resource and drawn in primary so it shows
            // against the primarySuperLiteAlpha fill behind it.
            CircularProgressIndicator(
                modifier = Modifier.size(dimensionResource(R.dimen.sw_24dp)),
                color = MaterialTheme.colorScheme.primary
            )
            // Vertical gap between the spinner and the label. Without it the text would touch the
            // indicator's bottom edge.
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))
            // The label is a constant string and does not read the Loading state this lambda
            // receives. Its font size converts the dimension resource's numeric value directly to
            // sp, so a resource that resolves to 10dp becomes 10.sp.
            AppThemeText(
                text = "80%",
                color = MaterialTheme.colorScheme.descriptionText,
                fontSize = dimensionResource(R.dimen.sw_10sp).value.sp
            )
        }
    }
}

/**
 * Sample content for image generate bottom sheet preview.
 */
@JvmField
val imageGenerateSampleContent: @Composable (() -> Unit) = {
    ImageGenerateBottomSheet(
        isGenerating = false,
        accountMainInfo = null,
        selectedImageId = null,
        isPremium = false,
        errorMessage = null,
        generatedImages = listOf(
            GeneratedImageBatch(
                images = listOf(
                    GeneratedImage("1", "https://example.com/generated1.jpg", isSelected = true),
                    GeneratedImage("2", "https://example.com/generated2.jpg"),
                    GeneratedImage("3", "https://example.com/generated3.jpg", isPinned = true),
                    GeneratedImage("4", "https://example.com/generated4.jpg", isFavorite = true),
                    GeneratedImage("5", "https://example.com/generated5.jpg"),
                    GeneratedImage("6", "https://example.com/generated6.jpg")
                ),
                generationId = "batch1"
            ),
            GeneratedImageBatch(
                images = listOf(
                    GeneratedImage("1", "https://example.com/generated1.jpg", isSelected = true),
                    GeneratedImage("2", "https://example.com/generated2.jpg"),
                    GeneratedImage("3", "https://example.com/generated3.jpg", isPinned = true),
                    GeneratedImage("4", "https://example.com/generated4.jpg", isFavorite = true),
                    GeneratedImage("5", "https://example.com/generated5.jpg"),
                    GeneratedImage("6", "https://example.com/generated6.jpg")
                ),
                generationId = "batch1"
            ),
            GeneratedImageBatch(
                images = listOf(
                    GeneratedImage("1", "https://example.com/generated1.jpg", isSelected = true),
                    GeneratedImage("2", "https://example.com/generated2.jpg"),
                    GeneratedImage("3", "https://example.com/generated3.jpg", isPinned = true),
                    GeneratedImage("4", "https://example.com/generated4.jpg", isFavorite = true),
                    GeneratedImage("5", "https://example.com/generated5.jpg"),
                    GeneratedImage("6", "https://example.com/generated6.jpg")
                ),
                generationId = "batch1"
            )
        ),
        onGenerateNextBatch = {},
        onReportProgress = {},
        onSelectImage = {},
        onContinue = {},
        isContinueEnabled = false,
        onGenerateImage = {_,_,_,_,_,_->},
        onUploadImages = {},
        onShowError = { _, _, _ -> },
        onExtensionRequired = {},
        sceneRefImages = emptyMap()
    )
}
