/*
 * Turns nullable screen inputs into report and feedback request objects and sends them through the
 * shared ApiService instance. Each method first normalises its arguments and then makes one
 * suspend call. The usual rules are that null strings and lists become empty, and that an empty
 * otherReason becomes null so it is left out. reportMessage lets any exception reach its caller.
 * The other four methods catch failures and report both outcomes through the ApiCallback they are
 * given. The class holds no state, so calls need no order.
 */
package com.norlenex.ai.compose.report.data

import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.ApiCallback
import com.norlenex.ai.network.model.report.BotReportEnum
import com.norlenex.ai.network.model.report.ContentType
import com.norlenex.ai.network.model.report.MessageFeedbackRequest
import com.norlenex.ai.network.model.report.ReportBotRequest
import com.norlenex.ai.network.model.report.ReportContentRequest
import com.norlenex.ai.network.model.report.ReportMessageRequest
import com.norlenex.ai.network.model.report.ReportStoryRequest

class ReportProxy {

    suspend fun reportMessage(
        reportReason: String?,
        messageId: String?,
        content: String?,
        dialogueId: String?,
        reportTagIdList: List<String>?,
        otherReason: String?,
        action: Boolean,
        characterName: String?,
    ) {
        // Nothing from the response is read or checked here, and no runCatching wraps it, so
        // network or request errors are thrown to the coroutine that called reportMessage.
        ApiService.getInstance().reportMessage(
            request = ReportMessageRequest(
                messageId = messageId.orEmpty(),
                content = content.orEmpty(),
                dialogueId = dialogueId.orEmpty(),
                reportReason = reportReason.orEmpty(),
                reportTagIdList = reportTagIdList.orEmpty(),
                otherReason = otherReason?.takeIf { it.isNotEmpty() },
                action = action,
                characterName = characterName
            )
        )
    }

    suspend fun reportBot(
        botId: String?,
        dialogueId: String?,
        deleteCharacter: Boolean,
        reportReason: String?,
        reportTagIdList: List<String>?,
        otherReason: String?,
        avatar: String?,
        characterName: String?,
        callback: ApiCallback<Boolean>
    ) {
        // Any failure is caught here, whether from building the request, the call itself or
        // getDataAssertNoErrorsNotNull. The caller learns the outcome only through callback, never
        // from an exception.
        runCatching {
            // deleteCharacter picks the enum: true becomes REPORT_AND_DELETE and false becomes
            // REPORT_ONLY. otherReason "" and null are both sent as null, while "spam" is sent
            // unchanged.
            ApiService.getInstance().reportBot(
                request = ReportBotRequest(
                    botId = botId.orEmpty(),
                    botReportEnum = if (deleteCharacter) BotReportEnum.REPORT_AND_DELETE else BotReportEnum.REPORT_ONLY,
                    dialogueId = dialogueId.orEmpty(),
                    characterName = characterName,
                    reportReason = reportReason.orEmpty(),
                    reportTagIdList = reportTagIdList.orEmpty(),
                    otherReason = otherReason?.takeIf { it.isNotEmpty() },
                    avatar = avatar,
                ),
            ).getDataAssertNoErrorsNotNull()
        }.onSuccess {
            // The Boolean passed on is the value unwrapped by getDataAssertNoErrorsNotNull.
            callback.onSuccess(it)
        }.onFailure {
            callback.onError(it)
        }
    }

    /**
     * check is forwarded as action. resourceId (as messageId), bno and characterName default to null and
     * may be omitted.
     */
    suspend fun reportContent(
        contentDetail: String?,
        reportReason: String?,
        contentType: ContentType?,
        botId: String?,
        languageReportSceneEnums: String?,
        reportTagIdList: List<String>?,
        otherReason: String?,
        check: Boolean,
        resourceId: String? = null,
        bno: String? = null,
        characterName: String? = null,
        callback: ApiCallback<Boolean>,
    ) {
        // A null contentType makes checkNotNull throw IllegalStateException before any request is
        // built. runCatching catches it, so callback.onError runs and nothing is sent.
        runCatching {
            // Only contentDetail, reportReason, botId, languageReportSceneEnums and
            // reportTagIdList are turned to empty when null. messageId, batchNo and characterName
            // go through unchanged, so they can stay null.
            ApiService.getInstance().reportContent(
                request = ReportContentRequest(
                    contentDetail = contentDetail.orEmpty(),
                    contentType = checkNotNull(contentType),
                    reportReason = reportReason.orEmpty(),
                    botId = botId.orEmpty(),
                    otherReason = otherReason?.takeIf { it.isNotEmpty() },
                    languageReportSceneEnums = languageReportSceneEnums.orEmpty(),
                    reportTagIdList = reportTagIdList.orEmpty(),
                    action = check,
                    messageId = resourceId,
                    batchNo = bno,
                    characterName = characterName,
                )
            ).getDataAssertNoErrorsNotNull()
        }.onSuccess {
            callback.onSuccess(it)
        }.onFailure {
            callback.onError(it)
        }
    }

    /**
     * Unlike reportBot and reportMessage, characterName is always sent as a string here, with null
     * becoming "".
     */
    suspend fun reportStory(
        storyId: String?,
        botId: String?,
        characterName: String?,
        reportReason: String?,
        reportTagIdList: List<String>?,
        otherReason: String?,
        callback: ApiCallback<Boolean>
    ) {
        runCatching {
            ApiService.getInstance().reportStory(
                request = ReportStoryRequest(
                    storyId = storyId.orEmpty(),
                    botId = botId.orEmpty(),
                    otherReason = otherReason?.takeIf { it.isNotEmpty() },
                    characterName = characterName.orEmpty(),
                    reportReason = reportReason.orEmpty(),
                    reportTagIdList = reportTagIdList.orEmpty(),
                )
            ).getDataAssertNoErrorsNotNull()
        }.onSuccess {
            callback.onSuccess(it)
        }.onFailure {
            callback.onError(it)
        }
    }

    /**
     * action is true for a like and false for a dislike. languageReportSceneEnums is the only
     * argument replaced with "" when null. botId, dialogueId, imageUrl, messageId and bno are
     * forwarded as given, null included.
     */
    suspend fun likeContent(
        action: Boolean, //点赞：true, 点踩：false
        botId: String? = null,
        dialogueId: String? = null,
        imageUrl: String?,
        messageId: String? = null,
        bno: String? = null,
        languageReportSceneEnums: String?,
        callback: ApiCallback<Boolean>,
    ) {
        // Failures are routed the same way as in the report methods: onSuccess gets the unwrapped
        // Boolean, and any thrown error goes to onError.
        runCatching {
            ApiService.getInstance().messageFeedback(
                request = MessageFeedbackRequest(
                    action = action,
                    botId = botId,
                    dialogueId = dialogueId,
                    imageUrl = imageUrl,
                    messageId = messageId,
                    bno = bno,
                    languageReportSceneEnums = languageReportSceneEnums.orEmpty(),
                )
            ).getDataAssertNoErrorsNotNull()
        }.onSuccess {
            callback.onSuccess(it)
        }.onFailure {
            callback.onError(it)
        }
    }
}
