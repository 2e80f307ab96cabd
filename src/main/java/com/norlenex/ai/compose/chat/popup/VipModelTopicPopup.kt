/*
 * Decides whether to show a dialog about switching between two model topics, then draws it.
 * shouldShow must run before ShowPopup because it stores the fetched or overridden data in
 * popupData, and ShowPopup draws nothing without it. ShowPopup puts the two localized topic names
 * into one styled message and tells the server once that the dialog was shown. Confirming runs the
 * callback and then dismisses.
 */
package com.norlenex.ai.compose.chat.popup

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight

import com.norlenex.ai.comp.component.dialog.BaseProDialog
import com.norlenex.ai.comp.string.StyledStringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.theme.onGradientButton
import com.norlenex.ai.compose.i18n.I18NGateway
import com.norlenex.ai.compose.i18n.getTextValue
import com.norlenex.ai.middleware.common.popup.LocalPopupModel
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.chat.NetworkUserModelTopicPopupModel
import com.norlenex.ai.resources.R

class VipModelTopicPopup(
    private val overrideTopicPopupModel: NetworkUserModelTopicPopupModel? = null,
    private val skipCheck: Boolean = false,
    private val onTrackShow: () -> Unit = {},
    private val onConfirmClick: () -> Unit = {},
    private val onUpdatePopup: () -> Unit = {},
) : LocalPopupModel {
    override val id: String = "vip_model_topic_popup"
    override val priority: Int = 100
    override val isTerminal: Boolean = true

    // Set only by shouldShow and read by ShowPopup, so it holds the result of the most recent
    // check.
    private var popupData: NetworkUserModelTopicPopupModel? = null

    override suspend fun shouldShow(): Boolean {
        // Without an override, ask the server; failures count as "no popup data".
        val data = overrideTopicPopupModel
            ?: runCatching { ApiService.getInstance().checkVipModelTopicPopup().getDataAssertNoErrors() }.getOrNull()
        // Fires whenever data was obtained, even when its popup flag is false.
        if (data != null) {
            onUpdatePopup()
        }
        popupData = data
        // With skipCheck this returns true even if the fetch failed, yet ShowPopup then returns
        // early and no dialog appears.
        return skipCheck || (data?.popup == true)
    }

    @Composable
    override fun ShowPopup(onDismiss: () -> Unit) {
        val data = popupData ?: return
        val i18n by DI.koin.inject<I18NGateway>()
        val style = SpanStyle(
            color = MaterialTheme.colorScheme.onGradientButton,
            fontWeight = FontWeight.Medium,
        )
        // Each topic name uses its i18n key and passes the raw topic text as defaultValue.
        val message = stringResourceParamsAnnotated(
            id = R.string.chat_member_pro_message,
            params = *arrayOf(
                StyledStringResourceParamModel(
                    param = "pro_model_name",
                    value = i18n.getTextValue(
                        key = data.fromTopicI18NKey,
                        defaultValue = data.fromTopic,
                    ),
                    style = style,
                ), StyledStringResourceParamModel(
                    param = "base_model_name",
                    value = i18n.getTextValue(
                        key = data.toTopicI18NKey,
                        defaultValue = data.toTopic,
                    ),
                    style = style,
                )
            )
        )

        // Keyed on Unit, so the save call and tracking run once per entry into composition and not
        // on recomposition. A failed save is swallowed and tracking still runs.
        LaunchedEffect(Unit) {
            runCatching { ApiService.getInstance().checkVipModelTopicSave().getDataAssertNoErrors() }
            onTrackShow()
        }

        // Confirm calls onConfirmClick before onDismiss.
        BaseProDialog(
            onDismissRequest = onDismiss,
            message = message,
            confirmButtonText = stringResource(R.string.chat_member_btn_name),
            onConfirmClick = {
                onConfirmClick()
                onDismiss()
            },
            showCloseButton = true,
        )
    }
}
