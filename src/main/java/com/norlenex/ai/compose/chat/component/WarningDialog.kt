/*
 * Draws a confirmation dialog made of a title, a message and two equal-width buttons, with the
 * second button filled in the theme's error colour for a risky action. WarningDialog puts
 * WarningDialogContent inside a Compose Dialog window, and the preview renders
 * WarningDialogContent directly. Neither function holds state or closes itself: the caller decides
 * visibility by whether WarningDialog is composed, so the click and dismiss callbacks must clear
 * that condition.
 */
package com.norlenex.ai.compose.chat.component

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.resources.R

/**
 * Lays out the card only, with no window, so the card can be previewed or placed elsewhere. Each
 * click lambda goes straight to its button's onClick with nothing run before or after it.
 */
@Composable
fun WarningDialogContent(
    title: String,
    message: String,
    normalButtonText: String,
    onNormalClick: () -> Unit,
    warningButtonText: String,
    onWarningClick: () -> Unit,
) {
    // WarningDialog turns off the platform default width, so this horizontal padding is what keeps
    // the full-width card away from the screen edges.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.sw_32dp))
    ) {
        // The surface container colour lets the card stand out against the dim layer that the
        // Dialog draws behind it.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface
            )
        ) {
            // The spacedBy gap is placed only between the title, the message and the button row,
            // never before the first item or after the last one. The column padding supplies the
            // outer margin.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(dimensionResource(R.dimen.sw_24dp)),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_16dp))
            ) {
                // 标题文本
                AppThemeText(
                    text = title,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp,
                        textAlign = TextAlign.Center
                    )
                )

                // 内容文本
                AppThemeText(
                    text = message,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                        lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp,
                        textAlign = TextAlign.Start
                    )
                )

                // 按钮行
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
                    verticalAlignment = Alignment.Top
                ) {
                    // 普通按钮
                    OutlinedButton(
                        onClick = onNormalClick,
                        modifier = Modifier
                            .weight(1f)
                            .size(
                                width = dimensionResource(R.dimen.sw_0dp),
                                height = dimensionResource(R.dimen.sw_40dp)
                            ),
                        shape = RoundedCornerShape(dimensionResource(R.dimen.sw_20dp)),
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor = Color.Transparent,
                            contentColor = MaterialTheme.colorScheme.descriptionText
                        ),
                        border = BorderStroke(
                            width = dimensionResource(R.dimen.sw_1dp),
                            color = MaterialTheme.colorScheme.descriptionText
                        )
                    ) {
                        // Turning a dimension resource's value into sp keeps its number but makes
                        // it follow the user's font scale: a 16 resource becomes 16.sp. The text
                        // uses the same colour as the button's border.
                        AppThemeText(
                            text = normalButtonText,
                            color = MaterialTheme.colorScheme.descriptionText,
                            fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }

                    // 警告按钮（红色）
                    Button(
                        onClick = onWarningClick,
                        modifier = Modifier
                            .weight(1f)
                            .size(
                                width = dimensionResource(R.dimen.sw_0dp),
                                height = dimensionResource(R.dimen.sw_40dp)
                            ),
                        shape = RoundedCornerShape(dimensionResource(R.dimen.sw_20dp)),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.error
                        )
                    ) {
                        // onError is the colour the theme pairs with the error container, so the
                        // label stays readable on the red fill.
                        AppThemeText(
                            text = warningButtonText,
                            color = MaterialTheme.colorScheme.onError,
                            fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows the content in a separate dialog window. A back press or an outside tap calls
 * onDismissRequest, not onNormalClick, so a caller that wants both to act as cancel must pass the
 * same action twice.
 */
@Composable
fun WarningDialog(
    onDismissRequest: () -> Unit,
    title: String,
    message: String,
    normalButtonText: String,
    onNormalClick: () -> Unit,
    warningButtonText: String,
    onWarningClick: () -> Unit
) {
    // Setting usePlatformDefaultWidth to false lets the content's fillMaxWidth and padding set the
    // dialog's width, instead of the platform's narrower default.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // Every argument except onDismissRequest is passed through unchanged.
        WarningDialogContent(
            title = title,
            message = message,
            normalButtonText = normalButtonText,
            onNormalClick = onNormalClick,
            warningButtonText = warningButtonText,
            onWarningClick = onWarningClick
        )
    }
}

/**
 * Previews the content alone, without a Dialog window, so the card renders straight onto the
 * preview canvas. ThemePreviews supplies the preview configurations.
 */
@ThemePreviews
@Composable
private fun WarningDialogPreview() {
    // The wrapper provides the colour scheme, including descriptionText, that the content reads.
    // Without it the colours would fall back to the MaterialTheme defaults.
    AppTheme {
        // Sample English strings and no-op clicks. The longer message shows how body text wraps
        // under the centred title.
        WarningDialogContent(
            title = "Delete item",
            message = "This action cannot be undone. Are you sure you want to delete this item?",
            normalButtonText = "Cancel",
            onNormalClick = { },
            warningButtonText = "Delete",
            onWarningClick = { }
        )
    }
}
