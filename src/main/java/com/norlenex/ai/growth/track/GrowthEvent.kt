/*
 * Defines a serializable event record that carries device, user, session and attribution fields
 * alongside the event's identifiers, timestamp and free-form extra parameters. The create factory
 * builds one by copying every shared field from a GrowthCommonFields value and filling in the
 * per-event values, most of which have defaults. The SerialName annotations set the snake_case
 * JSON keys used when the record is encoded.
 */
package com.norlenex.ai.growth.track

import java.util.UUID
import kotlin.time.Clock
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Some JSON keys differ from the property names, such as platform being written as "plat". The
 * eventType default of an empty string applies only when the constructor or decoder gets no value;
 * create supplies its own default instead.
 */
@Serializable
data class GrowthEvent(
    @SerialName("coin_balance")
    val coinBalance: Long,
    @SerialName("app_version")
    val appVersion: String,
    @SerialName("plat")
    val platform: String,
    @SerialName("event_time")
    val eventTime: Long,
    @SerialName("os_version")
    val osVersion: String,
    @SerialName("device_model")
    val deviceModel: String,
    @SerialName("screen_resolution")
    val screenResolution: String,
    val language: String,
    @SerialName("device_id")
    val deviceId: String,
    @SerialName("user_id")
    val userId: String,
    @SerialName("session_id")
    val sessionId: String,
    @SerialName("network_type")
    val networkType: String,
    val carrier: String,
    val uuid: String,
    @SerialName("adjust_id")
    val adjustId: String,
    val channel: String,
    val campaign: String,
    val adgroup: String,
    val creative: String,
    val country: String,
    val ip: String,
    @SerialName("experiment_group")
    val experimentGroup: List<GrowthExperimentGroup>,
    @SerialName("extra_params")
    val extraParams: JsonObject,
    @SerialName("event_type")
    val eventType: String = "",
    @SerialName("event_id")
    val eventId: String,
    @SerialName("event_uuid")
    val eventUuid: String
) {
    companion object {
        /**
         * Calling create(fields, "signup") gives eventType "signup", because eventType defaults to
         * eventId. It also sets eventTime to the current epoch milliseconds, gives eventUuid a
         * fresh random UUID so repeated calls never share one, and uses an empty JSON object for
         * extraParams.
         */
        fun create(
            commonFields: GrowthCommonFields,
            eventId: String,
            eventType: String = eventId,
            eventTime: Long = Clock.System.now().toEpochMilliseconds(),
            eventUuid: String = UUID.randomUUID().toString(),
            extraParams: JsonObject = JsonObject(emptyMap())
        ): GrowthEvent {
            // Each shared field maps to the property of the same name, except that
            // commonFields.adGroup feeds adgroup.
            return GrowthEvent(
                coinBalance = commonFields.coinBalance,
                appVersion = commonFields.appVersion,
                platform = commonFields.platform,
                eventTime = eventTime,
                osVersion = commonFields.osVersion,
                deviceModel = commonFields.deviceModel,
                screenResolution = commonFields.screenResolution,
                language = commonFields.language,
                deviceId = commonFields.deviceId,
                userId = commonFields.userId,
                sessionId = commonFields.sessionId,
                networkType = commonFields.networkType,
                carrier = commonFields.carrier,
                uuid = commonFields.uuid,
                adjustId = commonFields.adjustId,
                channel = commonFields.channel,
                campaign = commonFields.campaign,
                adgroup = commonFields.adGroup,
                creative = commonFields.creative,
                country = commonFields.country,
                ip = commonFields.ip,
                experimentGroup = commonFields.experimentGroup,
                extraParams = extraParams,
                eventType = eventType,
                eventId = eventId,
                eventUuid = eventUuid
            )
        }
    }
}
