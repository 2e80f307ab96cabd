/*
 * Builds analytics events for app launch, listen and close, chat sessions, message progress and
 * page views, and posts them to the backend tracking endpoints. Each public track method wraps its
 * own fields in an ApiTrackModel, merged with device-wide fields from getCommonExtraData. It then
 * passes the model to submit, which logs it, picks the login or no-login endpoint and swallows any
 * failure. Suspending callers wait for the network call, while fireTrackChatClose launches on a
 * scope owned by the instance so non-suspending code can use it.
 */
package com.norlenex.ai.compose.track

import android.content.Context
import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.common.getDeviceId
import com.lorverel.ai.common.utils.SimCardUtils
import com.lorverel.ai.common.utils.VpnUtils
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.track.ApiEvent
import com.norlenex.ai.network.model.track.ApiTrackModel
import com.norlenex.ai.network.model.track.ApiTrackType
import com.norlenex.ai.track.AppTrackingSessionProvider
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.user.export.UserGateway
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class AppTracker(
  private val context: Context,
  private val appConfigModel: AppConfigModel,
  private val userGateway: UserGateway,
  private val tracker: Tracker,
  private val appTrackingSessionProvider: AppTrackingSessionProvider,
) {
  companion object {
    private const val TAG = "AppTracker"
  }

  /**
   * Read once in the property initializer, so every lifecycle event from this instance carries the
   * value the provider had at construction, even if it reports a different id later.
   */
  val currentLaunchId = appTrackingSessionProvider.sessionId

  /**
   * SupervisorJob keeps one failed launch from cancelling the scope and every later launch.
   * Nothing in this class cancels the scope, so launched work is not tied to any caller's
   * lifetime.
   */
  private val fireAndForgetScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

  suspend fun trackAppLaunch(isWarmStart: Boolean) {
    // noLogin = true routes this event to clickNoLogin instead of click. It is the only call in
    // this class that does so.
    submit(
      ApiTrackModel(
        event = ApiEvent.AppLaunch,
        userId = userGateway.getUserId(),
        extraData =
          getCommonExtraData("method" to if (isWarmStart) "warm" else "cold", "launch_id" to currentLaunchId),
        type = ApiTrackType.DiscoverExpose,
      ),
      noLogin = true,
    )
  }

  suspend fun trackAppListen() {
    submit(
      ApiTrackModel(
        event = ApiEvent.AppListen,
        userId = userGateway.getUserId(),
        extraData =
          getCommonExtraData("launch_id" to currentLaunchId),
        type = ApiTrackType.Expose,
      ),
    )
  }

  /**
   * A null activity name is sent as an empty string, so the key is always present with a String
   * value.
   */
  suspend fun trackAppClose(foregroundActivityName: String?) {
    submit(
      ApiTrackModel(
        event = ApiEvent.AppClose,
        userId = userGateway.getUserId(),
        extraData =
          getCommonExtraData(
            "currentPage" to (foregroundActivityName ?: ""),
            "launch_id" to currentLaunchId,
          ),
        type = ApiTrackType.Expose,
      ),
    )
  }

  suspend fun trackChatStart(
    chatEventId: String?,
    dialogueId: String?,
    botId: String?,
    entrySource: String?,
    clickId: String?,
  ) {
    submit(
      ApiTrackModel(
        event = ApiEvent.ChatStart,
        type = ApiTrackType.Expose,
        userId = userGateway.getUserId(),
        extraData =
          getCommonExtraData(
            "chat_event_id" to chatEventId,
            "dialogue_id" to dialogueId,
            "bot_id" to botId,
            "entry_source" to entrySource,
            "click_id" to clickId,
          ),
      ),
    )
  }

  suspend fun trackChatListen(
    chatEventId: String?,
    dialogueId: String?,
    botId: String?,
  ) {
    submit(
      ApiTrackModel(
        event = ApiEvent.ChatListen,
        type = ApiTrackType.Expose,
        userId = userGateway.getUserId(),
        extraData =
          getCommonExtraData(
            "chat_event_id" to chatEventId,
            "dialogue_id" to dialogueId,
            "bot_id" to botId,
          ),
      ),
    )
  }

  suspend fun trackChatClose(
    chatEventId: String?,
    dialogueId: String?,
    botId: String?,
  ) {
    submit(
      ApiTrackModel(
        event = ApiEvent.ChatClose,
        type = ApiTrackType.Expose,
        userId = userGateway.getUserId(),
        extraData =
          getCommonExtraData(
            "chat_event_id" to chatEventId,
            "dialogue_id" to dialogueId,
            "bot_id" to botId,
          ),
      ),
    )
  }

  /**
   * Returns at once without waiting for the request. Failures are only logged, by submit, and
   * never reach the caller.
   */
  fun fireTrackChatClose(
    chatEventId: String,
    dialogueId: String,
    botId: String,
  ) {
    fireAndForgetScope.launch {
      trackChatClose(chatEventId, dialogueId, botId)
    }
  }

  suspend fun trackMsgLoading(
    msgEventId: String?,
    botId: String?,
    dialogueId: String?,
    messageId: String?,
  ) {
    trackMsgEvent(ApiEvent.MsgLoading, msgEventId, botId, dialogueId, messageId)
  }

  suspend fun trackMsgStart(
    msgEventId: String?,
    botId: String?,
    dialogueId: String?,
    messageId: String?,
  ) {
    trackMsgEvent(ApiEvent.MsgStart, msgEventId, botId, dialogueId, messageId)
  }

  suspend fun trackMsgEnd(
    msgEventId: String?,
    botId: String?,
    dialogueId: String?,
    messageId: String?,
  ) {
    trackMsgEvent(ApiEvent.MsgEnd, msgEventId, botId, dialogueId, messageId)
  }

  /**
   * Shared by the three message methods. The "time" pair is evaluated as an argument before
   * getCommonExtraData runs, so it is read slightly earlier than the common "timestamp".
   */
  private suspend fun trackMsgEvent(
    event: ApiEvent,
    msgEventId: String?,
    botId: String?,
    dialogueId: String?,
    messageId: String?,
  ) {
    submit(
      ApiTrackModel(
        event = event,
        type = ApiTrackType.Expose,
        userId = userGateway.getUserId(),
        extraData =
          getCommonExtraData(
            "msg_event_id" to msgEventId,
            "bot_id" to botId,
            "dialogue_id" to dialogueId,
            "message_id" to messageId,
            "time" to Clock.System.now().toEpochMilliseconds(),
          ),
      ),
    )
  }

  /**
   * pageTime is sent as text, for example 1.5f becomes "1.5". otherData comes after the page
   * pairs, so a duplicate "page_name" key in it replaces the pageName value.
   */
  suspend fun trackPageShow(
    pageName: String?,
    pageTime: Float,
    vararg otherData: Pair<String, Any>,
  ) {
    submit(
      ApiTrackModel(
        event = ApiEvent.PageShow,
        type = ApiTrackType.Expose,
        userId = userGateway.getUserId(),
        extraData =
          getCommonExtraData(
            "page_name" to pageName,
            "page_time" to pageTime.toString(),
            *otherData,
          ),
      ),
    )
  }

  /**
   * Only the vararg pairs are merged with the common fields. flatterExtraData is passed through
   * unchanged, in its own model field.
   */
  suspend fun trackEvent(
    event: ApiEvent,
    type: ApiTrackType,
    flatterExtraData: Map<String, Any?>,
    vararg extraData: Pair<String, Any?>,
  ) {
    submit(
      ApiTrackModel(
        event = event,
        type = type,
        userId = userGateway.getUserId(),
        extraData = getCommonExtraData(*extraData),
        flatterExtraData = flatterExtraData,
      ),
    )
  }

  private suspend fun submit(
    model: ApiTrackModel,
    noLogin: Boolean = false,
  ) {
    // The message is built inside the lambda passed to AppLogger.i rather than as a plain string
    // argument.
    AppLogger.i(TAG) {
      "Track App event, Name: ${model.event.tag}\nExtraData: ${model.extraData}\nFlatter: ${model.flatterExtraData}"
    }
    // Catches Throwable from either the request or getDataAssertNoErrors and only logs it, so
    // tracking failures never propagate to any track method.
    try {
      (if (noLogin) {
        ApiService.getInstance().clickNoLogin(model)
      } else {
        ApiService.getInstance().click(model)
      }).getDataAssertNoErrors()
    } catch (e: Throwable) {
      AppLogger.e(TAG, e) { "Error report ${model.event.tag}" }
    }
  }

  /**
   * Caller pairs are added after the common fields, and toMap keeps the last value for a repeated
   * key. For example, passing "os" to "web" replaces "android". Null values are kept as entries
   * rather than dropped.
   */
  private suspend fun getCommonExtraData(vararg pairs: Pair<String, Any?>): Map<String, Any?> {
    // Both lookups catch their own exceptions and return a fallback value, so building the map
    // does not fail on them.
    val vpnStatus = getVpnStatus()
    val simStatus = getSimState()

    return buildList {
      add("device_id" to getDeviceId(context))
      add("app_version" to appConfigModel.appVersionName)
      add("os" to "android")
      // Taken fresh for each event when its map is built, not at construction.
      add("timestamp" to Clock.System.now().toEpochMilliseconds())
      add("adjust_id" to tracker.getAdjustId())
      add("vpn_on" to vpnStatus)
      add("sim_state" to simStatus)
      addAll(pairs)
    }.toMap()
  }

  /**
   * Any Exception yields false, so an inactive VPN and a failed check look the same in the data.
   */
  private fun getVpnStatus(): Boolean =
    try {
      VpnUtils.isVpnActive(context)
    } catch (e: Exception) {
      AppLogger.e(TAG, e) { "Error getting VPN status" }
      false
    }

  /**
   * The order of checks matters: a device with no slot reports "NO_SLOT" before insertion is ever
   * checked. This gives four possible values: NO_SLOT, ACTIVE, EMPTY, or UNKNOWN on error.
   */
  private fun getSimState(): String =
    try {
      when {
        !SimCardUtils.hasSimSlot(context) -> "NO_SLOT"
        SimCardUtils.isSimCardInserted(context) -> "ACTIVE"
        else -> "EMPTY"
      }
    } catch (e: Exception) {
      AppLogger.e(TAG, e) { "Error getting SIM state" }
      "UNKNOWN"
    }
}
