package com.norlenex.ai.compose.report

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext

import com.norlenex.ai.comp.component.toast.LocalToaster
import com.norlenex.ai.comp.state.UiState
import com.norlenex.ai.compose.report.data.model.ReportReason
import com.norlenex.ai.resources.R

import kotlinx.coroutines.launch

/**
 * A reusable composable function for reporting content.
 *
 * This function displays a report dialog with customizable reasons and descriptions,
 * allowing users to report various types of content.
 *
 * @param reportType The type of report to indicate the content being reported.
 * @param reportUrl The URL associated with the content being reported.
 * @param reportReasonsState The state of the UI, containing the list of report reasons.
 * @param reportCallback The callback function to be called when a report is submitted.
 * It provides the reportUrl, selected report reasons, description, and callback functions
 * for successful and failed report submissions.
 * @param presentation The presentation style for the report popup (dialog or bottom sheet).
 * @return ReportHelper An instance of [ReportHelper] for controlling the dialog.
 */
@Composable
fun reportComponent(
    reportType: ReportType,
    reportUrl: String,
    reportReasonsState: UiState<List<ReportReason>> = UiState.loading(),
    reportCallback: (
        reportUrl: String,
        reasons: List<ReportReason>,
        description: String,
        success: (Boolean) -> Unit,
        failed: (Throwable) -> Unit
    ) -> Unit,
    presentation: ReportPresentation = ReportPresentation.Dialog
): ReportHelper {
    // Get the current context for string resources.
    val context = LocalContext.current
    // Get the global toaster instance for showing toasts.
    val toaster = LocalToaster.current
    // Remember the coroutine scope for launching coroutines within the composable.
    val scope = rememberCoroutineScope()
    // Use mutableStateOf to manage the visibility of the report dialog.
    var showReport by remember { mutableStateOf(false) }
    // If the report dialog is visible, show it.
    if (showReport) {
        // The popup closes before reportCallback runs, so it never shows a pending state, and the
        // outcome is reported only by toast.
        ReportPopup(
            presentation = presentation,
            reportType = reportType,
            reportReasonsState = reportReasonsState,
            // Callback for closing the report popup.
            onDismiss = { showReport = false },
            // Callback for submitting a report.
            onReport = { reasons, description, indexes ->
                // Close the report dialog.
                showReport = false
                // Launch a coroutine to handle the report submission.
                scope.launch {
                    // Call the provided reportCallback function.
                    reportCallback.invoke(
                        reportUrl,
                        reasons,
                        description,
                        { success ->
                            // If the report is successful, launch a coroutine to show a success toast.
                            scope.launch {
                                // Toasts run in the composition-bound scope. If this composable
                                // has left composition before the callback fires, that scope is
                                // cancelled and no toast appears. The Boolean passed to success is
                                // not checked.
                                toaster.showToast(context.getString(R.string.chat_feedback_received))
                            }
                        },
                        { failed ->
                            // If the report fails, launch a coroutine to show an error toast.
                            scope.launch {
                                // The Throwable is not shown, so every failure gets the same
                                // message.
                                toaster.showToast(context.getString(R.string.chat_report_failed))
                            }
                        }
                    )
                }
            }
        )
    }
    // Remembered without keys, so callers get the same helper across recompositions. Its lambda
    // writes the remembered showReport state, which makes the popup appear on the next
    // recomposition.
    return remember { ReportHelper { showReport = true } }
}
