package com.norlenex.ai.compose.report

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowLeftPadding
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.state.UiState
import com.norlenex.ai.compose.report.data.model.ReportReason
import com.norlenex.ai.resources.R

/**
 * A null contentDescription marks the arrow as decorative, so accessibility services skip it.
 */
private val reportPopupIcon = @Composable {
    Icon(
        imageVector = IconPack.ArrowLeftPadding,
        contentDescription = null,
        modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
        tint = MaterialTheme.colorScheme.onSurface,
    )
}

/**
 * The RowScope receiver lets this text be placed as button content inside a Row.
 */
private val reportPopupConfirmButton: @Composable (RowScope.() -> Unit) = {
    AppThemeText(
        text = stringResource(R.string.chat_report_confirm),
        color = MaterialTheme.colorScheme.onPrimary,
        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
        fontWeight = FontWeight.Medium,
    )
}

/**
 * Popup in the success state with nine reasons whose ids and types both run 1 to 9; the last text
 * is long so line wrapping can be checked.
 */
private val reportPopupWithReasons = @Composable {
    // showPopup is fixed to true and onDismiss does nothing, so this popup can never close.
    ReportPopup(
        reportType = ReportType.ChatContent,
        reportReasons = UiState.success(listOf(
            ReportReason(
                reasonId = "1",
                languageCode = "en",
                reasonType = 1,
                text = "Spam or Scam"
            ),
            ReportReason(
                reasonId = "2",
                languageCode = "en",
                reasonType = 2,
                text = "Sexual Content"
            ),
            ReportReason(
                reasonId = "3",
                languageCode = "en",
                reasonType = 3,
                text = "Hate Speech"
            ),
            ReportReason(
                reasonId = "4",
                languageCode = "en",
                reasonType = 4,
                text = "Violence"
            ),
            ReportReason(
                reasonId = "5",
                languageCode = "en",
                reasonType = 5,
                text = "Harassment or Bullying"
            ),
            ReportReason(
                reasonId = "6",
                languageCode = "en",
                reasonType = 6,
                text = "Self-Harm"
            ),
            ReportReason(
                reasonId = "7",
                languageCode = "en",
                reasonType = 7,
                text = "False Information"
            ),
            ReportReason(
                reasonId = "8",
                languageCode = "en",
                reasonType = 8,
                text = "Intellectual Property Violation"
            ),
            ReportReason(
                reasonId = "9",
                languageCode = "en",
                reasonType = 9,
                text = "Very long reason text to test wrapping behavior in the UI"
            ),
        )),
        showPopup = true,
        onDismiss = {},
        onGetReportReasons = { _,_,_-> },
    )
}

/**
 * Same popup in the loading state, so the pending view shows instead of a reason list.
 */
private val reportPopupLoading = @Composable {
    // onGetReportReasons ignores its three arguments, so no reasons are ever fetched.
    ReportPopup(
        reportType = ReportType.ChatContent,
        reportReasons = UiState.loading(),
        showPopup = true,
        onDismiss = {},
        onGetReportReasons = { _,_,_-> },
    )
}

// Report callback that does nothing.
object EmptyReportCallback : (String, List<ReportReason>, String, (Boolean) -> Unit, (Throwable) -> Unit) -> Unit {
    /**
     * Returns Unit without calling onSuccess or onError, so a caller that waits on either callback
     * never gets a result.
     */
    override fun invoke(
        reportUrl: String,
        reportReasons: List<ReportReason>,
        otherReason: String,
        onSuccess: (Boolean) -> Unit,
        onError: (Throwable) -> Unit,
    ) = Unit
}
