/*
 * Adapts the view model's reportContent to a six-argument function type. It passes the
 * description, style, image ids, avatar and optional profile image data, and the temporary flag
 * through in that order, and a null profileImageBase64 reaches reportContent as is.
 */
package com.norlenex.ai.compose.bot

internal class ImageReportContentReference(
    private val viewModel: CreateBotViewModel,
) : Function6<String, String, List<String>, String, String?, Boolean, Unit> {
    override fun invoke(
        description: String,
        style: String,
        imageIds: List<String>,
        avatarBase64: String,
        profileImageBase64: String?,
        isTemporary: Boolean,
    ) {
        // The remaining parameters of reportContent keep their default values.
        viewModel.reportContent(
            description,
            style,
            imageIds,
            avatarBase64,
            profileImageBase64,
            isTemporary,
        )
    }
}
