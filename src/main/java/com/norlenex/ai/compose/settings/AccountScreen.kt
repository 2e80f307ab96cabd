/*
 * Renders the account settings page as a scaffold with a back-navigating top bar, a delete-account
 * entry and a row pairing the user's email with a sign-out action. Every action is a callback
 * passed in by the caller, defaulting to a no-op, so the screen holds no state and only reports
 * clicks upward. A themed preview renders it with a default-constructed UserModel.
 */
package com.norlenex.ai.compose.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.compose.settings.components.SettingsItem
import com.norlenex.ai.compose.settings.components.SettingsTopBar
import com.norlenex.ai.resources.R
import com.norlenex.ai.user.export.model.UserModel

/**
 * Only userModel.email is read, and a null email simply hides that text.
 */
@Composable
fun AccountScreen(
    userModel: UserModel,
    modifier: Modifier = Modifier,
    onBackClick: () -> Unit = {},
    onDeleteAccountClick: () -> Unit = {},
    onSignOutClick: () -> Unit = {}
) {
    // Only the top and bottom of the scaffold's content padding are applied, keeping the column
    // clear of the top bar, while horizontal spacing comes from the column's own padding after
    // fillMaxSize.
    Scaffold(
        modifier = modifier,
        topBar = {
            SettingsTopBar(
                title = stringResource(R.string.user_account),
                onBackClick = onBackClick,
            )
        },
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(
                    top = paddingValues.calculateTopPadding(),
                    bottom = paddingValues.calculateBottomPadding(),
                )
                .fillMaxSize()
                .padding(horizontal = dimensionResource(R.dimen.sw_8dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Placed first so the delete entry sits above the email and sign-out row.
            SettingsItem(
                text = stringResource(R.string.user_delete_account),
                onClick = onDeleteAccountClick,
            )
            // SpaceBetween pushes the sign-out text to the far end when the email is present, and
            // with only one child the sign-out text sits at the start.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(R.dimen.sw_24dp)),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // weight(1f) lets the email take all width the sign-out text leaves, so a long
                // address is cut to one ellipsized line instead of squeezing the sign-out action.
                userModel.email?.let {
                    AppThemeText(
                        modifier = Modifier
                            .padding(
                                top = dimensionResource(R.dimen.sw_16dp),
                                end = dimensionResource(R.dimen.sw_8dp),
                            )
                            .weight(1f),
                        text = it,
                        fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }

                // clip comes before clickable so the press ripple follows the rounded corners, and
                // the padding after clickable lies inside the touch area.
                AppThemeText(
                    modifier = Modifier
                        .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                        .clickable(onClick = onSignOutClick)
                        .padding(vertical = dimensionResource(R.dimen.sw_16dp)),
                    text = stringResource(R.string.user_sign_out),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                )
            }
        }
    }
}

/**
 * With no callbacks passed, every click in the preview does nothing.
 */
@ThemePreviews
@Composable
private fun AccountScreenPreview() {
    AppTheme {
        AccountScreen(
            userModel = UserModel()
        )
    }
}
