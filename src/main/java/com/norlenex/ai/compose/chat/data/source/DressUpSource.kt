/*
 * Keeps the outfit list, the chosen outfit and a submitting flag for one user, bot and dialogue
 * context, and wraps each dress-up network call in a Result. setContext must come first. Each load
 * or submission captures the context under the lock and releases the lock for the network call. It
 * then checks the context and the version counters again before writing shared state, so a late
 * response from a replaced context becomes a failure and one from a superseded request is dropped.
 * The isSubmitting flag lets only one submission run at a time.
 */
package com.norlenex.ai.compose.chat.data.source

import com.norlenex.ai.compose.chat.data.mapper.toDressUpItems
import com.norlenex.ai.compose.chat.data.model.DressUpItem
import com.norlenex.ai.compose.chat.data.model.DressUpType
import com.norlenex.ai.compose.chat.data.model.DressUpUnlockType
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.chat.DressUpBindRequest
import com.norlenex.ai.network.model.chat.DressUpDetailResponse
import com.norlenex.ai.network.model.chat.DressUpIndexRequest
import com.norlenex.ai.network.model.chat.DressUpPurchaseRequest
import com.norlenex.ai.network.model.chat.DressUpPurchaseResponse
import com.norlenex.ai.network.model.chat.DressUpTrialRequest
import com.norlenex.ai.network.model.chat.DressUpTrialResponse
import com.norlenex.ai.network.model.chat.DressUpTrialThanksRequest
import com.norlenex.ai.network.model.chat.NetworkDressUpItem
import com.norlenex.ai.network.model.chat.NetworkItemChatHistoryModel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map

/**
 * Each network call is an injected suspend function whose default goes through ApiService and
 * dataAssertNoErrorsNotNull; anything those throw is caught by result and returned as a failure.
 */
class DressUpSource(
    private val fetchItems: suspend (DressUpIndexRequest) -> List<NetworkDressUpItem> = { request ->
        ApiService.getInstance().getDressUpItems(request).getDataAssertNoErrorsNotNull()
    },
    private val fetchDetail: suspend (String) -> DressUpDetailResponse = { dialogueId ->
        ApiService.getInstance().getDressUpDetail(dialogueId).getDataAssertNoErrorsNotNull()
    },
    private val submitTrial: suspend (DressUpTrialRequest) -> DressUpTrialResponse = { request ->
        ApiService.getInstance().trialDressUp(request).getDataAssertNoErrorsNotNull()
    },
    private val submitPurchase: suspend (DressUpPurchaseRequest) -> DressUpPurchaseResponse = { request ->
        ApiService.getInstance().purchaseDressUpItem(request).getDataAssertNoErrorsNotNull()
    },
    private val bindSelection: suspend (DressUpBindRequest) -> Boolean = { request ->
        ApiService.getInstance().bindDressUpItem(request).getDataAssertNoErrorsNotNull()
    },
    private val submitTrialThanks: suspend (DressUpTrialThanksRequest) -> List<NetworkItemChatHistoryModel> =
        { request -> ApiService.getInstance().trialDressUpThanks(request).getDataAssertNoErrorsNotNull() },
) {
    // Guards every mutable field below and every write to the flows.
    private val lock = Any()
    // Copied into each Context, so clearing and then setting the same ids gives a Context that is
    // not equal to the one an earlier in-flight call captured, and that call fails requireCurrent.
    private var epoch = 0L
    private data class Context(val userId: String, val botId: String, val dialogueId: String, val epoch: Long)
    // Null until valid ids are set, after clear, or when any id is blank; every load and
    // submission then fails with "not ready".
    private var context: Context? = null
    // Version counters let a late response be dropped when a newer request or a selection change came first.
    private var itemsVersion = 0L
    private var detailVersion = 0L
    // Bumped by every manual or purchase-driven selection, so a detail load started earlier cannot
    // overwrite that choice.
    private var selectionVersion = 0L
    private val _dressUpItems = MutableStateFlow<List<DressUpItem>>(emptyList())
    // A mapped cold Flow rather than a StateFlow, so collectors get no synchronous value property.
    val clothes: Flow<List<DressUpItem>> = _dressUpItems.map { it }

    private val _selectedClothesId = MutableStateFlow<String?>(null)
    val selectedClothesId: StateFlow<String?> = _selectedClothesId.asStateFlow()

    private val _isSubmitting = MutableStateFlow(false)
    val isSubmitting: StateFlow<Boolean> = _isSubmitting.asStateFlow()

    fun setContext(userId: String, botId: String, dialogueId: String) {
        synchronized(lock) {
            val current = context
            // The same ids keep all state. A null context always falls through, because null never
            // equals a non-null userId.
            if (current?.userId == userId && current.botId == botId && current.dialogueId == dialogueId) return
            resetState()
            context = if (userId.isNotBlank() && botId.isNotBlank() && dialogueId.isNotBlank()) Context(userId, botId, dialogueId, epoch) else null
        }
    }

    // botId and dialogueId must match the context, or require fails the call. A list that is no
    // longer current is still returned as success but is not published.
    suspend fun loadDressUpItems(botId: String, dialogueId: String): Result<List<DressUpItem>> = result {
        val (captured, version) = synchronized(lock) {
            val current = requireContext()
            require(current.botId == botId && current.dialogueId == dialogueId)
            itemsVersion += 1
            current to itemsVersion
        }
        val items = fetchItems(DressUpIndexRequest(botId, dialogueId)).toDressUpItems()
        synchronized(lock) {
            requireCurrent(captured)
            // Example: load A takes version 3 and load B takes version 4. If A returns last,
            // itemsVersion 4 differs from 3, so only A's caller sees A's list.
            if (itemsVersion == version) _dressUpItems.value = items
        }
        items
    }

    suspend fun loadDressUpDetail(dialogueId: String): Result<Unit> = result {
        val (captured, version, mutationVersion) = synchronized(lock) {
            val current = requireContext()
            require(current.dialogueId == dialogueId)
            detailVersion += 1
            Triple(current, detailVersion, selectionVersion)
        }
        val detail = fetchDetail(dialogueId)
        synchronized(lock) {
            requireCurrent(captured)
            require(detail.dialogueId == dialogueId) { "Mismatched dress up selection context" }
            // Returns success without selecting when a newer detail load started, when the
            // selection changed during the fetch, or while a submission is in progress.
            if (detailVersion != version || selectionVersion != mutationVersion || _isSubmitting.value) return@synchronized
            val items = _dressUpItems.value
            // Order: the server's clotheId, then the default CLOTHES item, then the first CLOTHES
            // item, otherwise null. The fallbacks only find something if the list was loaded
            // first.
            _selectedClothesId.value = detail.clotheId ?: items.firstOrNull { it.type == DressUpType.CLOTHES && it.isDefault }?.id
                ?: items.firstOrNull { it.type == DressUpType.CLOTHES }?.id
        }
    }

    // The outfit must appear exactly once in the list and must be both trialable and paid. A
    // failed trial response passes through unchecked. Bumping itemsVersion stops any list load
    // already in flight from publishing, but no reload follows.
    suspend fun startTrial(dressId: String): Result<DressUpTrialResponse> = submission { captured ->
        val request = synchronized(lock) {
            requireCurrent(captured)
            val item = _dressUpItems.value.singleOrNull { it.id == dressId }
            require(item?.canTrial == true && item.isPaidClothes()) { "This outfit is not available for a free trial" }
            DressUpTrialRequest(captured.dialogueId, dressId)
        }
        val response = submitTrial(request)
        synchronized(lock) {
            requireCurrent(captured)
            require(!response.success || (!response.imageMessageId.isNullOrBlank() && !response.imageUrl.isNullOrBlank())) {
                "Successful trial is missing its persisted image"
            }
            itemsVersion += 1
        }
        response
    }

    suspend fun requestTrialThanks(imageMessageId: String): Result<List<NetworkItemChatHistoryModel>> = submission { captured ->
        val request = synchronized(lock) {
            requireCurrent(captured)
            require(imageMessageId.isNotBlank()) { "Invalid trial image identity" }
            DressUpTrialThanksRequest(imageMessageId)
        }
        // A context change during the call turns the response into a failure.
        submitTrialThanks(request).also {
            synchronized(lock) { requireCurrent(captured) }
        }
    }

    suspend fun purchaseDressUpItem(dressId: String, messageId: String? = null): Result<DressUpPurchaseResponse> = submission { captured ->
        val (request, mutationVersion) = synchronized(lock) {
            requireCurrent(captured)
            require(dressId.isNotBlank()) { "Invalid outfit identity" }
            require(messageId == null || messageId.isNotBlank()) { "Invalid purchase card identity" }
            // A purchase tied to a card messageId skips the local list check, so the outfit need
            // not be in the loaded list.
            if (messageId == null) {
                val item = _dressUpItems.value.singleOrNull { it.id == dressId }
                require(item?.isPaidClothes() == true) { "This outfit is not available for purchase" }
            }
            DressUpPurchaseRequest(captured.botId, captured.dialogueId, dressId, messageId) to selectionVersion
        }
        val response = submitPurchase(request)
        synchronized(lock) {
            requireCurrent(captured)
            // The purchased outfit becomes the selection only if nothing else changed the
            // selection while the request ran.
            if (response.success && selectionVersion == mutationVersion) {
                _selectedClothesId.value = dressId
                selectionVersion += 1
            }
            itemsVersion += 1
        }
        // This runs inside submission, so isSubmitting stays true during the reload. The reload's
        // own Result is discarded; only a context change makes the purchase fail here.
        refreshItems(captured)
        response
    }

    suspend fun saveDressUpSelection(dialogueId: String): Result<Unit> = submission { captured ->
        val clotheId = synchronized(lock) {
            require(captured.dialogueId == dialogueId)
            // Bumped before the null check, so even a failing save stops an in-flight detail load
            // from selecting.
            selectionVersion += 1
            requireNotNull(_selectedClothesId.value) { "At least one outfit must be selected" }
        }
        val saved = bindSelection(DressUpBindRequest(clotheId = clotheId, dialogueId = dialogueId))
        synchronized(lock) {
            requireCurrent(captured)
            // A false reply from the server becomes a failure.
            if (!saved) error("Dress up selection was not saved")
        }
    }

    // Needs no context and does no validation against the list.
    fun selectClothes(clothesId: String) {
        synchronized(lock) {
            selectionVersion += 1
            _selectedClothesId.value = clothesId
        }
    }

    fun clear() {
        synchronized(lock) {
            resetState()
            context = null
        }
    }

    // Callers must hold the lock. Bumping every counter makes all in-flight work stale.
    private fun resetState() {
        epoch += 1
        itemsVersion += 1
        detailVersion += 1
        selectionVersion += 1
        _dressUpItems.value = emptyList()
        _selectedClothesId.value = null
        _isSubmitting.value = false
    }

    private fun requireContext(): Context = checkNotNull(context) { "Dress up context is not ready" }
    // Data class equality compares the epoch too, not just the ids.
    private fun requireCurrent(captured: Context) = check(context == captured) { "Dress up context changed" }

    // Paid means an enabled CLOTHES item unlocked by coins, costing more than zero, and neither
    // default nor already owned.
    private fun DressUpItem.isPaidClothes(): Boolean =
        type == DressUpType.CLOTHES && unlockType == DressUpUnlockType.COIN && !isDefault && !isOwn && coin > 0 && enabled

    private suspend fun refreshItems(captured: Context) {
        synchronized(lock) { requireCurrent(captured) }
        loadDressUpItems(captured.botId, captured.dialogueId)
        synchronized(lock) { requireCurrent(captured) }
    }

    // A second submission started while one runs fails at once rather than waiting.
    private suspend fun <T> submission(block: suspend (Context) -> T): Result<T> = result {
        val captured = synchronized(lock) {
            val current = requireContext()
            check(!_isSubmitting.value) { "A dress up operation is already submitting" }
            _isSubmitting.value = true
            current
        }
        // The flag is cleared only for the same context. After a reset it is already false, and a
        // newer context's submission may have set it.
        try { block(captured) } finally { synchronized(lock) { if (context == captured) _isSubmitting.value = false } }
    }

    // CancellationException is rethrown so that coroutine cancellation is not reported as an
    // ordinary failure.
    private suspend fun <T> result(block: suspend () -> T): Result<T> = try {
        Result.success(block())
    } catch (cause: CancellationException) {
        throw cause
    } catch (cause: Throwable) {
        Result.failure(cause)
    }

}
