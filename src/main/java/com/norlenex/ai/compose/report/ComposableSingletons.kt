/*
 * Defines ready-made composable lambdas and a no-op callback around the report popup. Two private
 * lambdas are small pieces: an arrow icon, and confirm-button text for a slot that runs in a
 * `RowScope`. Two more render `ReportPopup` for chat content, one with a fixed nine-reason success
 * list and one in the loading state, both with empty dismiss and report handlers.
 * `EmptyReportCallback` is a public function object that takes a report URL, reasons, other-reason
 * text and success and error callbacks, and returns without using any of them. No state is shared
 * and no call order is needed.
 */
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
 * A null `contentDescription` makes the icon decorative to accessibility services, and tinting
 * with `onSurface` makes it follow the active color scheme.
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
 * The `RowScope` receiver type lets this lambda go into any slot that expects row content. The
 * font size reuses the dimension's raw number as sp, so a resource of 16dp becomes 16.sp, and the
 * user's font scale then applies.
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
 * The nine reasons carry `sort` values 1 to 9 in the same order as their ids. The last tag is long
 * on purpose to show how text wraps.
 */
private val reportPopupWithReasons = @Composable {
    ReportPopup(
        reportType = ReportType.ChatContent,
        reportReasonsState = UiState.success(listOf(
            ReportReason(
                id = "1",
                language = "en",
                sort = 1,
                tag = "Spam or Scam"
            ),
            ReportReason(
                id = "2",
                language = "en",
                sort = 2,
                tag = "Sexual Content"
            ),
            ReportReason(
                id = "3",
                language = "en",
                sort = 3,
                tag = "Hate Speech"
            ),
            ReportReason(
                id = "4",
                language = "en",
                sort = 4,
                tag = "Violence"
            ),
            ReportReason(
                id = "5",
                language = "en",
                sort = 5,
                tag = "Harassment or Bullying"
            ),
            ReportReason(
                id = "6",
                language = "en",
                sort = 6,
                tag = "Self-Harm"
            ),
            ReportReason(
                id = "7",
                language = "en",
                sort = 7,
                tag = "False Information"
            ),
            ReportReason(
                id = "8",
                language = "en",
                sort = 8,
                tag = "Intellectual Property Violation"
            ),
            ReportReason(
                id = "9",
                language = "en",
                sort = 9,
                tag = "Very long reason text to test wrapping behavior in the UI"
            ),
        )),
        onDismiss = {},
        onReport = { _,_,_-> },
    )
}

/**
 * Uses the loading state, so no reason list is supplied.
 */
private val reportPopupLoading = @Composable {
    ReportPopup(
        reportType = ReportType.ChatContent,
        reportReasonsState = UiState.loading(),
        onDismiss = {},
        onReport = { _,_,_-> },
    )
}

// Report callback that does nothing.
object EmptyReportCallback : (String, List<ReportReason>, String, (Boolean) -> Unit, (Throwable) -> Unit) -> Unit {
    /**
     * The body is just `Unit`, so neither `onSuccess` nor `onError` is ever called, and a caller
     * waiting on either one gets no result.
     */
    override fun invoke(
        reportUrl: String,
        reportReasons: List<ReportReason>,
        otherReason: String,
        onSuccess: (Boolean) -> Unit,
        onError: (Throwable) -> Unit,
    ) = Unit
}
