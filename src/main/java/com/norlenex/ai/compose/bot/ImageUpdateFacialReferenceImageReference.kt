/*
 * Forwards a nullable Uri to the view model's updateFacialReferenceImage, so a null Uri reaches
 * the view model as is.
 */
package com.norlenex.ai.compose.bot

import android.net.Uri

internal class ImageUpdateFacialReferenceImageReference(
    private val viewModel: CreateBotViewModel,
) : Function1<Uri?, Unit> {
    override fun invoke(uri: Uri?) {
        viewModel.updateFacialReferenceImage(uri)
    }
}
