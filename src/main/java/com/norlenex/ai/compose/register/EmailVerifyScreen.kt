/*
 * Shows a six-box screen for entering an email verification code. On first composition it asks the
 * view model to send a code, then a keyed effect counts a 60-second resend cooldown down one
 * second at a time. Each accepted digit is written into the `code` list. When all six boxes hold
 * digits, the joined string goes to verifyResetCode, and a failure sets isError until a box is
 * emptied. EmailCodeInputBox draws one box and holds a real text field only while it is the
 * highlighted box, which is the first empty slot. A help link opens a prefilled email with device
 * details.
 */
package com.norlenex.ai.compose.register

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.common.DeviceInfoHelper
import com.norlenex.ai.common.getDeviceId
import com.norlenex.ai.common.getLocalIpAddress
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.toast.LocalToaster
import com.norlenex.ai.comp.component.topbar.SlottedTopBar
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.themePurpleSuperLite
import com.norlenex.ai.comp.theme.backgroundDarkMain
import com.norlenex.ai.comp.theme.brandColor
import com.norlenex.ai.comp.theme.brandColorSuperLite
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.fontHintBrand
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.secondaryText
import com.norlenex.ai.compose.register.data.RegisterVM
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.mobile.di.injectViewModel
import com.norlenex.ai.network.model.apiCallback
import com.norlenex.ai.resources.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Owns all screen state: the six digits, the cooldown, the error flag and the focus requesters.
 * onVerifySuccess is called only from the success branch of verifyResetCode.
 */
@Composable
fun EmailVerifyScreen(
    email: String,
    onVerifySuccess: () -> Unit = {},
) {
    val toaster = LocalToaster.current
    val composeFocusManager = LocalFocusManager.current
    val context = LocalContext.current
    // Null when there is no back-press owner; the top bar's back click then does nothing.
    val dispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    val composeKeyboardController = LocalSoftwareKeyboardController.current
    val scope = rememberCoroutineScope()
    // Resolved lazily through the Koin delegate and read only when the help email body is built.
    val appConfig by DI.koin.inject<AppConfigModel>()
    val vm: RegisterVM = injectViewModel()
    // Each slot is empty or holds one digit. The list is never changed in place: every edit copies
    // it and assigns the copy, and that assignment is what triggers recomposition.
    var code by remember { mutableStateOf(List(6) { "" }) }
    // Zero means the resend link is shown. Any positive value drives the countdown effect and the
    // timer text instead.
    var resendSeconds by remember { mutableIntStateOf(0) }
    // Set true only by a failed verify. The check below resets it as soon as any slot is empty
    // again.
    var isError by remember { mutableStateOf(false) }

    // 一旦有输入框被清空，就不再显示错误状态
    isError = isError && code.none { it.isEmpty() }

    // remember is called a fixed six times in the same order on every composition, so each box
    // keeps the same requester. The count must match the size of `code` and the loop bounds.
    val focusRequesters = List(6) { remember { FocusRequester() } } // 6 个输入框焦点控制器

    // 当前应该高亮的索引：第一个空的，如果全满则是最后一个
    val focusedIndex = code.indexOfFirst { it.isEmpty() }.takeIf { it >= 0 } ?: 5

    // Read once here from the theme and reused for the box borders and the error tip.
    val primaryColor = MaterialTheme.colorScheme.primary
    val errorColor = MaterialTheme.colorScheme.error
    val transparentColor = Color.Transparent

    // 1. 页面启动时自动发送验证码
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the code is sent once each time the screen enters composition, not on
        // recomposition.
        vm.sendVerifyCode(email, RegisterType.VERIFY_EMAIL.code, apiCallback {
            onSuccess = {
                scope.launch {
                    // On success the toast, the focus move and the cooldown start all run
                    // independently.
                    toaster.showToast(context.getString(R.string.reset_password_email_resend_tip))
                }
                // 收起键盘后把焦点交给第一个输入框
                scope.launch {
                    // Hides the keyboard, pauses 100 ms, then moves focus to the box that is
                    // highlighted at that moment, which is the one holding the field.
                    composeKeyboardController?.hide()
                    delay(100L)
                    // Reads `code` through its state delegate after the delay, so digits typed in
                    // that 100 ms are taken into account. For example, with ["4","",...] this
                    // picks index 1, or 5 when all six are full.
                    val currentIndex = code.indexOfFirst { it.isEmpty() }.takeIf { it >= 0 } ?: 5
                    // Only the highlighted box composes the text field that carries its requester,
                    // so this index is the one whose requester is attached.
                    focusRequesters[currentIndex].requestFocus()
                }
                resendSeconds = 60
            }

            // Falls back to a local string when the error has no message. resendSeconds stays 0,
            // so the resend link is available at once.
            onError = { e ->
                scope.launch {
                    toaster.showToast(e.message ?: context.getString(R.string.cs_no_internet))
                }
            }
        })
    }

    // 提交验证码逻辑
    val onVerify: () -> Unit = {
        vm.verifyResetCode(email, code.joinToString(""), apiCallback {
            // Clears the error before handing control to the caller.
            onSuccess = {
                isError = false
                onVerifySuccess()
            }
            // Any failure sets the error, whether it came from the network or from a wrong code.
            // The six digits stay in place, so the error shows until the user deletes one.
            onError = {
                isError = true
            }
        })
    }

    // 重新发送逻辑
    val onResend: () -> Unit = {
        vm.sendVerifyCode(email, RegisterType.VERIFY_EMAIL.code, apiCallback {
            // Restarts the 60-second cooldown only when the server accepted the resend.
            onSuccess = {
                resendSeconds = 60
                scope.launch {
                    toaster.showToast(context.getString(R.string.reset_password_email_resend_tip))
                }
            }

            // Uses a different fallback string than the first send when the response has no
            // message.
            onError = { resp ->
                scope.launch {
                    toaster.showToast(resp.message ?: context.getString(R.string.require_time_out))
                }
            }
        })
    }

    // 2. 倒计时逻辑
    LaunchedEffect(resendSeconds) {
        // Each decrement changes the effect key, which restarts this effect, giving one tick per
        // second: 60 becomes 59 after one second, and so on down to 0. At 0 it does nothing until
        // something sets a new positive value.
        if (resendSeconds > 0) {
            delay(1000L)
            resendSeconds -= 1
        }
    }

    Scaffold(
        topBar = {
            SlottedTopBar(
                onBackClick = { dispatcher?.onBackPressed() },
                modifier = Modifier.fillMaxWidth().statusBarsPadding(),
            )
        },
        containerColor = MaterialTheme.colorScheme.backgroundDarkMain,
        contentColor = MaterialTheme.colorScheme.fontTitleLight
    ) { paddingValues ->
        Column(
            Modifier
                .padding(
                    top = paddingValues.calculateTopPadding(),
                    bottom = paddingValues.calculateBottomPadding()
                )
                .clickable(
                    interactionSource = null,
                    indication = null,
                ) {
                    // Tapping empty space anywhere in the column removes focus from whichever box
                    // holds it. The null indication means no ripple is drawn.
                    composeFocusManager.clearFocus()
                }
                .padding(
                    horizontal = dimensionResource(R.dimen.sw_32dp)
                )
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title and message use dimension-based sizes converted to sp through their raw
            // value.
            AppThemeText(
                text = stringResource(R.string.verify_email_title),
                style = MaterialTheme.typography.titleLarge.copy(
                    fontSize = dimensionResource(R.dimen.sw_20sp).value.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = dimensionResource(R.dimen.sw_28sp).value.sp
                )
            )
            Spacer(Modifier.height(dimensionResource(R.dimen.sw_16dp)))

            // Message
            AppThemeText(
                text = stringResource(R.string.verify_email_send_tip),
                style = MaterialTheme.textStyle.copy(
                    color = MaterialTheme.colorScheme.secondaryText,
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                )
            )
            Spacer(Modifier.height(dimensionResource(R.dimen.sw_8dp)))

            // Echoes the address the code was sent to, exactly as passed in.
            AppThemeText(
                text = email,
                style = MaterialTheme.textStyle.copy(
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                )
            )
            Spacer(Modifier.height(dimensionResource(R.dimen.sw_32dp)))

            // Shared by all six boxes, but only the box at focusedIndex writes it. It therefore
            // means that the highlighted box currently has focus.
            var isFocused by remember { mutableStateOf(false) }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(
                    dimensionResource(R.dimen.sw_4dp),
                    Alignment.CenterHorizontally
                ),
                verticalAlignment = Alignment.Top
            ) {
                // Fixed at six, matching the size of `code` and of focusRequesters.
                for (index in 0 until 6) {
                    EmailCodeInputBox(
                        value = code[index],
                        isFocused = index == focusedIndex,
                        onValueChange = { newValue ->
                            if (newValue.length == 1 && newValue[0] in '0'..'9' && index == focusedIndex) {
                                // Runs only for a single digit typed into the box at focusedIndex.
                                // Pasted strings and letters are dropped, so boxes fill strictly
                                // left to right. The empty value from deleting is handled below.
                                val newList = code.toMutableList()
                                // Writes into the copy, then assigns it below so the state changes
                                // once.
                                newList[index] = newValue
                                code = newList

                                // 6 位都是数字时全部输入成功就提交
                                if (code.all { TextUtils.isDigitsOnly(it) && it.isNotEmpty() }) {
                                    onVerify()
                                }
                            } else if (newValue.isEmpty() && index == focusedIndex) {
                                // The highlighted box is the first empty one, so it already holds
                                // "" unless all six are full. In practice this branch clears only
                                // the last box.
                                val newList = code.toMutableList()
                                newList[index] = ""
                                code = newList
                            }
                        },
                        borderColor = if (isError) {
                            // An error paints every box red, whichever box is highlighted.
                            errorColor
                        } else if (index == focusedIndex && isFocused) {
                            primaryColor
                        } else {
                            transparentColor
                        },
                        borderWidth = if (index == focusedIndex && isFocused && !isError) {
                            // A thicker border is used only for the highlighted box while it has
                            // focus and no error is shown. All other boxes use the thin width.
                            2.5.dp
                        } else {
                            dimensionResource(R.dimen.sw_1dp)
                        },
                        focusRequester = focusRequesters[index],
                        modifier = Modifier
                            .widthIn(max = dimensionResource(R.dimen.sw_96dp))
                            .weight(1f, fill = false)
                            .aspectRatio(1f)
                            .focusable()
                            .onFocusChanged {
                                // Focus events from boxes other than the highlighted one are
                                // ignored.
                                if (index == focusedIndex) isFocused = it.isFocused
                            }
                            .onKeyEvent { keyEvent ->
                                // 退格键：清空当前格，当前格为空时清空前一格
                                if (keyEvent.type == KeyEventType.KeyDown && keyEvent.key == Key.Backspace) {
                                    // Clears the current box if it has a digit, otherwise the one
                                    // before it. With ["1","2","",...] and box 2 empty, Backspace
                                    // clears box 1, and focusedIndex then moves back to 1.
                                    val newList = code.toMutableList()
                                    if (newList[index].isNotEmpty()) {
                                        newList[index] = ""
                                    } else if (index > 0) {
                                        newList[index - 1] = ""
                                    }
                                    code = newList
                                    // Returning true marks the Backspace key-down as handled;
                                    // every other key event returns false.
                                    true
                                } else {
                                    false
                                }
                            }
                    )
                }
            }
            // The tip area keeps a fixed height, so showing or hiding the error text does not move
            // the rows below it.
            val tipAreaHeight = dimensionResource(R.dimen.sw_52dp)
            // 1. 使用固定高度的 Box 作为容器
            Box(
                modifier = Modifier.height(tipAreaHeight),
                contentAlignment = Alignment.TopStart // 让内容靠左
            ) {
                // 2. 只有当 isError 为 true 时，Column 才会被渲染
                if (isError) {
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Spacer(Modifier.height(dimensionResource(R.dimen.sw_8dp)))

                        // The same error text is shown for every verify failure.
                        AppThemeText(
                            text = stringResource(R.string.login_valid_email_error_tip),
                            modifier = Modifier.align(Alignment.Start),
                            style = MaterialTheme.textStyle.copy(
                                color = errorColor,
                                fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                                fontWeight = FontWeight.Normal,
                                lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                            )
                        )
                    }
                }
            }


            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                AppThemeText(
                    text = stringResource(R.string.resend_code_tip2),
                    style = MaterialTheme.textStyle.copy(
                        color = MaterialTheme.colorScheme.descriptionText,
                        fontSize = dimensionResource(R.dimen.sw_14sp).value.sp
                    )
                )
                Spacer(Modifier.width(dimensionResource(R.dimen.sw_4dp)))
                // The resend link appears only when the countdown has reached zero. Until then the
                // remaining seconds are shown.
                if (resendSeconds == 0) {
                    AppThemeText(
                        text = stringResource(R.string.resend_code_tip3),
                        modifier = Modifier.clickable { onResend() },
                        textDecoration = TextDecoration.Underline,
                        style = MaterialTheme.textStyle.copy(
                            color = MaterialTheme.colorScheme.fontHintBrand,
                            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                        )
                    )
                } else {
                    // Fills the "time" parameter of the resource string with the current second
                    // count.
                    AppThemeText(
                        text = stringResourceParams(
                            R.string.reset_password_email_resend_time,
                            StringResourceParamModel("time", resendSeconds)
                        ),
                        style = MaterialTheme.textStyle.copy(
                            color = MaterialTheme.colorScheme.fontHintBrand,
                            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp
                        )
                    )
                }
            }

            Spacer(Modifier.height(dimensionResource(R.dimen.sw_8dp)))
            // --- Need Help ---
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                AppThemeText(
                    text = stringResource(R.string.verify_email_need_help),
                    style = MaterialTheme.textStyle.copy(
                        color = MaterialTheme.colorScheme.descriptionText,
                        fontSize = dimensionResource(R.dimen.sw_14sp).value.sp
                    )
                )
                // Tapping the support address opens a prefilled email to it.
                AppThemeText(
                    text = "support@helpdesk.example",
                    modifier = Modifier.clickable {
                        val emailTo = "support@helpdesk.example"
                        val subject = ""
                        // The leading blank lines leave room for the user's own message above the
                        // device details. The details include the app version, device brand,
                        // device id, system version, language, the address being verified and the
                        // local IP.
                        val body = "\n" +
                                "\n" +
                                "\n" +
                                "\n- Please don't delete the lines below. They will help us better identify your problem.\n" +
                                "- \u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\n" +
                                "- Platform: Android" +
                                "\n- App Version: ${appConfig.appVersionName}" +
                                "\n- Device Brand: ${DeviceInfoHelper.getDeviceBrand()}" +
                                "\n- Code ID: ${getDeviceId(context)}" +
                                "\n- System Version: ${DeviceInfoHelper.getSystemVersion()}" +
                                "\n- language: ${DeviceInfoHelper.getLanguage()}" +
                                "\n- Email to be verified: ${email}" +
                                "\n- IP: ${getLocalIpAddress()}"

                        // Newlines become %0A so the body keeps its line breaks inside the mailto
                        // query.
                        val encodedBody = body.replace("\n", "%0A")
                        val encodedSubject = subject
                        val uri = "mailto:$emailTo?subject=$encodedSubject&body=$encodedBody"

                        // A mailto data URI with ACTION_SENDTO restricts the handler to apps that
                        // send email.
                        val intent = Intent(Intent.ACTION_SENDTO).apply {
                            data = Uri.parse(uri)
                        }

                        // 1. 尝试 ACTION_SENDTO
                        val sendToSuccess = runCatching {
                            // runCatching turns a launch failure, such as no app handling mailto,
                            // into false, which selects the fallback below.
                            context.startActivity(intent)
                        }.isSuccess

                        // 2. 如果失败，改用 ACTION_SEND
                        if (sendToSuccess.not()) {
                            // The fallback passes the raw body as extras and shows a chooser of
                            // any text-sharing app.
                            val sendIntent = Intent(Intent.ACTION_SEND).apply {
                                type = "text/plain"
                                putExtra(Intent.EXTRA_EMAIL, arrayOf(emailTo))
                                putExtra(Intent.EXTRA_SUBJECT, subject)
                                putExtra(Intent.EXTRA_TEXT, body) // 使用原始 body 内容，无需 URL 编码
                            }
                            // 弹出一个选择应用的对话框
                            runCatching {
                                // A failure here is dropped, and the tap then has no visible
                                // effect.
                                context.startActivity(Intent.createChooser(sendIntent, "Send email"))
                            }
                        }
                    },
                    style = MaterialTheme.textStyle.copy(
                        color = MaterialTheme.colorScheme.descriptionText,
                        fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                        textDecoration = TextDecoration.Underline,
                    )
                )
            }
        }
    }
}

/**
 * Draws one rounded box. While isFocused it holds an editable text field wired to the caller's
 * onValueChange and focus requester; otherwise it shows the value as plain text.
 */
@Composable
fun EmailCodeInputBox(
    value: String,
    isFocused: Boolean,
    onValueChange: (String) -> Unit,
    borderColor: Color,
    borderWidth: Dp,
    focusRequester: FocusRequester,
    modifier: Modifier = Modifier
) {
    // Requests focus whenever this box becomes the highlighted one. For example, after a digit is
    // typed in box 2, box 3 is highlighted and its effect moves the focus there.
    LaunchedEffect(isFocused) {
        if (isFocused) {
            // Runs after composition has applied, when the text field below, which carries this
            // requester, has been added to the layout.
            focusRequester.requestFocus()
        }
    }

    Box(
        modifier = modifier
            .background(
                MaterialTheme.colorScheme.brandColorSuperLite,
                RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))
            )
            .border(
                width = borderWidth,
                color = borderColor,
                shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))
            ),
        contentAlignment = Alignment.Center
    ) {
        // Only the highlighted box composes a text field, so the other boxes cannot take input
        // directly.
        if (isFocused) {
            val textStyle = MaterialTheme.textStyle.copy(
                color = MaterialTheme.colorScheme.fontTitleLight,
                fontSize = dimensionResource(R.dimen.sw_22sp).value.sp,
                textAlign = TextAlign.Center
            )

            // Every edit is passed through unchanged. The screen's handler decides whether it is
            // accepted, so the field shows only what the `code` list holds.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier // 在这里指定锚定输入框
                    .align(Alignment.Center)
                    .focusRequester(focusRequester),
                textStyle = textStyle,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                visualTransformation = VisualTransformation.None,
                cursorBrush = SolidColor(MaterialTheme.colorScheme.brandColor)
            )
        } else {
            // Shows the stored digit, or nothing for an empty slot.
            AppThemeText(
                text = value,
                style = MaterialTheme.textStyle.copy(
                    color = MaterialTheme.colorScheme.fontTitleLight,
                    fontSize = dimensionResource(R.dimen.sw_22sp).value.sp,
                    textAlign = TextAlign.Center
                )
            )
        }
    }
}

@ThemePreviews
@Composable
fun EmailVerifyScreenPreview() {
    // Renders the full screen, so it still resolves the view model and config through DI.
    EmailVerifyScreen("123")
}

@ThemePreviews
@Composable
fun EmailCodeInputBoxPreview() {
    // All six slots are filled and none is focused, so every box renders as plain text.
    val data = listOf("1", "2", "3", "4", "5", "6")
    AppTheme {
        Box(
            modifier = Modifier
                .width(dimensionResource(R.dimen.sw_300dp)),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(
                    dimensionResource(R.dimen.sw_4dp),
                    Alignment.CenterHorizontally
                ),
                verticalAlignment = Alignment.Top
            ) {
                for (index in 0 until 6) {
                    // Each preview box gets its own remembered requester and a fixed light border.
                    EmailCodeInputBox(
                        value = data[index],
                        isFocused = false,
                        onValueChange = { },
                        borderColor = themePurpleSuperLite,
                        borderWidth = dimensionResource(R.dimen.sw_1dp),
                        focusRequester = remember { FocusRequester() },
                        modifier = Modifier
                            .widthIn(max = dimensionResource(R.dimen.sw_48dp))
                            .weight(1f, fill = false)
                            .aspectRatio(1f)
                            .focusable()
                    )
                }
            }
        }
    }
}
