/*
 * Renders an account-deletion notice and lets the user proceed only after ticking an agreement.
 * Three remembered booleans drive it: `agreed` enables the delete button, and `showVipDialog` or
 * `showDeleteConfirm` picks which dialog is drawn after the press, based on the user's `isVip`
 * flag. Only the non-VIP dialog's confirm reaches `onDeleteAccountConfirm`; the VIP dialog's
 * confirm just closes it. Both the top bar and the Back button call the same `onBackClick`. A
 * preview draws the screen with a default `UserModel`.
 */
package com.norlenex.ai.compose.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.liteBackground
import com.norlenex.ai.compose.settings.components.SettingsTopBar
import com.norlenex.ai.resources.R
import com.norlenex.ai.user.export.model.UserModel

/**
 * Both callbacks default to no-ops, which is what lets the preview call this with only a model.
 */
@Composable
fun DeleteAccountScreen(
    userModel: UserModel,
    modifier: Modifier = Modifier,
    onBackClick: () -> Unit = {},
    onDeleteAccountConfirm: () -> Unit = {},
) {
    // Read on each composition and captured by the delete button's click lambda, so a
    // recomposition with a different `userModel` changes which dialog the next press opens.
    val vip = userModel.isVip
    // These two flags are independent, but the click handler sets only one of them per press. They
    // use `remember`, not `rememberSaveable`, so an open dialog is lost on a configuration change.
    var showVipDialog by remember { mutableStateOf(false) }
    var showDeleteConfirm by remember { mutableStateOf(false) }

    // The top bar gets an empty title. Only the top and bottom Scaffold insets are applied,
    // because the horizontal inset comes from the 24dp dimension below.
    Scaffold(modifier = modifier, topBar = {
        SettingsTopBar(
            title = "",
            onBackClick = onBackClick
        )
    }) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = paddingValues.calculateTopPadding(), bottom = paddingValues.calculateBottomPadding())
                .padding(horizontal = dimensionResource(R.dimen.sw_24dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // Only ever set to `true`, never back to `false`. Once ticked, the delete button stays
            // enabled for as long as this state is remembered.
            var agreed by remember { mutableStateOf(false) }

            // `weight(1f)` gives the text column all height left over after the agreement row and
            // buttons. Those stay pinned at the bottom while long text scrolls inside this area.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A null content description makes accessibility services skip the logo.
                Image(
                    painterResource(R.drawable.logoff_pro),
                    null,
                    modifier = Modifier
                        .height(dimensionResource(R.dimen.sw_72dp))
                        .align(Alignment.CenterHorizontally)
                )

                // Every text size here takes the numeric value of a dimension resource and reuses
                // it as sp. For example, if `sw_14sp` resolves to 14dp, the text gets 14sp. Scaled
                // dp dimensions thus also drive font size.
                AppThemeText(
                    text = stringResource(R.string.user_delete_account_content_part1),
                    modifier = Modifier.padding(top = dimensionResource(R.dimen.sw_16dp)),
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                )
                // Sections follow one pattern: a Medium-weight heading with 12dp above and 2dp
                // below, then a body in `descriptionText` colour.
                AppThemeText(
                    text = stringResource(R.string.user_delete_account_content_part2),
                    modifier = Modifier.padding(
                        top = dimensionResource(R.dimen.sw_12dp),
                        bottom = dimensionResource(R.dimen.sw_2dp)
                    ),
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp,
                )
                // Body for the heading above, drawn in the muted description colour.
                AppThemeText(
                    text = stringResource(R.string.user_delete_account_content_part3),
                    color = MaterialTheme.colorScheme.descriptionText,
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                )
                AppThemeText(
                    text = stringResource(R.string.user_delete_account_content_part4),
                    modifier = Modifier.padding(
                        top = dimensionResource(R.dimen.sw_12dp),
                        bottom = dimensionResource(R.dimen.sw_2dp)
                    ),
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                )
                AppThemeText(
                    text = stringResource(R.string.user_delete_account_content_part5),
                    color = MaterialTheme.colorScheme.descriptionText,
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                )
                // Unlike the other bodies, this one uses the theme's `errorContainer` colour, so
                // it stands out from the surrounding text.
                AppThemeText(
                    text = stringResource(R.string.user_delete_account_content_part6),
                    color = MaterialTheme.colorScheme.errorContainer,
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp,
                )
                AppThemeText(
                    text = stringResource(R.string.user_delete_account_content_part7),
                    modifier = Modifier.padding(
                        top = dimensionResource(R.dimen.sw_12dp),
                        bottom = dimensionResource(R.dimen.sw_2dp)
                    ),
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                )
                AppThemeText(
                    text = stringResource(R.string.user_delete_account_content_part8),
                    color = MaterialTheme.colorScheme.descriptionText,
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                )
                // Part 10 follows part 8 in the scroll area, because part 9 is the agreement label
                // in the row below.
                AppThemeText(
                    text = stringResource(R.string.user_delete_account_content_part10),
                    modifier = Modifier.padding(
                        top = dimensionResource(R.dimen.sw_12dp),
                        bottom = dimensionResource(R.dimen.sw_2dp)
                    ),
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                )
                AppThemeText(
                    text = stringResource(R.string.user_delete_account_content_part11),
                    color = MaterialTheme.colorScheme.descriptionText,
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                )

                // Leaves a 16dp gap between the last paragraph and the agreement row when scrolled
                // to the end.
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_16dp)))
            }

            // The whole row is a tap target for agreeing. The clip comes before `clickable` so the
            // ripple is cut to the 8dp rounded shape.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                    .clickable { agreed = true },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Tapping the radio or the row can only select it, so it acts as a one-way
                // checkbox. Scaling to 0.7 shrinks only the drawing, not the measured size. The
                // -24dp offset then pulls it left, nearer the text edge, without changing the
                // layout.
                RadioButton(
                    selected = agreed,
                    onClick = { agreed = true },
                    modifier = Modifier
                        .scale(0.7f)
                        .offset((-24).dp),
                    colors = RadioButtonDefaults.colors(
                        selectedColor = MaterialTheme.colorScheme.primary,
                        unselectedColor = MaterialTheme.colorScheme.descriptionText,
                    )
                )

                // Shifted left by the same -24dp as the radio so the gap between them stays the
                // same. The 12dp top padding lines the text up with the radio, since the row
                // aligns children to the top.
                AppThemeText(
                    text = stringResource(R.string.user_delete_account_content_part9),
                    modifier = Modifier
                        .padding(top = dimensionResource(R.dimen.sw_12dp))
                        .offset((-24).dp),
                    color = MaterialTheme.colorScheme.descriptionText,
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                )
            }

            // Back and Delete each take `weight(1f)`, so they share the width left after the
            // spacer equally.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        top = dimensionResource(R.dimen.sw_24dp),
                        bottom = dimensionResource(R.dimen.sw_16dp)
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Runs the same callback as the top bar's back arrow.
                Button(
                    onClick = onBackClick,
                    modifier = Modifier
                        .weight(1f)
                        .height(dimensionResource(R.dimen.sw_40dp)),
                    shape = RoundedCornerShape(dimensionResource(R.dimen.sw_24dp)),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary,
                        contentColor = MaterialTheme.colorScheme.onPrimary,
                    ),
                ) {
                    // The explicit white colour overrides the button's `onPrimary` content colour.
                    Text(
                        "Back",
                        color = Color.White,
                        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }

                // The 16dp of padding applies to both sides, so the gap between the buttons is
                // 32dp.
                Spacer(Modifier.padding(horizontal = dimensionResource(R.dimen.sw_16dp)))

                // Disabled until `agreed` is true. When pressed, the VIP flag decides which dialog
                // opens; neither branch deletes anything directly.
                Button(
                    onClick = {
                        if (vip) {
                            // VIP users get a separate dialog whose confirm never reaches the
                            // deletion callback.
                            showVipDialog = true
                        } else {
                            // Non-VIP users get the confirmation dialog that can trigger deletion.
                            showDeleteConfirm = true
                        }
                    },
                    modifier = Modifier
                        .weight(1f)
                        .then(
                            if (agreed) {
                                // The primary-coloured outline appears only once agreed, giving a
                                // visible cue that the button is now active. It uses the same 24dp
                                // corner as the button shape.
                                Modifier.border(
                                    width = dimensionResource(R.dimen.sw_1dp),
                                    color = MaterialTheme.colorScheme.primary,
                                    shape = RoundedCornerShape(dimensionResource(R.dimen.sw_24dp))
                                )
                            } else Modifier
                        )
                        .height(dimensionResource(R.dimen.sw_40dp)),
                    shape = RoundedCornerShape(dimensionResource(R.dimen.sw_24dp)),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.liteBackground,
                        contentColor = MaterialTheme.colorScheme.primary,
                    ),
                    enabled = agreed,
                ) {
                    // The explicit primary colour overrides the disabled content colour, so the
                    // label looks the same whether the button is enabled or not.
                    Text(
                        "Delete Account",
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }
    }

    // Drawn after the Scaffold, so it overlays the whole screen. Confirming only clears the flag
    // and returns to the screen.
    if (showVipDialog) {
        VipDeleteAccountConfirmDialog(
            onConfirm = { showVipDialog = false }
        )
    }

    // Dismiss just closes the dialog. Confirm clears the flag before calling
    // `onDeleteAccountConfirm`, so the dialog is gone even if the caller keeps this screen shown.
    if (showDeleteConfirm) {
        DeleteAccountConfirmDialog(
            onDismiss = { showDeleteConfirm = false },
            onConfirm = {
                showDeleteConfirm = false
                onDeleteAccountConfirm()
            }
        )
    }
}

/**
 * Renders the screen inside `AppTheme` for each preview configuration `ThemePreviews` defines,
 * using a default-constructed user.
 */
@ThemePreviews
@Composable
fun DeleteAccountScreenPreview() {
    AppTheme {
        DeleteAccountScreen(UserModel())
    }
}
