/*
 * Shows a full-screen dialog that plays a one-shot PAG banner animation and then a looping one,
 * with both files' text layers filled from localized strings. Two remembered flags set together in
 * the first animation's end callback drive the handoff. textModified swaps the alpha so the first
 * animation goes from visible to hidden and the loop from hidden to visible, and pagClickable lets
 * a tap on the overlay call onDismiss. The preview plays only the first animation and replaces its
 * first text layer with a sample value.
 */
package com.norlenex.ai.compose.member

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.norlenex.ai.comp.component.pag.PAGCompositionSpec
import com.norlenex.ai.comp.component.pag.PAGAnimation
import com.norlenex.ai.comp.component.toast.ToastHost
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.resources.R

import org.libpag.PAGFile

// 首充优惠：弹出两段动效
// 1) anim_coin_banner.pag (播放1次)
// 2) anim_coin_banner_loop.pag (循环播放) -> 直至界面被删除
@Composable
fun LifetimeBannerPopup(
    discountPercent: Int?,
    onDismiss: () -> Unit,
) {
    // Back press and outside taps are both turned off, so neither triggers onDismissRequest;
    // usePlatformDefaultWidth false lets the content span the full width, and
    // decorFitsSystemWindows false lets it draw behind the system bars.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        )
    ) {
        // Starts false so the overlay ignores taps while the first animation plays; being
        // remembered inside the dialog content, it resets to false whenever the dialog re-enters
        // composition.
        val pagClickable = remember { mutableStateOf(false) }
        // Full screen overlay container, clickable to dismiss once the first animation ended
        Box(modifier = Modifier
            .fillMaxSize()
            .noEffectClickable(enabled = pagClickable.value) {
                // Reached only after the first animation's onAnimationEnd has set pagClickable to
                // true.
                onDismiss()
            }) {
            // Text ready state to coordinate between PAGs
            val textModified = remember { mutableStateOf(value = false) }

            // 1. Initial Animation (Play Once)
            val discountValue = discountPercent?.toString() ?: "--"
            // Fills the "percent" placeholder with discountValue; for example a discountPercent of
            // 30 gives "30", and null gives "--".
            val firstText = stringResourceParams(
                id = R.string.coin_first_purchase_message,
                StringResourceParamModel(param = "percent", value = discountValue)
            )
            val secondText = stringResource(id = R.string.coin_first_purchase_action)
            // Both animations are composed at the same centered position, and alpha rather than
            // removal decides which one shows; this one's end callback flips textModified and
            // pagClickable together, so the loop appears at the same moment taps start dismissing.
            PAGAnimation(
                spec = PAGCompositionSpec.Asset(assetName = "anim_coin_banner.pag"),
                modifier = Modifier
                    .fillMaxSize()
                    .align(Alignment.Center)
                    .alpha(alpha = if (textModified.value) 0f else 1f),
                iterations = 1, // Play once
                onAnimationEnd = {
                    pagClickable.value = true
                    textModified.value = true
                },
                onTransferFile = remember(firstText, secondText) {
                    // Keying remember on both strings rebuilds this callback only when a text
                    // changes, such as after a locale change, so PAGAnimation gets the same
                    // instance across other recompositions; it edits the loaded file in place and
                    // returns it.
                    setupCallback@{ pagFile: PAGFile ->
                        val maxIndex = pagFile.numTexts()
                        AppLogger.d { "PAG fil e loaded with $maxIndex text elements." }
                        // Index 0 gets the purchase message and every later index gets the action
                        // text in faux bold; a file with no text layers passes through unchanged,
                        // and one with a single layer never shows the action text.
                        for (index in 0 until maxIndex) {
                            val textData = pagFile.getTextData(index)
                            AppLogger.d { "PAG Text[$index]: ${textData.text}" }
                            // logic: text 0 gets the purchase message
                            if (index == 0) {
                                textData.text = firstText
                            } else { // remaining get the action text in bold
                                textData.text = secondText
                                textData.fauxBold = true
                            }
                            // replace text
                            pagFile.replaceText(index, textData)
                        }
                        // The same PAGFile instance, now carrying the replaced texts, is returned
                        // as the file to render.
                        pagFile
                    }
                }
            )

            // 2. Loop Animation (Loop Infinite, Visible only after first finishes)
            PAGAnimation(
                spec = PAGCompositionSpec.Asset(assetName = "anim_coin_banner_loop.pag"),
                modifier = Modifier
                    .fillMaxSize()
                    .align(Alignment.Center)
                    .alpha(alpha = if (textModified.value) 1f else 0f),
                iterations = -1,
                onTransferFile = remember(firstText, secondText) {
                    // Uses the same index-to-text mapping as the first animation, so the loop
                    // shows identical wording once it becomes visible.
                    setupCallback@{ pagFile: PAGFile ->
                        val maxIndex = pagFile.numTexts()
                        AppLogger.d { "PAG fil e loaded with $maxIndex text elements." }
                        for (index in 0 until maxIndex) {
                            val textData = pagFile.getTextData(index)
                            AppLogger.d { "PAG Text[$index]: ${textData.text}" }
                            // logic: text 0 gets the purchase message
                            if (index == 0) {
                                textData.text = firstText
                            } else { // remaining get the action text in bold
                                textData.text = secondText
                                textData.fauxBold = true
                            }
                            // replace text
                            pagFile.replaceText(index, textData)
                        }
                        pagFile
                    }
                }
            )
        }
    }
}

/**
 * Wraps a single run of the first animation in the app theme and a toast host, with no loop
 * animation and no dismiss handling.
 */
@Composable
@ThemePreviews
@Suppress("PreviewPublicComposeFunctionsWithoutParameters")
private fun IntimacyUpgradePopupPreview() {
    val isReady = remember {
        mutableStateOf(value = false)
    }
    AppTheme {
        ToastHost {
            Box(
                modifier = Modifier.fillMaxSize(),
            ) {
                // Fills the width at a fixed aspect ratio instead of the full size used in the
                // dialog.
                PAGAnimation(
                    spec = PAGCompositionSpec.Asset(assetName = "anim_coin_banner.pag"),
                    iterations = 1,
                    onTransferFile = {
                        val maxIndex = it.numTexts()
                        AppLogger.d { "PAG fil e loaded with $maxIndex text elements." }
                        for (index in 0 until maxIndex) {
                            // Only logs each layer's original text; nothing is replaced inside
                            // this loop.
                            val textData = it.getTextData(index)
                            AppLogger.d { "PAG Text[$index]: ${textData.text}" }
                        }
                        it.getTextData(0).also { data ->
                            data.text = "Alice"
                            // Index 0 is read without checking numTexts, so the file must contain
                            // at least one text layer.
                            it.replaceText(0, data)
                            // Reads layer 0 back after replaceText so the log shows the stored
                            // value rather than the local copy.
                            AppLogger.d { "PAG Text[0]: ${it.getTextData(0).text}" }
                        }
                        isReady.value = true
                        it
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(ratio = 0.46182266f)
                        .align(Alignment.Center)
                )
            }
        }
    }
}
