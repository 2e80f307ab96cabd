/*
 * Shows a bottom sheet where the user picks a birthday with a scroll picker, then cancels or
 * saves. The cancel and save texts hide the sheet through coroutines on scope, because hiding is a
 * suspending animation. The picker writes each change into selectedDate, and the save text passes
 * that value to onDateSaved. The birthday string only sets the date the picker starts on.
 */
package com.norlenex.ai.compose.settings.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.compose.register.components.BirthdayScrollPicker
import com.norlenex.ai.resources.R

import java.time.LocalDate

import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BirthdayPickerModalBottomSheet(
    onDismiss: () -> Unit,            // 关闭弹窗
    onDateSaved: (LocalDate) -> Unit, // 选择日期后的回调
    birthday: String
) {
    // skipPartiallyExpanded opens the sheet fully expanded. confirmValueChange turns down every
    // change to Hidden, so a drag gesture cannot settle the sheet closed.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { it != SheetValue.Hidden }
    )
    // The click handlers use this scope because sheetState.hide() suspends and cannot be called
    // directly from a click lambda.
    val scope = rememberCoroutineScope()
    val balloonColor = MaterialTheme.colorScheme.surface
    // A scrim tap or a back press calls onDismissRequest. The empty dragHandle removes the default
    // handle.
    ModalBottomSheet(
        onDismissRequest = { onDismiss.invoke() },
        sheetState = sheetState,
        shape = RoundedCornerShape(
            topStart = dimensionResource(R.dimen.sw_16dp),
            topEnd = dimensionResource(R.dimen.sw_16dp),
            bottomStart = 0.dp,
            bottomEnd = 0.dp
        ),
        containerColor = balloonColor,
        dragHandle = {}
    ) {
        // The value starts at 2000-01-01 and is replaced by each date the picker reports. It is
        // remembered inside the sheet content, so it lasts only while that content stays in
        // composition.
        var selectedDate by remember {
            mutableStateOf(LocalDate.of(2000,1,1))
        }
        // The fixed height keeps the sheet the same size, whatever the picker draws.
        Column(
            modifier = Modifier
                .height(dimensionResource(R.dimen.sw_375dp))
                .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(Modifier.height(dimensionResource(R.dimen.sw_16dp)))
            // With SpaceBetween, cancel sits at the start and save at the end, and the title takes
            // the middle with equal gaps on both sides.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                AppThemeText(
                    stringResource(R.string.user_cancel),
                    modifier = Modifier.clickable {
                        // onDismiss runs only after the hide animation has finished, so the caller
                        // removes the sheet once it is off screen.
                        scope.launch {
                            sheetState.hide()
                            onDismiss.invoke()
                        }
                    },
                    color = MaterialTheme.colorScheme.descriptionText,
                    fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                )
                AppThemeText(
                    stringResource(R.string.user_birthday_pick_title),
                    fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                )
                AppThemeText(
                    stringResource(R.string.user_profile_save),
                    modifier = Modifier.clickable {
                        // onDateSaved gets selectedDate before the hide animation starts.
                        scope.launch {
                            onDateSaved.invoke(selectedDate)
                            sheetState.hide()
                        }
                    },
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                )

            }
            Spacer(Modifier.height(dimensionResource(R.dimen.sw_16dp)))
            val daySelectorWidth = dimensionResource(R.dimen.sw_280dp)
            val daySelectorItemHeight = dimensionResource(R.dimen.sw_40dp)
            // The box height is three row heights (120 / 40).
            val daySelectorHeight = dimensionResource(R.dimen.sw_120dp)
            BirthdayScrollPicker(
                modifier = Modifier.width(daySelectorWidth),
                rowHeight = daySelectorItemHeight,
                boxHeight = daySelectorHeight,
                initialDate = if (birthday.isBlank()) selectedDate else LocalDate.parse(birthday),
            ) {
                // Each date the picker reports replaces selectedDate, so Save sends the latest
                // one.
                selectedDate = it
            }
        }
    }
}
