/*
 * Renders a five-step bot-creation wizard (gender, age, image, voice, personality) whose state
 * lives entirely in CreateBotViewModel. The composable collects the view model's flows as Compose
 * state, turns currentStep into a page index, and animates a non-swipeable HorizontalPager to that
 * page. Each page builds a step model from the collected values and view model callbacks, then
 * calls ShowStepScreen on it. Background layers, the top bar tint and the step counter react to
 * the chosen image and to isAfterVoice. Both the system back gesture and the toolbar arrow ask
 * viewModel.handleBackPress first and only call onBackClick when it returns false. getStepNumber
 * and toStep convert between steps and page indexes and must stay inverse for pages 0 to 4.
 */
package com.norlenex.ai.compose.bot

import android.app.Activity
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.activity.compose.BackHandler
import androidx.core.view.WindowCompat
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.dialog.AdaptiveDialog
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowLeft
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.toast.LocalToaster
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.blackMask
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.mainScreenBackground
import com.norlenex.ai.comp.theme.markBackGroundBrush
import com.norlenex.ai.comp.theme.markBackReversedGroundBrush
import com.norlenex.ai.compose.bot.step.model.AgeStepModel
import com.norlenex.ai.compose.bot.step.model.GenderStepModel
import com.norlenex.ai.compose.bot.step.model.ImageStepModel
import com.norlenex.ai.compose.bot.step.model.PersonalityStepModel
import com.norlenex.ai.compose.bot.step.model.VoiceStepModel
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.resources.R
import dev.chrisbanes.haze.hazeSource
import dev.chrisbanes.haze.rememberHazeState
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

/**
 * Hosts the whole wizard. Navigation leaves the screen only through onBackClick and
 * onRouteToMember, and every other user action is forwarded to viewModel.
 */
@Composable
fun CreateBotScreen(
    onBackClick: () -> Unit,
    onRouteToMember: (MemberEntryType, from: String?) -> Unit,
    viewModel: CreateBotViewModel,
) {
    // The context is passed to onGenerateClick and regenerateImages inside the Image page lambdas.
    val context = LocalContext.current
    val toaster = LocalToaster.current
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val view = LocalView.current
    // One haze state is shared. The selected image and its mask layers register as haze sources
    // here, and the same state is handed to PersonalityStepModel, which presumably blurs against
    // them.
    val hazeState = rememberHazeState()
    // 收集 Flows
    val currentStep by viewModel.currentStep.collectAsState()
    val uiState by viewModel.uiState.collectAsState()
    val showExitDialog by viewModel.showExitDialog.collectAsState()
    val isUploadingImage by viewModel.isUploadingImage.collectAsState()
    val errorMessage by viewModel.errorMessage.collectAsState()
    val imageModel by viewModel.imageModel.collectAsState()
    // The flow is collected with an initial value of false, so the dark-on-light styling applies
    // until it first emits true.
    val isAfterVoice by viewModel.isAfterVoice.collectAsState(false)
    // The value is null unless a non-empty URL exists and isAfterVoice is true. For example,
    // imageUrl "a.png" with isAfterVoice false gives null, and so does an empty imageUrl with
    // isAfterVoice true.
    val selectedImageUrl = imageModel?.imageUrl.orEmpty().takeIf { it.isNotEmpty() && isAfterVoice }
    var showImage by remember { mutableStateOf(false) }
    // Hiding is immediate, but showing waits 150 ms. A new key cancels a pending delay, so a URL
    // that flips back to null within 150 ms never sets showImage. Switching from one non-null URL
    // to another leaves showImage true throughout.
    LaunchedEffect(selectedImageUrl) {
        if (selectedImageUrl == null) {
            showImage = false
        }
        else {
            delay(150.milliseconds)
            showImage = true
        }
    }
    // coinFlow, requiredCoins and unlockRareCoins stay null until their flows emit. The nulls are
    // passed straight into ImageStepModel.
    val coinFlow by viewModel.coinFlow.collectAsState(null)
    val requiredCoins by viewModel.requiredCoinsFlow.collectAsState(null)
    val unlockRareCoins by viewModel.unlockRareCoinsFlow.collectAsState(null)
    val isCanGenAvatarForFree by viewModel.isCanGenAvatarForFree.collectAsState()
    val showGenerateLimitDialog by viewModel.showGenerateLimitDialog.collectAsState()

    // 处理状态栏颜色
    SideEffect {
        // The cast succeeds only when the view's context is the Activity itself. Otherwise the
        // status bar appearance is left unchanged.
        val window = (view.context as? Activity)?.window ?: return@SideEffect
        val windowInsetsController = WindowCompat.getInsetsController(window, view)
        // SideEffect reruns after every successful recomposition. It requests dark status-bar
        // icons on every step except Personality.
        windowInsetsController.isAppearanceLightStatusBars =
            currentStep != CreateBotStep.Personality
    }

    // 处理返回按钮
    BackHandler {
        // A true result means the view model consumed the press itself. Only a false result lets
        // the screen exit.
        val handled = viewModel.handleBackPress()
        if (!handled) {
            onBackClick()
        }
    }
    
    // The toast is shown and clearError is called only when a non-null message is present. An
    // error whose param or message is null stays in errorMessage and is never cleared here.
    LaunchedEffect(errorMessage) {
        errorMessage?.param?.message?.let { message ->
            toaster.showToast(message)
            viewModel.clearError()
        }
    }

    // Children of this Box stack in declaration order: the color fade, the top artwork, the
    // selected image and masks, the wizard content, then the optional loading overlay and exit
    // dialog on top.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
    ) {
        // 背景图片
        val offset by remember {
            // 当滚动超过一半时才开始切换
            derivedStateOf { viewModel.pagerState.currentPage }
        }
        // The fill is animated toward the opaque mainScreenBackground only while the pager's
        // current page is 2 (Image). On every other page it fades to the same color at alpha 0.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    animateColorAsState(
                        targetValue = if (offset == 2) {
                            MaterialTheme.colorScheme.mainScreenBackground
                        } else {
                            MaterialTheme.colorScheme.mainScreenBackground.copy(alpha = 0f)
                        },
                    ).value
                )
        )
        // The top artwork draws above the color fade, so on the Image page the opaque fill sits
        // underneath it rather than covering it.
        Image(
            painter = painterResource(R.drawable.bg_create_bot_top),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth(),
            alignment = Alignment.TopCenter,
            contentScale = ContentScale.FillWidth
        )
        
        // Both conditions are checked because showImage can still be true during the frame in
        // which selectedImageUrl has just become null, before the effect resets it.
        if (showImage && selectedImageUrl != null) {
            // The image fills and crops the whole screen behind the wizard, which is why the
            // toolbar icon and counter switch to white once isAfterVoice is true.
            AsyncImage(
                model = selectedImageUrl,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .hazeSource(state = hazeState),
                alignment = Alignment.TopCenter,
                contentScale = ContentScale.Crop
            )
            
            // 遮罩层
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .hazeSource(state = hazeState, zIndex = 1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // 顶部渐变遮罩
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(
                            dimensionResource(R.dimen.sw_120dp)
                        )
                        .background(MaterialTheme.colorScheme.markBackReversedGroundBrush)
                )
                // Weight 1 lets this gradient take all the height left between the fixed sw_120dp
                // top band and the 148dp bottom band.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .background(MaterialTheme.colorScheme.markBackGroundBrush)
                )
                // A fixed 148dp dark band darkens the bottom of the image, where the step content
                // sits.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(148.dp)
                        .background(MaterialTheme.colorScheme.blackMask)
                )
            }
        }
        
        // Only navigation-bar insets are padded. The transparent TopAppBar applies its own
        // status-bar insets by default.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(WindowInsets.navigationBars),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Top app bar
            TopAppBar(
                title = { },
                navigationIcon = {
                    IconButton(
                        onClick = {
                            // 先检查是否需要处理返回键，如果返回键已被处理，则不再执行 onBackClick()
                            val handled = viewModel.handleBackPress()
                            if (!handled) {
                                // This mirrors BackHandler, so the arrow and the system back
                                // behave identically.
                                onBackClick()
                            }
                        }
                    ) {
                        // White is used when the selected image may be showing behind the bar, and
                        // the theme headline color is used on plain backgrounds.
                        Icon(
                            imageVector = IconPack.ArrowLeft,
                            contentDescription = "Back",
                            modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                            tint = if (isAfterVoice) Color.White
                            else MaterialTheme.colorScheme.headlineText
                        )
                    }
                },
                actions = {
                    AppThemeText(
                        text = buildAnnotatedString {
                            withStyle(
                                style = SpanStyle(
                                    color = if (isAfterVoice) Color.White
                                    else MaterialTheme.colorScheme.primary
                                )
                            ) {
                                // The counter is one-based. For example, currentStep Image maps to
                                // 2 and displays as "3".
                                append("${getStepNumber(currentStep) + 1}")
                            }
                            withStyle(
                                style = SpanStyle(
                                    color = if (isAfterVoice) Color.White
                                    else MaterialTheme.colorScheme.onSurface
                                )
                            ) {
                                // The total is fixed text and must be changed together with the
                                // step enum and the two mapping functions.
                                append("/5")
                            }
                        },
                        style = MaterialTheme.typography.titleMedium.copy(
                            fontSize = dimensionResource(R.dimen.sw_16sp).value.sp
                        )
                    )
                    Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_16dp)))
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Transparent
                ),
                expandedHeight = dimensionResource(R.dimen.sw_48dp)
            )
            // 切换步骤时滚动到对应页面并收起键盘
            LaunchedEffect(currentStep) {
                // animateScrollToPage suspends until the animation ends, so focus clearing and
                // keyboard hiding happen afterward. If currentStep changes mid-scroll, this effect
                // is cancelled and restarted for the new step.
                viewModel.pagerState.animateScrollToPage(getStepNumber(currentStep))
                focusManager.clearFocus()
                keyboardController?.hide()
            }
            // 内容区域
            Box(modifier = Modifier.fillMaxSize()) {
                // User swiping is disabled, so the page changes only through the effect above that
                // follows currentStep.
                HorizontalPager(
                    state = viewModel.pagerState,
                    modifier = Modifier.fillMaxSize(),
                    userScrollEnabled = false,
                ) { page ->
                    when (page.toStep()) {
                        // Flows for each page are collected inside that page's composition, so
                        // they are active only while the pager has the page composed. Each page's
                        // model is rebuilt on every recomposition.
                        CreateBotStep.Gender -> {
                            val genderOptions by viewModel.genderOptions.collectAsState()
                            val isLoadingGender by viewModel.isLoadingGender.collectAsState()
                            // selectedGender comes from uiState. updateGender and
                            // navigateToNextStep are passed as method references, so the step
                            // screen never touches the view model directly.
                            val genderStepModel = GenderStepModel(
                                uiState.selectedGender,
                                genderOptions,
                                isLoadingGender,
                                viewModel::updateGender,
                                viewModel::navigateToNextStep
                            )
                            genderStepModel.ShowStepScreen()
                        }
                        
                        CreateBotStep.Age -> {
                            val currentAge by viewModel.currentAge.collectAsState()
                            val ageModel = AgeStepModel(
                                currentAge,
                                viewModel::updateAge,
                                viewModel::navigateToNextStep
                            )
                            ageModel.ShowStepScreen()
                        }
                        
                        // The Image step needs most of the view model's state. Every value below
                        // is collected here and passed positionally, so the argument order must
                        // match ImageStepModel's constructor exactly.
                        CreateBotStep.Image -> {
                            val avatarStyles by viewModel.avatarStyles.collectAsState()
                            val avatarDescriptions by viewModel.avatarDescriptions.collectAsState()
                            val customAvatarDescriptions by viewModel.customAvatarDescriptions.collectAsState()
                            val isLoadingAvatarStyles by viewModel.isLoadingAvatarStyles.collectAsState()
                            val isGeneratingOtherDescription by viewModel.isGeneratingOtherDescription.collectAsState()
                            val generatedImageBatches by viewModel.generatedImageBatches.collectAsState()
                            val isGeneratingImages by viewModel.isGeneratingImages.collectAsState()
                            val showGenerateBottomSheet by viewModel.showGenerateBottomSheet.collectAsState()
                            val showProStyleDialog by viewModel.showProStyleDialog.collectAsState()
                            val facialReferenceImage by viewModel.facialReferenceImage.collectAsState()
                            val freeGenerationConfig by viewModel.freeGenerationConfig.collectAsState()
                            val generateParamsChanged by viewModel.generateParamsChanged.collectAsState()
                            val reportReasonsState by viewModel.reportReasonsState.collectAsState()
                            val reportStatusMap by viewModel.reportStatusMap.collectAsState()
                            val selectedDescriptions by viewModel.selectedDescriptions.collectAsState()
                            val useProStyle by viewModel.useProStyle.collectAsState(false)
                            val currentImageStyle by viewModel.currentImageStyle.collectAsState()
                            val imageOthers by viewModel.imageOthers.collectAsState()
                            val isGeneratedGenderChanged by viewModel.generatedGenderChanged.collectAsState()
                            // The empty-string fallback goes into the second argument, while the
                            // nullable imageModel?.imageUrl is passed separately further down.
                            val url = imageModel?.imageUrl.orEmpty()
                            ImageStepModel(
                                useProStyle,
                                url,
                                imageOthers,
                                currentImageStyle,
                                uiState.selectedGender,
                                avatarStyles,
                                avatarDescriptions,
                                customAvatarDescriptions,
                                selectedDescriptions,
                                isLoadingAvatarStyles,
                                isGeneratingOtherDescription,
                                generatedImageBatches,
                                isGeneratingImages,
                                isUploadingImage,
                                showGenerateBottomSheet,
                                showProStyleDialog,
                                facialReferenceImage,
                                imageModel?.imageUrl,
                                coinFlow,
                                requiredCoins,
                                unlockRareCoins,
                                isCanGenAvatarForFree,
                                showGenerateLimitDialog,
                                freeGenerationConfig,
                                generateParamsChanged,
                                reportReasonsState,
                                viewModel::updateFacialReferenceImage,
                                viewModel::updateImageDescription,
                                viewModel::updateImageStyle,
                                viewModel::updateSelectDescriptions,
                                viewModel::updateCustomAvatarDescriptions,
                                {
                                    // A lambda is used instead of a method reference because the
                                    // call needs the composition's context.
                                    viewModel.onGenerateClick(context)
                                },
                                {
                                    viewModel.regenerateImages(context)
                                },
                                viewModel::selectGeneratedImage,
                                viewModel::reportGeneratedImage,
                                viewModel::reportContent,
                                viewModel::markImageAsReported,
                                viewModel::likeContent,
                                reportStatusMap,
                                viewModel::setGenerateBottomSheetShow,
                                viewModel::setGenerateBottomSheetHide,
                                viewModel::generateOtherDescription,
                                viewModel::navigateToNextStep,
                                viewModel::hideGenerateLimitDialog,
                                viewModel::hideProStyleDialog,
                                viewModel::unlockRareImage,
                                onRouteToMember
                            ).ShowStepScreen()
                        }
                        
                        // The Voice step receives a one-argument routing callback that always tags
                        // the member entry source as "create_voice". The Image step receives
                        // onRouteToMember untouched.
                        CreateBotStep.Voice -> {
                            val voiceList by viewModel.voiceList.collectAsState()
                            val isLoadingVoices by viewModel.isLoadingVoices.collectAsState()
                            val isVipFlow by viewModel.isVipFlow.collectAsState(false)
                            val voiceId by viewModel.voiceId.collectAsState()
                            val voiceModel = VoiceStepModel(
                                voiceId,
                                voiceList,
                                isLoadingVoices,
                                isVipFlow,
                                viewModel::updateVoice,
                                viewModel::navigateToNextStep,
                                onRouteToMember = { entryType ->
                                    onRouteToMember(entryType, "create_voice")
                                }
                            )
                            voiceModel.ShowStepScreen()
                        }
                        
                        // The Personality step has its own inner pager. Its sub-step index lives
                        // in the view model and is navigated through navigateToPersonalityStep.
                        CreateBotStep.Personality -> {
                            val personas by viewModel.personas.collectAsState()
                            val currentSelectedPersonas by viewModel.currentSelectedPersonas.collectAsState()
                            val isGeneratingPersonality by viewModel.isGeneratingPersonality.collectAsState()
                            val currentPersonalityStep by viewModel.currentPersonalityStep.collectAsState()
                            val personality by viewModel.personality.collectAsState()
                            val firstMessage by viewModel.firstMessage.collectAsState()
                            val scenario by viewModel.scenario.collectAsState()
                            // This keeps the inner pager in sync with currentPersonalityStep,
                            // animating to the new index each time the value changes.
                            LaunchedEffect(currentPersonalityStep) {
                                viewModel.personalityPagerState.animateScrollToPage(currentPersonalityStep)
                            }
                            val personalityModel = PersonalityStepModel(
                                viewModel.personalityPagerState, personas, currentSelectedPersonas, viewModel::updatePersonas,
                                personality, firstMessage, scenario, imageModel?.imageUrl.orEmpty(), isGeneratingPersonality, hazeState,
                                viewModel::updatePersonality, viewModel::updateFirstMessage, viewModel::updateScenario,
                                viewModel::generatePersonality, uiState.botName, uiState.isGenerating,
                                viewModel::updateBotName, viewModel::navigateToPersonalityStep
                            )
                            personalityModel.ShowStepScreen()
                        }
                    }
                }
            }
        }
        
        // 加载动画覆盖层
        if (isUploadingImage) {
            // The clickable has no indication and an empty handler. It sits above the wizard and
            // absorbs taps while an upload runs.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.5f))
                    .clickable(interactionSource = null, indication = null) { },
                contentAlignment = Alignment.Center
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(dimensionResource(R.dimen.sw_48dp)),
                        color = MaterialTheme.colorScheme.primary,
                    )
                    // Padding is applied on every side of an empty spacer, so it occupies twice
                    // sw_8dp in each direction.
                    Spacer(modifier = Modifier.padding(dimensionResource(R.dimen.sw_8dp)))
                    AppThemeText(
                        "Loading...",
                        color = Color.White,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
        
        // 退出确认对话框
        if (showExitDialog) {
            val title = stringResource(R.string.roleplay_create_exit_dialog_title)
            val body = stringResource(R.string.roleplay_create_exit_dialog_message)
            val cancel = stringResource(R.string.roleplay_create_exit_dialog_cancel)
            val confirm = stringResource(R.string.roleplay_create_exit_dialog_confirm)
            val onDismissRequest: () -> Unit = viewModel::hideExitDialog
            // Arguments are positional. Dismissing and cancelling both only hide the dialog, while
            // confirming hides it and then leaves the screen through onBackClick.
            AdaptiveDialog(
                onDismissRequest,
                title,
                body,
                cancel,
                onDismissRequest,
                confirm,
                {
                    onDismissRequest()
                    onBackClick()
                }
            )
        }
    }
}

/**
 * The when is exhaustive over CreateBotStep, so adding a step fails to compile until it is given
 * an index here.
 */
private fun getStepNumber(step: CreateBotStep): Int {
    return when (step) {
        CreateBotStep.Gender -> 0
        CreateBotStep.Age -> 1
        CreateBotStep.Image -> 2
        CreateBotStep.Voice -> 3
        CreateBotStep.Personality -> 4
    }
}


/**
 * This is the inverse of getStepNumber for 0 to 3. Every other index, including negatives, falls
 * through to Personality, so the pager needs exactly five pages for the mapping to line up.
 */
private fun Int.toStep(): CreateBotStep {
    return when (this) {
        0 -> CreateBotStep.Gender
        1 -> CreateBotStep.Age
        2 -> CreateBotStep.Image
        3 -> CreateBotStep.Voice
        else -> CreateBotStep.Personality
    }
}

@ThemePreviews
@Composable
private fun PreviousDialog() {
    AppTheme {
        
    }
}
