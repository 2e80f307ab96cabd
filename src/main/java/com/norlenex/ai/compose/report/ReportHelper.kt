package com.norlenex.ai.compose.report

/**
 * A helper class for controlling the visibility of the report dialog.
 * @property showReportAction The lambda function to show the report dialog.
 */
class ReportHelper(private val showReportAction: () -> Unit) {

    /**
     * Shows the report dialog.
     */
    fun showReport() {
        // This only sets state; the popup appears on the next recomposition.
        showReportAction.invoke()
    }
}
