/*
 * Shows a full-screen dialog that plays a PAG animation and places a title, a description with the
 * bot's name, and a continue button over it. IntimacyUpgradePopup decides whether the dialog
 * exists and hosts IntimacyUpgradePopupContent in it. The content stacks the animation and
 * IntimacyUpgradeControls in one Box. The controls record the title's measured height in state so
 * the gradient behind the text can start at the title's middle. Back press and outside taps do not
 * dismiss the dialog, so the continue button is the exit offered here, and the caller must set
 * visible to false in onDismiss.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.norlenex.ai.comp.component.pag.PAGAnimation
import com.norlenex.ai.comp.component.pag.PAGCompositionSpec
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.text.AutoResizeText
import com.norlenex.ai.comp.component.toast.ToastHost
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.intimacyUpgradePopupButton
import com.norlenex.ai.comp.theme.intimacyUpgradePopupContentGradientBrush
import com.norlenex.ai.comp.theme.intimacyUpgradePopupText
import com.norlenex.ai.resources.R

/**
 * Both children fill the same Box, and the controls are declared last, so they are drawn above the
 * animation. The animation's height is its width divided by the aspect ratio. For example, 360dp
 * of width gives about 780dp of height, centred vertically.
 */
@Composable
fun IntimacyUpgradePopupContent(
    spec: PAGCompositionSpec,
    botName: String,
    onDismiss: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // With isPlaying set to true and iterations set to 1, a single run is requested as soon as
        // the content is composed.
        PAGAnimation(
            spec = spec,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.46182266f)
                .align(Alignment.Center),
            isPlaying = true,
            iterations = 1,
        )
        IntimacyUpgradeControls(
            modifier = Modifier.fillMaxSize(),
            botName = botName,
            onContinueClick = onDismiss,
        )
    }
}

/**
 * The early return removes the Dialog from composition, which is what closes it. The popup has no
 * hidden state of its own, so showing it again only needs visible to become true.
 */
@Composable
fun IntimacyUpgradePopup(
    visible: Boolean,
    spec: PAGCompositionSpec,
    botName: String,
    onDismiss: () -> Unit,
) {
    if (!visible) return

    // Turning off usePlatformDefaultWidth lets fillMaxSize in the content span the whole window
    // instead of the narrower platform dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
    ) {
        IntimacyUpgradePopupContent(
            spec = spec,
            botName = botName,
            onDismiss = onDismiss,
        )
    }
}

@Composable
private fun IntimacyUpgradeControls(
    modifier: Modifier = Modifier,
    botName: String,
    onContinueClick: () -> Unit,
) {
    // The density scope is needed so that toDp() can turn the title's pixel height into Dp inside
    // the layout callback.
    with(LocalDensity.current) {
        // The value starts at 0dp, so on the first frame the gradient covers the whole text block.
        // After the title is laid out, the stored height triggers a recomposition that moves the
        // gradient down.
        val titleHeightDp = remember { mutableStateOf(0.dp) }
        Column(
            modifier = modifier.padding(horizontal = dimensionResource(R.dimen.sw_32dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // This empty Box takes 58% of the column's available height and pushes the text block
            // down over the animation. For example, 800dp of height gives a gap of 464dp.
            Box(
                modifier = Modifier
                    .fillMaxHeight(fraction = 0.58f)
            )
            // The Box's size comes from the text Column alone. The gradient Column uses
            // matchParentSize, so it only fills that size and never enlarges it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = dimensionResource(R.dimen.sw_20dp)),
                contentAlignment = Alignment.Center,
            ) {
                // The gradient background starts at the vertical middle of the title.
                Column(
                    modifier = Modifier.matchParentSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // If the title measures 64px at density 2, the stored height is 32dp, so this
                    // spacer is 16dp.
                    Spacer(modifier = Modifier.height(titleHeightDp.value / 2))
                    // weight(1f) stretches the gradient over everything below the spacer, down to
                    // the bottom of the text block.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .background(
                                brush = MaterialTheme.colorScheme.intimacyUpgradePopupContentGradientBrush,
                            )
                    )
                }
                // The bottom padding keeps the gradient extending past the description.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = dimensionResource(R.dimen.sw_20dp)),
                    verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_4dp)),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    AppThemeText(
                        text = stringResource(R.string.intimacy_upgrade_popup_title),
                        modifier = Modifier.onGloballyPositioned {
                            // This runs after every placement. Writing the same Dp again does not
                            // cause another recomposition, so the title settles after one
                            // remeasure.
                            titleHeightDp.value = it.size.height.toDp()
                        },
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.headlineMedium.copy(
                            color = MaterialTheme.colorScheme.intimacyUpgradePopupText,
                            fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                            fontWeight = FontWeight.ExtraBold,
                            lineHeight = dimensionResource(R.dimen.sw_32sp).value.sp,
                        ),
                    )
                    // botName is passed under the parameter name "botName" to the string resource.
                    // maxFontSize caps the description at the 14sp dimension.
                    AutoResizeText(
                        text = stringResourceParams(
                            R.string.intimacy_upgrade_popup_description,
                            StringResourceParamModel(
                                param = "botName",
                                value = botName,
                            ),
                        ),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = MaterialTheme.colorScheme.intimacyUpgradePopupText,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                            lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp,
                        ),
                        maxFontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    )
                }
            }
            // This gap is fixed, so the button sits a constant distance below the gradient block.
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_16dp)))
            // The minimum width and height keep the button at least 168dp by 40dp even with short
            // labels. CircleShape rounds both ends fully.
            Button(
                onClick = onContinueClick,
                modifier = Modifier
                    .widthIn(min = dimensionResource(R.dimen.sw_168dp))
                    .heightIn(min = dimensionResource(R.dimen.sw_40dp)),
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.intimacyUpgradePopupButton,
                ),
            ) {
                // The label is limited to one line, so a long translation cannot make the button
                // taller.
                Text(
                    text = stringResource(R.string.intimacy_upgrade_popup_continue),
                    style = MaterialTheme.typography.titleSmall.copy(
                        color = MaterialTheme.colorScheme.intimacyUpgradePopupText,
                        fontWeight = FontWeight.Bold,
                        lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp,
                    ),
                    maxLines = 1,
                )
            }
        }
    }
}

/**
 * The preview keeps visible in local state. Pressing continue sets it to false, so in an
 * interactive preview the dialog disappears.
 */
@Composable
@ThemePreviews
private fun IntimacyUpgradePopupPreview() {
    var visible by remember { mutableStateOf(true) }
    AppTheme {
        ToastHost {
            IntimacyUpgradePopup(
                visible = visible,
                spec = PAGCompositionSpec.Remote("https://media.example/pag/anim_intimacy_to_5_v3.pag"),
                botName = "Emma",
                onDismiss = { visible = false },
            )
        }
    }
}
