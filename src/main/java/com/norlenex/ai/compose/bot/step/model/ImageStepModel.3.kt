package com.norlenex.ai.compose.bot.step.model

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import com.norlenex.ai.compose.bot.UploadImage

// Dp state helpers used by the image selection screen.
private fun readDp(state: MutableState<Dp>): Dp = state.value

private fun writeDp(state: MutableState<Dp>, value: Dp) {
    // Assigning value notifies Compose, so composables that read this state recompose.
    state.value = value
}

// Lazy item content: header image with the photo picker and the removal action.
@Composable
private fun LazyItemScope.imageItemContent(
    image: UploadImage,
    launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    onDelete: (Any?) -> Unit
) {
    // The picker is limited to still images through ImageOnly, and removal calls onDelete with
    // null, so that handler must accept a null argument.
    HeaderImageSection(
        image = image,
        onPick = { launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
        onRemove = { onDelete(null) }
    )
}
