/*
 * Supplies a composable that stacks three mode-switch notices in a padded column on the theme
 * background, one for each bot gender, so they can be compared side by side. Each notice gets a
 * bot-spoken ChatModeSwitchNotice with its own id, a shared dialogue id, a different bot name and
 * a no-op click handler. Apart from these, only the gender and the inner voice text change from
 * one notice to the next. The same dimension resource sets both the outer padding and the gap
 * between notices.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource

import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.chat.SpeakerType
import com.norlenex.ai.resources.R

object ComposableSingletonsChatModeSwitchNoticeViewKt {
    internal val noticesByGender: @Composable () -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = MaterialTheme.colorScheme.background
                )
                .padding(
                    all = dimensionResource(id = R.dimen.sw_16dp)
                ),
            verticalArrangement = Arrangement.spacedBy(
                space = dimensionResource(R.dimen.sw_16dp)
            ),
            horizontalAlignment = Alignment.Start
        ) {
            // Male case, whose inner voice text is wrapped in asterisks that stay as literal
            // characters in the string.
            ChatModeSwitchNoticeView(
                chatModel = ItemChatHistoryModel.ChatModeSwitchNotice(
                    id = "preview_male",
                    dialogueId = "preview_dialogue",
                    speakerType = SpeakerType.BOT,
                    innerVoiceContent = "*Hope today brings more opportunities for everyone.*"
                ),
                botGender = BotGender.MALE,
                botName =  "BotName1",
                onClick = {}
            )

            // Female case, with a two-sentence inner voice text that is much longer than the other
            // samples.
            ChatModeSwitchNoticeView(
                chatModel = ItemChatHistoryModel.ChatModeSwitchNotice(
                    id = "preview_female",
                    dialogueId = "preview_dialogue",
                    speakerType = SpeakerType.BOT,
                    innerVoiceContent = "Hope today brings more opportunities for everyone. Hope today brings more opportunities and for everyone."
                ),
                botGender = BotGender.FEMALE,
                botName =  "BotName2",
                onClick = {}
            )

            // Non-binary case with an empty inner voice string, which shows how the notice behaves
            // when there is no content.
            ChatModeSwitchNoticeView(
                chatModel = ItemChatHistoryModel.ChatModeSwitchNotice(
                    id = "preview_them",
                    dialogueId = "preview_dialogue",
                    speakerType = SpeakerType.BOT,
                    innerVoiceContent = ""
                ),
                botGender = BotGender.NON_BINARY,
                botName =  "BotName3",
                onClick = {}
            )
        }
    }
}
