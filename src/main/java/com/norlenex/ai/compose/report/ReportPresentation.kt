package com.norlenex.ai.compose.report

/**
 * Represents the different ways a report can be presented.
 */
enum class ReportPresentation {
    /** Show the report as a dialog. */
    Dialog,

    /** Show the report as a bottom sheet. */
    BottomSheet
}
