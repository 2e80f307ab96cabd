/*
 * Passes the list of image ids unchanged to the view model's markImageAsReported, as a
 * one-argument function.
 */
package com.norlenex.ai.compose.bot

internal class ImageMarkReportedReference(
    private val viewModel: CreateBotViewModel,
) : Function1<List<String>, Unit> {
    override fun invoke(ids: List<String>) {
        viewModel.markImageAsReported(ids)
    }
}
