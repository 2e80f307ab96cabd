package com.norlenex.ai.compose.bot

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import com.norlenex.ai.comp.style.ButtonStyles
import com.norlenex.ai.comp.theme.getDragHandler
import com.norlenex.ai.compose.report.ReportHelper
import com.norlenex.ai.compose.report.data.model.ReportReason
import com.norlenex.ai.network.model.bot.GeneratedImageBatch
import com.norlenex.ai.resources.R

private fun isSheetVisible(state: MutableState<Boolean>) = state.value
private fun setSheetVisible(state: MutableState<Boolean>, visible: Boolean) { state.value = visible }
private fun selectedIndex(state: MutableIntState) = state.intValue
private fun imageUrl(state: MutableState<String?>) = state.value
private fun imageId(state: MutableState<String?>) = state.value

@Composable
private fun ColumnScope.sheetContent(
    isRtl: Boolean,
    reportHelper: ReportHelper,
    onDismiss: () -> Unit,
    canUsePurchase: Boolean,
    remainingImages: Int?,
    totalImageGeneration: Boolean?,
    generatedImages: List<String>,
    onImagesChange: (List<String>) -> Unit,
    reportPromptId: String?,
    onSave: () -> Unit,
    sheetVisible: MutableState<Boolean>,
    imageUrl: MutableState<String?>,
    selectedIndex: MutableIntState,
    imageId: MutableState<String?>
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
            .padding(bottom = dimensionResource(R.dimen.sw_16dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The clip comes before the background so that the 46x4 handle is painted with rounded
        // ends.
        Box(
            modifier = Modifier
                .padding(top = dimensionResource(R.dimen.sw_8dp))
                .size(
                    width = dimensionResource(R.dimen.sw_46dp),
                    height = dimensionResource(R.dimen.sw_4dp)
                )
                .align(Alignment.CenterHorizontally)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.getDragHandler())
        )
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))
        // The metadata and report buttons are both disabled whenever canUsePurchase is true.
        TopActionButtons(
            modifier = Modifier.fillMaxWidth(),
            isRtl = isRtl,
            onReportClick = reportHelper::showReport,
            onMetadataClick = { setSheetVisible(sheetVisible, true) },
            onClose = onDismiss,
            isMetadataEnabled = !canUsePurchase,
            isReportEnabled = !canUsePurchase,
            remainingImages = remainingImages,
            totalImageGeneration = totalImageGeneration
        )
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_16dp)))
        // The pager is left out entirely for an empty batch, so the index, URL and id states keep
        // their previous values.
        if (generatedImages.isNotEmpty()) {
            GeneratedImagePager(
                modifier = Modifier,
                isRtl = isRtl,
                images = generatedImages,
                canUsePurchase = canUsePurchase,
                onImagesChange = onImagesChange,
                onResolvedUrlChange = { url -> setImageUrl(imageUrl, url) },
                onSelectedIndexChange = { index -> setSelectedIndex(selectedIndex, index) },
                onImageIdChange = { id -> setImageId(imageId, id) }
            )
        }
        // Saving is possible only once a reportPromptId exists, and the RTL flag selects between
        // the pro and default button colors.
        Button(
            onClick = onSave,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .size(
                    width = dimensionResource(R.dimen.sw_230dp),
                    height = dimensionResource(R.dimen.sw_48dp)
                ),
            enabled = reportPromptId != null,
            shape = CircleShape,
            colors = (
                if (isRtl)
                    ButtonStyles.proButtonStyle()
                else ButtonStyles.defaultButtonStyle()
            )
        ) {}
    }
}

// Reports the whole batch; the reported URL itself is ignored.
private fun submitReport(
    generatedImages: List<String>,
    saveGeneratedImage: (String, String, List<String>, String, String?, Boolean) -> Unit,
    session: GeneratedImageBatch?,
    onDismiss: (List<String>) -> Unit,
    reportUrl: String,
    reportReasons: List<ReportReason>,
    otherReason: String,
    onSuccess: (Boolean) -> Unit,
    onError: (Exception) -> Unit
) {
    try {
        // The URLs are joined with "," but the tags with the default ", ", so ["a","b"] gives "a,
        // b". The last flag is true here and in submitReportUrl, and false only in
        // submitReportUrlAndClear.
        saveGeneratedImage(
            generatedImages.joinToString(","),
            reportReasons.joinToString { it.tag },
            reportReasons.map { it.id },
            otherReason,
            session?.batchId,
            true
        )
        onDismiss(generatedImages.filterNotNull())
        // onSuccess runs only if the save and the dismiss both completed. An exception from either
        // goes to onError instead.
        onSuccess(true)
    } catch (error: Exception) {
        onError(error)
    }
}

private fun submitReportUrl(
    saveGeneratedImage: (String, String, List<String>, String, String?, Boolean) -> Unit,
    session: GeneratedImageBatch?,
    onDismiss: (List<String>) -> Unit,
    imageUrl: MutableState<String?>,
    reportUrl: String,
    reportReasons: List<ReportReason>,
    otherReason: String,
    onSuccess: (Boolean) -> Unit,
    onError: (Exception) -> Unit
) {
    try {
        saveGeneratedImage(
            reportUrl,
            reportReasons.joinToString { it.tag },
            reportReasons.map { it.id },
            otherReason,
            session?.batchId,
            true
        )
        onDismiss(listOf(reportUrl))
        onSuccess(true)
        // imageUrl is cleared only after the save, dismiss and success callbacks all return. If
        // any of them throws, onError runs and the URL keeps its value.
        setImageUrl(imageUrl, null)
    } catch (error: Exception) {
        onError(error)
    }
}

private fun submitReportUrlAndClear(
    saveGeneratedImage: (String, String, List<String>, String, String?, Boolean) -> Unit,
    session: GeneratedImageBatch?,
    imageUrl: MutableState<String?>,
    reportUrl: String
) {
    // There is no try/catch here, so a failing save propagates to the caller and imageUrl is not
    // cleared.
    saveGeneratedImage(
        reportUrl,
        "",
        emptyList(),
        "",
        session?.batchId,
        false
    )
    setImageUrl(imageUrl, null)
}
