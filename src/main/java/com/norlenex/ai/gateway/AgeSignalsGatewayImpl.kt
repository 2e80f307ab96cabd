/*
 * Installs a suspend provider on AgeSignalsGateway that uses the Play Age Signals SDK, through the
 * current Activity, to build an AgeSignalsPayload. register keeps the application context and
 * passes setProvider a lambda, so each provider call runs checkAgeSignals. checkAgeSignals creates
 * a manager and hands AgeSignalsAccessCoordinator two lambdas: one requests access, the other
 * reads the signals. Whatever coordinator.request returns is the result. A missing Activity, a
 * failure other than cancellation, or passing the time limit all give the fallback payload.
 */
package com.norlenex.ai.gateway

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.play.agesignals.AgeSignalsAccessRequest
import com.google.android.play.agesignals.AgeSignalsManagerFactory
import com.google.android.play.agesignals.AgeSignalsRequest
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.gateway.AgeSignalsGateway
import com.norlenex.ai.network.model.AgeSignalsPayload
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Registers a [AgeSignalsGateway] provider that wraps the Play Age Signals SDK.
 *
 * [activityProvider] returns the current [Activity], or null when none is available.
 *
 * When the Activity is unavailable, the SDK call throws, or the request exceeds the 5 s
 * timeout, the result is a fallback [AgeSignalsPayload] with `status = "UNKNOWN"`.
 */
object AgeSignalsGatewayImpl {
    private const val TAG = "AgeSignalsGatewayImpl"
    /**
     * The limit covers the whole check, including activityProvider and both SDK Tasks, not each
     * call separately.
     */
    private const val TIMEOUT_SECONDS = 5L

    fun register(
        context: Context,
        activityProvider: suspend () -> Activity?,
    ) {
        // The application context is captured so that the provider lambda, which runs later, does
        // not keep the passed context.
        val appContext = context.applicationContext
        AgeSignalsGateway.setProvider {
            checkAgeSignals(appContext, activityProvider)
        }
    }

    /**
     * withTimeoutOrNull returns null once the limit passes instead of throwing, and the trailing
     * elvis turns that null into the fallback.
     */
    @Suppress("ReturnCount")
    private suspend fun checkAgeSignals(
        context: Context,
        activityProvider: suspend () -> Activity?,
    ): AgeSignalsPayload =
        withTimeoutOrNull(TIMEOUT_SECONDS.seconds) {
            // runCatching also catches CancellationException, which is why getOrElse rethrows it.
            runCatching {
                // return@runCatching exits only the runCatching block, so the fallback becomes its
                // success value and no manager is created.
                val activity = activityProvider() ?: return@runCatching fallback()

                val manager = AgeSignalsManagerFactory.create(context)

                val coordinator =
                    AgeSignalsAccessCoordinator(
                        requestAccess = {
                            val result =
                                manager
                                    .requestAgeSignalsAccess(
                                        AgeSignalsAccessRequest
                                            .builder()
                                            .setActivity(activity)
                                            .build()
                                    ).awaitTask()
                            result.ageSignalsStatus()
                        },
                        retrieveSignals = {
                            val result =
                                manager
                                    .checkAgeSignals(AgeSignalsRequest.builder().build())
                                    .awaitTask()
                            AgeSignalsPayload(
                                ageLower = result.ageLower(),
                                ageUpper = result.ageUpper(),
                                ageSignalsStatus = "SHARED",
                                installId = result.installId(),
                                mostRecentApprovalDate = result.significantChangeApprovalDate()?.time,
                                ageRangeSource = result.ageRangeSource(),
                                significantChangeStatus = result.significantChangeStatus(),
                            )
                        },
                    )
                coordinator.request()
            }.getOrElse {
                // Cancellation is rethrown. Any other failure, including a Task failure rethrown
                // by awaitTask, is logged and turned into the fallback.
                if (it is CancellationException) throw it
                AppLogger.e(TAG, it) { "requestAgeSignals failed" }
                fallback()
            }
        } ?: fallback()

    /**
     * Only the status is set; every other field takes the AgeSignalsPayload default.
     */
    private fun fallback(): AgeSignalsPayload =
        AgeSignalsPayload(
            ageSignalsStatus = "UNKNOWN",
        )

    /**
     * The Task is turned into a suspension that resumes from whichever listener fires; if the
     * coroutine is cancelled first, the Task itself keeps running.
     */
    private suspend fun <T : Any> Task<T>.awaitTask(): T =
        suspendCancellableCoroutine { cont ->
            addOnSuccessListener { result -> cont.resume(result) }
            // The Task's exception is thrown at the awaitTask call site and reaches getOrElse.
            addOnFailureListener { error -> cont.resumeWithException(error) }
        }
}
