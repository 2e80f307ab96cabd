package com.norlenex.ai.compose.bot.step.model

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.WindowInsets
import com.norlenex.ai.comp.component.coin.CoinContainer
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.style.ButtonStyles
import com.norlenex.ai.compose.bot.FreeGenerateLimitDialog
import com.norlenex.ai.compose.bot.UploadImage
import com.norlenex.ai.compose.bot.model.SelectDescriptionModel
import com.norlenex.ai.compose.config.model.FreeGenerationConfig
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.bot.DescriptionVO
import com.norlenex.ai.network.model.bot.NetworkAvatarStyleModel
import com.norlenex.ai.resources.R

/**
 * Stateless screen: every value and every change is passed in from the caller. Only the measured
 * button row height is held locally.
 */
@Composable
private fun ImageSelectionScreen(
    others: String,
    selectedStyle: String,
    selectedGender: BotGender?,
    avatarStyles: List<NetworkAvatarStyleModel>,
    avatarDescriptions: List<DescriptionVO>,
    selectedDescriptions: List<SelectDescriptionModel>,
    customDescriptions: List<SelectDescriptionModel>,
    isLoadingAvatarStyles: Boolean,
    isGeneratingOthers: Boolean,
    // Currently selected facial reference image
    facialReferenceImage: UploadImage,
    requiredCoins: Int?,
    isCanGenAvatarForFree: Boolean?,
    isGenerating: Boolean,
    // Whether generation params changed since last generate (to decide showing coins)
    generateParamsChanged: Boolean,
    // Controls free generate limit dialog visibility
    showFreeGenerateLimitDialog: Boolean,
    freeGenerationConfig: FreeGenerationConfig?,
    onFacialReferenceSelected: (Uri?) -> Unit,
    onOthersChanged: (String) -> Unit,
    onStyleSelected: (String, Boolean) -> Unit,
    onDescriptionSelected: (List<SelectDescriptionModel>) -> Unit,
    onUpdateCustomDescription: (List<SelectDescriptionModel>) -> Unit,
    onOtherInspireClick: () -> Unit,
    // Press to generate avatar
    onGenerateClick: () -> Unit,
    // Dismiss free generate limit dialog
    onHideFreeGenerateLimitDialog: () -> Unit,
    onRouteToMember: (MemberEntryType, String) -> Unit,
    canProceed: Boolean
) {
    // Image picker (system photo Picker)
    val pickImageLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri != null) onFacialReferenceSelected(uri)
        }

    // The controller can be null, so hiding it is a safe call. The density value converts the
    // measured row height from pixels to dp.
    val controller = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    val density = LocalDensity.current

    // Keyboard height above the navigation bar
    val imeBottom = WindowInsets.ime.asPaddingValues().calculateBottomPadding()
    // The IME inset already includes the navigation bar area, so that area is subtracted here.
    // Example: a 300dp keyboard over a 48dp nav bar with a 48dp button row gives 300 - 48 - 48 =
    // 204dp of extra list padding. With the keyboard closed the result is negative and is coerced
    // to 0dp.
    val navBottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // Measured height of the bottom button row
    var imeClosed by remember { mutableStateOf(0.dp) }

    // Lift the list by the part of the keyboard that the button row doesn't already cover
    val imePadding = (imeBottom - navBottom - imeClosed).coerceAtLeast(0.dp)

    // Clicks that children consume do not reach this handler, so only taps on empty space hide the
    // keyboard. The handler is remembered per controller and focus manager to keep the modifier
    // stable.
    Column(
        modifier = Modifier
            .fillMaxSize()
            // Click blank area to hide the keyboard
            .noEffectClickable(onClick = remember(controller, focusManager) {
                { controller?.hide(); focusManager.clearFocus() }
            })
            .padding(dimensionResource(id = R.dimen.sw_16dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Content area - scrollable
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .padding(bottom = dimensionResource(id = R.dimen.sw_16dp))
                .padding(bottom = imePadding),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.sw_24dp))
        ) {
            // A cancelled pick returns a null uri, which is ignored so the current image stays.
            // Removal is the only path that sends null up.
            item {
                // "Upload image" module
                ImageUploadSection(
                    selectedImage = facialReferenceImage,
                    onPickImageClick = {
                        pickImageLauncher.launch(
                            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                        )
                    },
                    onRemoveClick = { onFacialReferenceSelected(null) }
                )
            }

            item {
                // "Image style" module
                ImageStyleSection(isLoadingAvatarStyles, avatarStyles, selectedStyle, selectedGender, onStyleSelected)
            }

            // "Describe your image" module
            item {
                // animateContentSize smooths height changes as descriptions are added or removed
                // inside the lazy list.
                DescriptionSection(
                    modifier = Modifier
                        .fillMaxWidth()
                        .animateContentSize(),
                    avatarDescriptions = avatarDescriptions,
                    customDescriptions = customDescriptions,
                    selectedDescriptions =  selectedDescriptions,
                    selectedGender = selectedGender,
                    onDescriptionSelected = onDescriptionSelected,
                    onUpdateCustomDescription = onUpdateCustomDescription
                )
            }

            // "Other instructions" module
            item {
                OtherSection(
                    isGeneratingOthers,
                    others,
                    onOthersChanged,
                    onOtherInspireClick
                )
            }
        }
        // The height is only known after layout, so the first frame pads with 0dp. Writing the
        // state re-runs the padding calculation, and the list then settles once the measured
        // height stops changing.
        Row(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .onGloballyPositioned { coords ->
                    // Record the row's height
                    imeClosed = with(density) { coords.size.height.toDp() }
                },
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.sw_8dp)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The button stays disabled while styles are still loading, even if canProceed is
            // true.
            val buttonEnabled = canProceed && !isLoadingAvatarStyles

            // Generate button
            Button(
                onClick = onGenerateClick,
                modifier = Modifier.size(
                    dimensionResource(R.dimen.sw_230dp),
                    dimensionResource(R.dimen.sw_48dp)
                ),
                enabled = buttonEnabled,
                shape = CircleShape,
                colors = ButtonStyles.defaultButtonStyle()
            ) {
                AppThemeText(
                    text = if (!isGenerating) stringResource(R.string.create_bot_generate) else stringResource(
                        R.string.create_bot_generate
                    ),
                    fontSize = dimensionResource(id = R.dimen.sw_16sp).value.sp,
                    fontWeight = FontWeight.Medium
                )
                // The spacer is always laid out, even when neither the spinner nor the coin cost
                // follows it.
                Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.sw_8dp)))
                // The spinner takes priority over the coin cost, so the two never show together.
                // In the else branch a null isCanGenAvatarForFree counts as not free. A null
                // requiredCoins still shows the container, passing null, so the cost is treated as
                // unknown rather than zero.
                if (isGenerating) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(dimensionResource(id = R.dimen.sw_12dp)),
                        color = MaterialTheme.colorScheme.onPrimary,
                        strokeWidth = 2.dp
                    )
                } else if (isCanGenAvatarForFree != true && (requiredCoins == null || requiredCoins > 0) && generateParamsChanged) {
                    // Show the coin cost when generation isn't free and the params changed
                    CoinContainer(requiredCoins?.toLong())
                }
            }
        }

        // Free quota limit dialog
        if (showFreeGenerateLimitDialog) {
            // Keyed on onRouteToMember so the dialog gets a stable lambda across recompositions.
            // The entry type and source tag are fixed for this screen.
            val memberOnClick: () -> Unit = remember(onRouteToMember) {
                { onRouteToMember(MemberEntryType.AVATAR_LIMIT, "create_avatar") }
            }
            // "Stay free" runs the same generate action as the main button. Dismissing and closing
            // both go through onHideFreeGenerateLimitDialog.
            FreeGenerateLimitDialog(
                onDismiss = onHideFreeGenerateLimitDialog,
                onUpgradeClick = memberOnClick,
                onStayFreeClick = onGenerateClick,
                onCloseClick = onHideFreeGenerateLimitDialog,
                freeUserCount = freeGenerationConfig?.freeUserCount,
                subscriberCount = freeGenerationConfig?.subscriberCount,
            )
        }
    }
}
