package com.norlenex.ai.compose.coin

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.coin.CoinContainer
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.iaaActionGreen
import com.norlenex.ai.compose.coin.model.MissionTask
import com.norlenex.ai.network.model.mission.MissionStatus
import com.norlenex.ai.resources.R

// Content of a task card: the description, the reward, and the action button
// that matches the task's status.
@Composable
private fun ColumnScope.TaskItemContent(
    task: MissionTask,
    alpha: Float,
    onStart: (MissionTask) -> Unit,
    onComplete: (MissionTask) -> Unit,
    onWatchAd: (MissionTask) -> Unit,
    hasWatchAction: Boolean,
    isLoading: Boolean,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(dimensionResource(R.dimen.sw_16dp)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column whatever width the button leaves. The button keeps its
        // minimum size, and long descriptions wrap instead of pushing it off the card.
        Column(
            modifier = Modifier.weight(1f),
        ) {
            // alpha is applied to the description and the reward but not to the Start, Watch or
            // Complete buttons, so those stay fully opaque.
            AppThemeText(
                text = task.description,
                fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                fontWeight = FontWeight.Medium,
                color = MaterialTheme.colorScheme.headlineText,
                modifier = Modifier.alpha(alpha)
            )
            Spacer(Modifier.height(dimensionResource(R.dimen.sw_8dp)))
            CoinContainer(
                rewardAmount = task.rewardAmount,
                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                coinSize = dimensionResource(R.dimen.sw_14dp),
                modifier = Modifier.alpha(alpha),
                showAmount = true,
            )
        }
        // This spacer keeps a fixed gap between the text column and the status button.
        Spacer(Modifier.width(dimensionResource(R.dimen.sw_12dp)))
        // The button depends on the task's status. UNCOMPLETED shows either Watch or Start,
        // COMPLETED shows Complete, and REWARDED shows a Done button that can't be tapped.
        when (task.status) {
            MissionStatus.UNCOMPLETED -> {
                // hasWatchAction decides between the ad button and the plain Start button.
                // isLoading only affects this ad branch.
                if (hasWatchAction) {
                    // Watch Ad button for IAA
                    Button(
                        onClick = remember(onWatchAd, task) { { onWatchAd(task) } },
                        modifier = Modifier
                            .widthIn(min = dimensionResource(R.dimen.sw_58dp))
                            .heightIn(min = dimensionResource(R.dimen.sw_24dp)),
                        contentPadding = PaddingValues(
                            horizontal = dimensionResource(R.dimen.sw_12dp),
                            vertical = dimensionResource(R.dimen.sw_4dp)
                        ),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.iaaActionGreen,
                            contentColor = Color.White,
                            disabledContainerColor = MaterialTheme.colorScheme.iaaActionGreen
                                .copy(alpha = 0.5f),
                            disabledContentColor = Color.White,
                        ),
                        shape = CircleShape,
                        enabled = !isLoading
                    ) {
                        // The spinner replaces the label inside the same button, so the button
                        // keeps its minimum size while loading.
                        if (isLoading) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(dimensionResource(R.dimen.sw_14dp)),
                                color = Color.White,
                                strokeWidth = dimensionResource(R.dimen.sw_2dp)
                            )
                        } else {
                            AppThemeText(
                                text = stringResource(R.string.iaa_watch),
                                color = Color.White,
                                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp
                            )
                        }
                    }
                } else {
                    // Start button
                    OutlinedButton(
                        onClick = remember(onStart, task) { { onStart(task) } },
                        modifier = Modifier
                            .widthIn(min = dimensionResource(R.dimen.sw_58dp))
                            .heightIn(min = dimensionResource(R.dimen.sw_24dp)),
                        contentPadding = PaddingValues(
                            horizontal = dimensionResource(R.dimen.sw_12dp),
                            vertical = dimensionResource(R.dimen.sw_4dp)
                        ),
                        border = BorderStroke(
                            width = dimensionResource(R.dimen.sw_1dp),
                            color = MaterialTheme.colorScheme.primary
                        ),
                        shape = CircleShape,
                    ) {
                        AppThemeText(
                            text = stringResource(R.string.start),
                            color = MaterialTheme.colorScheme.primary,
                            fontSize = dimensionResource(R.dimen.sw_12sp).value.sp
                        )
                    }
                }
            }

            MissionStatus.COMPLETED -> {
                Button(
                    onClick = remember(onComplete, task) { { onComplete(task) } },
                    modifier = Modifier
                        .widthIn(min = dimensionResource(R.dimen.sw_58dp))
                        .heightIn(min = dimensionResource(R.dimen.sw_24dp)),
                    contentPadding = PaddingValues(
                        horizontal = dimensionResource(R.dimen.sw_12dp),
                        vertical = dimensionResource(R.dimen.sw_4dp)
                    ),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary
                    ),
                    shape = CircleShape,
                ) {
                    AppThemeText(
                        text = stringResource(R.string.complete),
                        color = Color.White,
                        fontSize = dimensionResource(R.dimen.sw_12sp).value.sp
                    )
                }
            }

            MissionStatus.REWARDED -> {
                // enabled = false makes this button ignore taps, so a rewarded task can't be
                // claimed again. The empty onClick is only there because Button requires one.
                Button(
                    onClick = {},
                    modifier = Modifier
                        .widthIn(min = dimensionResource(R.dimen.sw_58dp))
                        .heightIn(min = dimensionResource(R.dimen.sw_24dp))
                        .alpha(alpha),
                    contentPadding = PaddingValues(
                        horizontal = dimensionResource(R.dimen.sw_12dp),
                        vertical = dimensionResource(R.dimen.sw_4dp)
                    ),
                    colors = ButtonDefaults.buttonColors(
                        disabledContainerColor = Color.White
                    ),
                    shape = CircleShape,
                    enabled = false,
                ) {
                    AppThemeText(
                        text = stringResource(R.string.done),
                        color = Color.White,
                        fontSize = dimensionResource(R.dimen.sw_12sp).value.sp
                    )
                }
            }
        }
    }
}
