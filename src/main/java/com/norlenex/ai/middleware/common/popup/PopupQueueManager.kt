/*
 * Queues popups by descending priority and shows them one at a time, either as a dialog published
 * through currentPopup or as a page navigation published through currentNavigationPopup. Adding a
 * popup, dismissing the dialog or finishing a navigation each tries to start the next entry, but
 * only when nothing is being processed or shown. Each entry is taken off the list under a lock on
 * that list and handled in a coroutine launched on the given scope. The queue advances only after
 * callers call dismissCurrentPopup or onNavigationCompleted.
 */
package com.norlenex.ai.middleware.common.popup

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PopupQueueManager(private val coroutineScope: CoroutineScope) {
    private val popupQueue = mutableListOf<LocalPopupModel>()
    private var processingJob: Job? = null
    
    private val _currentPopup = MutableStateFlow<LocalPopupModel?>(null)
    val currentPopup: StateFlow<LocalPopupModel?> = _currentPopup.asStateFlow()
    
    private val _isProcessing = MutableStateFlow(false)
    val isProcessing: StateFlow<Boolean> = _isProcessing.asStateFlow()
    
    private val _currentNavigationPopup = MutableStateFlow<PageNavigationPopup?>(null)
    val currentNavigationPopup: StateFlow<PageNavigationPopup?> = _currentNavigationPopup.asStateFlow()
    
    fun addPopup(popup: LocalPopupModel) {
        synchronized(popupQueue) {
            // A popup whose id is already queued or already on screen as the dialog is ignored;
            // the id of the navigation popup on screen is not checked.
            if (popupQueue.any { it.id == popup.id } || _currentPopup.value?.id == popup.id) {
                return
            }

            popupQueue.add(popup)

            if (popupQueue.size > 1) {
                // sortByDescending is stable, so equal priorities keep arrival order: a queue of
                // A(5) and B(3) plus a new C(5) becomes A, C, B.
                popupQueue.sortByDescending { it.priority }
            }

            processNextPopupIfIdle()
        }
    }
    
    fun addPopupWithPriority(popup: LocalPopupModel) {
        synchronized(popupQueue) {
            if (popupQueue.any { it.id == popup.id } || _currentPopup.value?.id == popup.id) {
                return
            }

            // Wrap the popup with the highest possible priority so it sorts to the front
            // of the queue; everything else is delegated to the original popup. A navigation
            // popup stays a PageNavigationPopup, which processNextPopup casts it to.
            val highPriorityPopup = if (popup is PageNavigationPopup) {
                object : PageNavigationPopup(), LocalPopupModel by popup {
                    override val priority: Int = Int.MAX_VALUE
                    override fun onNavigate() = popup.onNavigate()
                }
            } else object : LocalPopupModel by popup {
                override val priority: Int = Int.MAX_VALUE
            }

            popupQueue.add(highPriorityPopup)

            if (popupQueue.size > 1) {
                popupQueue.sortByDescending { it.priority }
            }

            processNextPopupIfIdle()
        }
    }
    
    fun dismissCurrentPopup() {
        val dismissedPopup = _currentPopup.value
        _currentPopup.value = null

        // A null dismissed popup and a terminal one both take the clearing branch; only a popup
        // whose isTerminal is false lets the queue carry on.
        if (dismissedPopup?.isTerminal != false) {
            clearQueueExceptExempt()
        } else {
            processNextPopupIfIdle()
        }
    }
    
    fun onNavigationCompleted() {
        _currentNavigationPopup.value = null
        processNextPopupIfIdle()
    }
    
    /**
     * Unlike onNavigationCompleted, this does not start the next popup, which then waits for a
     * later add or dismiss.
     */
    fun clearNavigationPopup() {
        _currentNavigationPopup.value = null
    }
    
    fun clearQueue() {
        synchronized(popupQueue) {
            popupQueue.clear()
        }
        processingJob?.cancel()
        _isProcessing.value = false
        _currentPopup.value = null
        _currentNavigationPopup.value = null
    }

    private fun clearQueueExceptExempt() {
        synchronized(popupQueue) {
            // retainAll keeps the exempt entries in their existing priority order.
            popupQueue.retainAll { it.exemptFromTerminalClear }
        }
        processingJob?.cancel()
        _isProcessing.value = false
        _currentPopup.value = null
        _currentNavigationPopup.value = null

        processNextPopupIfIdle()
    }
    
    private fun processNextPopupIfIdle() {
        // A popup is started only when none is being processed, no dialog is showing and no
        // navigation is in progress.
        if (!_isProcessing.value && _currentPopup.value == null && _currentNavigationPopup.value == null) {
            processNextPopup()
        }
    }
    
    private fun processNextPopup() {
        val nextPopup = synchronized(popupQueue) {
            if (popupQueue.isEmpty()) null else popupQueue.removeAt(0)
        } ?: return
        
        processingJob?.cancel()
        
        // The flag is set before launch, so a call that arrives before the coroutine runs sees the
        // manager as busy.
        _isProcessing.value = true
        processingJob = coroutineScope.launch {
            _isProcessing.value = true
            
            try {
                // A popup whose shouldShow returns false is dropped, and the finally block moves
                // on to the next one.
                if (nextPopup.shouldShow()) {
                    when (nextPopup.type) {
                        PopupType.DIALOG -> {
                            _currentPopup.value = nextPopup
                        }
                        PopupType.PAGE_NAVIGATION -> {
                            // The cast succeeds only if every PAGE_NAVIGATION popup is a
                            // PageNavigationPopup; the wrapper built in addPopupWithPriority keeps
                            // that type.
                            _currentNavigationPopup.value = nextPopup as PageNavigationPopup
                            nextPopup.onNavigate()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                _isProcessing.value = false
                // If nothing ended up on screen, because of a skip or an exception, the next
                // queued popup is taken at once.
                if (_currentPopup.value == null && _currentNavigationPopup.value == null) {
                    processNextPopup()
                }
            }
        }
    }
    
    fun getQueueSize(): Int {
        return synchronized(popupQueue) {
            popupQueue.size
        }
    }
    
    fun hasPopups(): Boolean {
        // Counts the dialog or navigation on screen as well as the queued entries.
        return _currentPopup.value != null || 
               _currentNavigationPopup.value != null || 
               getQueueSize() > 0
    }
}
