package com.norlenex.ai.compose.bot

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.graphics.scale
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.middleware.common.snapshot.StatefulSnapshotManager
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.bot.BotInfoRequest
import com.norlenex.ai.network.model.bot.CreateBotTagVO
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class CreateBotViewModel : ViewModel(), GenerationStateMachine.GenerationStateProvider {

    private val _uiState = MutableStateFlow(CreateBotUiState())
    private val _errorMessage = MutableStateFlow<EmitTriggerWithParam<Throwable>>(EmitTriggerWithParam.initial())
    private val _currentStep = MutableStateFlow(CreateBotStep.Gender)

    private val _showExitDialog = MutableStateFlow(false)

    private val imageManager = StatefulSnapshotManager<BasicBotInfo, ImageInfoModel>(
        block = {
            imageInfo?.imageUrl?.isNotEmpty() == true || imageInfo?.isDefaultImage == true
        },
        restorer = {
            copy(imageInfo = it)
        }
    )

    private val voiceIdManager = StatefulSnapshotManager<BasicBotInfo, String>(
        block = { voiceId.isNotEmpty() },
        restorer = {
            copy(voiceId = it)
        }
    )

    private val personasManager = StatefulSnapshotManager<BasicBotInfo, List<CreateBotTagVO>>(
        block = {
            personas.isNotEmpty()
        },
        restorer = {
            copy(personas = it)
        }
    )



    private val _creatingBotId = MutableStateFlow<String?>(null)
    val firstMessage: StateFlow<String>
    val scenario: StateFlow<String>
    private val _personalityId: MutableStateFlow<String?> = MutableStateFlow(null)
    val isAfterVoice: Flow<Boolean>


    var onGenerationSuccess: ((String) -> Unit)? = null

    fun startGeneration() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isGenerating = true)

            try {
                val state = _uiState.value
                // A bot ID must already exist before this runs. Without one, the call fails and
                // goes to the catch path.
                val botId = _creatingBotId.value
                    ?: throw IllegalStateException("Bot ID is null, cannot complete generation")
                // Tags are joined with the default ", " separator into a single string.
                val personas = personasManager.getValue().joinToString { it.tag }
                val personalityId = _personalityId.value
                val imageInfo = imageManager.getValue()

                val request = BotInfoRequest(
                    age = state.selectedAge,
                    avatar = imageInfo?.imageUrl ?: "",
                    tempId = imageInfo?.imageId ?: "0",
                    name = state.botName,
                    narrative = state.selectedPersonality,
                    personaId = personalityId,
                    gender = state.selectedGender?.value,
                    prolog = state.firstMessage,
                    id = botId,
                    personas = personas,
                    scenario = state.scenario,
                    voiceId = voiceIdManager.getValue()
                )

                val response = ApiService.getInstance().updateBot(request).getDataAssertNoErrors()
                    ?: throw IllegalStateException("Bot generation response is null")

                // The ID from the server response replaces the one that was sent.
                _creatingBotId.value = response.id
                AppLogger.d("CreateBotVM") { "Bot generation completed successfully with ID: ${response.id}" }
                _uiState.value = _uiState.value.copy(isGenerating = false, isGenerationComplete = true)

                onGenerationSuccess?.invoke(response.id)

            } catch (throwable: Throwable) {
                AppLogger.e("CreateBotVM", throwable) { "Failed to complete bot generation" }
                _errorMessage.value = EmitTriggerWithParam(throwable)
                _uiState.value = _uiState.value.copy(isGenerating = false)
                // On any failure, the flow returns to the Personality step so the user can retry
                // from there.
                _currentStep.value = CreateBotStep.Personality
            }
        }
    }

    /**
     * Only these fields count as changes when deciding whether to show the exit dialog.
     */
    private fun hasAnyChanges(): Boolean {
        val state = _uiState.value
        return state.selectedGender != null ||
                state.selectedImage.isNotEmpty() ||
                state.imageOthers.isNotEmpty() ||
                state.selectedImageStyle.isNotEmpty() ||
                state.selectedPersonality.isNotEmpty() ||
                state.selectedVoice.isNotEmpty() ||
                state.botName.isNotEmpty()
    }

    fun handleBackPress(): Boolean {
        val currentStep = _currentStep.value

        // While generation is running, the press is not consumed here.
        if (_uiState.value.isGenerating) {
            return false
        }

        // Returning true means this ViewModel consumed the back press. On the Gender step, unsaved
        // changes show the exit dialog instead of leaving.
        return when {
            currentStep == CreateBotStep.Gender && hasAnyChanges() -> {
                _showExitDialog.value = true
                true
            }
            currentStep == CreateBotStep.Gender -> {
                false
            }
            // The Personality step uses its own back navigation (next = false) rather than the
            // generic previous step.
            currentStep == CreateBotStep.Personality -> {
                navigateToPersonalityStep(next = false)
                true
            }
            else -> {
                navigateToPreviousStep()
                true
            }
        }
    }

    fun hideExitDialog() {
        _showExitDialog.value = false
    }

    /**
     * Returns null on any failure, including a decode, I/O or network error, so callers must treat
     * null as "no upload".
     */
    private suspend fun uploadImageFile(context: Context, imageUri: Uri): String? {
        return try {
            val contentResolver = context.contentResolver
            val file = withContext(Dispatchers.IO) {
                compressImage(context, contentResolver, imageUri)
            }
            // This is always JPEG, because compressImage writes its output as JPEG at quality 80.
            val mediaType = "image/jpeg".toMediaType()
            val requestFile = file.asRequestBody(mediaType)
            val body = MultipartBody.Part.createFormData("file", file.name, requestFile)

            val response = ApiService.getInstance().uploadFile(body).getDataAssertNoErrors()

            file.delete()
            response
        } catch (ex: Throwable) {
            AppLogger.e("CreateBotVM", ex) { "Upload image failed" }
            null
        }
    }

    private fun compressImage(
        context: Context,
        contentResolver: ContentResolver,
        imageUri: Uri
    ): File {
        val inputStream = contentResolver.openInputStream(imageUri)
        val bitmap = BitmapFactory.decodeStream(inputStream)
        inputStream?.close()

        val maxSize = 1024
        val width = bitmap.width
        val height = bitmap.height

        // Scale the longer side down to at most maxSize, keeping the aspect ratio
        val scale = if (width > height) {
            if (width > maxSize) maxSize.toFloat() / width else 1f
        } else {
            if (height > maxSize) maxSize.toFloat() / height else 1f
        }

        // Example: a 4000x3000 image gives scale 1024/4000 = 0.256, so it becomes 1024x768. An
        // image whose longer side is already 1024 or less keeps scale 1 and is not rescaled.
        val scaledBitmap = if (scale < 1f) {
            bitmap.scale(
                (width * scale).toInt(),
                (height * scale).toInt()
            )
        } else bitmap

        // The file is created in the app cache directory and handed back to the caller, which
        // uploads it and then deletes it.
        val compressedFile = File.createTempFile("upload_image_compressed", ".jpg", context.cacheDir)

        compressedFile.outputStream().use { out ->
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
        }

        // The scaled copy is recycled only when it is a separate Bitmap, so a bitmap that was not
        // rescaled is recycled just once.
        if (scaledBitmap != bitmap) scaledBitmap.recycle()
        bitmap.recycle()

        return compressedFile
    }
}
