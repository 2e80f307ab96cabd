/*
 * Turns clicks and generation-lifecycle events on the generation button into actions the caller
 * performs. It reads a snapshot of the provider's flows into a cached state. `updateState` builds
 * that snapshot through `getCurrentStateFromProvider` and stores it. `handleEvent` sends each
 * event to the handler for the cached state and returns a `GenerationResult` without changing
 * anything. Callers should call `updateState` before `handleEvent` so the decision uses current
 * flow values. The handlers for Initial, HasResults and Error share the same gate: `canGenerate`
 * first, then `useProStyle`.
 */
package com.norlenex.ai.compose.bot

import android.content.Context
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.model.bot.GeneratedImageBatch
import kotlinx.coroutines.flow.StateFlow

/**
 * Manages the behavior logic for the generation button based on state and events
 */
class GenerationStateMachine(
    private val stateProvider: GenerationStateProvider
) {
    /**
     * Represents possible states of the generation system
     */
    sealed class GenerationState {
        data object Initial : GenerationState()                                  // Initial state or no images generated
        data class HasResults(val hasParamsChanged: Boolean) : GenerationState()     // Images generated, parameters may have changed
        data class Generating(val hasParamsChanged: Boolean) : GenerationState()     // Currently generating images
        data class ShowingDialog(val reason: DialogReason) : GenerationState()       // Dialog is showing
        data class Error(val error: Throwable) : GenerationState()                 // Error state
    }

    /**
     * Reasons for showing dialogs
     */
    enum class DialogReason {
        InitialGeneration,      // First time generation
        Regeneration,          // Generating again with param changes
        ProStyle               // Non-VIP user trying to use PRO style
    }

    /**
     * Events that can happen in the system
     */
    sealed class GenerationEvent {
        data object ParamsChanged : GenerationEvent()
        data object GenerationStarted : GenerationEvent()
        data object GenerationCompleted : GenerationEvent()
        data class GenerationFailed(val error: Throwable) : GenerationEvent()
        data object DialogCancelled : GenerationEvent()
        data class DialogConfirmed(val context: Context) : GenerationEvent()
        data class GenerateClicked(val context: Context) : GenerationEvent()
        data object ViewResults : GenerationEvent()
    }

    /**
     * Result of handling an event
     */
    sealed class GenerationResult {
        data object NoAction : GenerationResult()
        data object ShowResults : GenerationResult()
        data class ShowDialog(val reason: DialogReason) : GenerationResult()
        data object HideDialog : GenerationResult()
        data class StartGeneration(val clearPrevious: Boolean) : GenerationResult()
        data class ShowError(val error: Throwable) : GenerationResult()
        data class CheckCoinsAndGenerate(val clearPrevious: Boolean) : GenerationResult()
    }

    /**
     * Starts as Initial and is replaced only inside `updateState`; `handleEvent` reads it but
     * never assigns it, so results follow the last `updateState` call.
     */
    private var currentState: GenerationState = GenerationState.Initial
    /**
     * Read live from the provider at each use and passed as `clearPrevious` to `StartGeneration`
     * and `CheckCoinsAndGenerate`.
     */
    private val genderChanged: Boolean get() = stateProvider.generatedGenderChanged.value

    /**
     * Interface to provide state information
     */
    interface GenerationStateProvider {
        val generatedImageBatches: StateFlow<List<GeneratedImageBatch>>
        val generateParamsChanged: StateFlow<Boolean>
        val generatedGenderChanged: StateFlow<Boolean>
        val isVip: StateFlow<Boolean>
        val useProStyle: StateFlow<Boolean>
        val showGenerateLimitDialog: StateFlow<Boolean>
        val isGeneratingImages: StateFlow<Boolean>
        val isCanGenAvatarForFree: StateFlow<Boolean>
    }

    /**
     * Gets the current state based on the state provider
     */
    fun getCurrentStateFromProvider(): GenerationState {
        // The branch order sets precedence: generating beats the limit dialog, which beats
        // existing results. For example, if `isGeneratingImages` and `showGenerateLimitDialog` are
        // both true, the result is Generating.
        return when {

            stateProvider.isGeneratingImages.value ->
                GenerationState.Generating(stateProvider.generateParamsChanged.value)

            // The dialog reason depends only on whether any batches exist: an empty list gives
            // InitialGeneration, otherwise Regeneration.
            stateProvider.showGenerateLimitDialog.value ->
                GenerationState.ShowingDialog(
                    if (stateProvider.generatedImageBatches.value.isEmpty())
                        DialogReason.InitialGeneration
                    else
                        DialogReason.Regeneration
                )

            stateProvider.generatedImageBatches.value.isNotEmpty() ->
                GenerationState.HasResults(stateProvider.generateParamsChanged.value)

            else -> GenerationState.Initial
        }
    }

    /**
     * Updates the current state based on the state provider
     */
    fun updateState() {
        val newState = getCurrentStateFromProvider()
        // Data-class equality compares payloads, so `HasResults(false)` to `HasResults(true)`
        // counts as a change. An equal state skips both the log and the assignment.
        if (newState != currentState) {
            AppLogger.d("GenerationStateMachine") { "State changed: $currentState -> $newState" }
            currentState = newState
        }
    }

    /**
     * Handles an event and returns the appropriate action
     */
    fun handleEvent(event: GenerationEvent): GenerationResult {
        AppLogger.d("GenerationStateMachine") { "Handling event: $event in state: $currentState" }

        // `currentState` is a mutable property, so Kotlin cannot smart-cast it inside the
        // branches; the explicit casts below read the payloads instead.
        val result = when (currentState) {
            is GenerationState.Initial -> handleInitialState(event)
            is GenerationState.Generating -> handleGeneratingState(event)
            is GenerationState.HasResults -> handleHasResultsState(event,
                (currentState as GenerationState.HasResults).hasParamsChanged
            )

            is GenerationState.ShowingDialog -> handleShowingDialogState(
                event,
                (currentState as GenerationState.ShowingDialog).reason
            )

            is GenerationState.Error -> handleErrorState(event)
        }

        AppLogger.d("GenerationStateMachine") { "Result: $result" }
        return result
    }

    private fun handleInitialState(event: GenerationEvent): GenerationResult {
        return when (event) {
            is GenerationEvent.GenerateClicked -> {
                when {
                    // `canGenerate` is false whenever `useProStyle` is true, so the ProStyle
                    // dialog appears only for a non-VIP user with pro style on. For example, with
                    // free=false, vip=false and pro=false, the first two checks fail and the
                    // InitialGeneration dialog is shown.
                    canGenerate() -> GenerationResult.StartGeneration(genderChanged)
                    useProStyle() -> GenerationResult.ShowDialog(DialogReason.ProStyle)
                    else -> GenerationResult.ShowDialog(DialogReason.InitialGeneration)
                }
            }

            is GenerationEvent.ParamsChanged -> {
                // Initial state params changed, nothing to do
                GenerationResult.NoAction
            }

            else -> GenerationResult.NoAction
        }
    }

    private fun handleGeneratingState(event: GenerationEvent): GenerationResult {
        return when (event) {
            is GenerationEvent.GenerationCompleted -> {
                GenerationResult.ShowResults
            }

            is GenerationEvent.GenerationFailed -> {
                GenerationResult.ShowError(event.error)
            }

            is GenerationEvent.GenerateClicked -> {
                // A click while generating never starts a second run; it only asks the caller to
                // show results.
                GenerationResult.ShowResults
            }

            else -> GenerationResult.NoAction
        }
    }

    private fun handleHasResultsState(
        event: GenerationEvent,
        hasParamsChanged: Boolean
    ): GenerationResult {
        return when (event) {
            is GenerationEvent.GenerateClicked -> {
                // With unchanged params, a click just reopens the existing results. With changed
                // params, it uses the same gate as the initial state, but the fallback dialog is
                // Regeneration.
                if (hasParamsChanged) {
                    when {
                        canGenerate() -> GenerationResult.StartGeneration(genderChanged)
                        useProStyle() -> GenerationResult.ShowDialog(DialogReason.ProStyle)
                        else -> GenerationResult.ShowDialog(DialogReason.Regeneration)
                    }
                } else {
                    GenerationResult.ShowResults
                }
            }

            is GenerationEvent.ParamsChanged -> {
                // Parameter changes are not applied here; the `hasParamsChanged` flag only updates
                // on the next `updateState`.
                GenerationResult.NoAction
            }

            is GenerationEvent.ViewResults -> {
                GenerationResult.ShowResults
            }

            else -> GenerationResult.NoAction
        }
    }

    private fun handleShowingDialogState(
        event: GenerationEvent,
        reason: DialogReason
    ): GenerationResult {
        return when (event) {
            is GenerationEvent.DialogConfirmed -> {
                // Confirming the dialog does not check eligibility here; it hands the coin check
                // and the start of generation to the caller, whatever the dialog reason.
                GenerationResult.CheckCoinsAndGenerate(genderChanged)
            }

            is GenerationEvent.DialogCancelled -> {
                when {
                    // Cancelling goes back to the results screen when batches already exist; with
                    // no batches, it only closes the dialog.
                    stateProvider.generatedImageBatches.value.isNotEmpty() -> GenerationResult.ShowResults
                    else -> GenerationResult.HideDialog
                }
            }

            is GenerationEvent.GenerateClicked -> {
                // A click while the dialog is open acts the same as confirming it.
                GenerationResult.CheckCoinsAndGenerate(genderChanged)
            }

            else -> GenerationResult.NoAction
        }
    }

    private fun handleErrorState(event: GenerationEvent): GenerationResult {
        return when (event) {
            is GenerationEvent.GenerateClicked -> {
                when {
                    // The same gate as the initial state, so any failure falls back to the
                    // InitialGeneration dialog rather than Regeneration.
                    canGenerate() -> GenerationResult.StartGeneration(genderChanged)
                    useProStyle() -> GenerationResult.ShowDialog(DialogReason.ProStyle)
                    else -> GenerationResult.ShowDialog(DialogReason.InitialGeneration)
                }
            }

            else -> GenerationResult.NoAction
        }
    }

    /**
     * Only reports the provider's free-generation flag; the remaining checks are combined in
     * `canGenerate`.
     */
    private fun canGenerateForFree() = stateProvider.isCanGenAvatarForFree.value

    /**
     * True only when pro style isn't blocking and the user is either eligible for free or VIP. For
     * example, a VIP with pro style on has `useProStyle()` false, so `canGenerate` is true.
     */
    private fun canGenerate() = (!useProStyle()) &&
            (canGenerateForFree() || stateProvider.isVip.value)



    /**
     * True only for a non-VIP user who has pro style selected; VIP status always turns it off.
     */
    private fun useProStyle() = stateProvider.useProStyle.value && !stateProvider.isVip.value
}
