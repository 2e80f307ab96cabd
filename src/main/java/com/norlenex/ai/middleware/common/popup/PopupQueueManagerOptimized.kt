/*
 * Holds pending popups in priority order and publishes at most one at a time through currentPopup.
 * Both add methods skip a popup whose id is already queued or showing, insert it, and start
 * processNextPopup when nothing is processing or shown. That method takes the head, checks
 * shouldShow in a coroutine, publishes the popup only on true, and moves straight to the next
 * entry if nothing ends up shown. After a popup is shown, the next one is taken only when
 * dismissCurrentPopup is called.
 */
package com.norlenex.ai.middleware.common.popup

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 优化的弹窗队列管理器
 * 确保弹窗按顺序显示，避免重复显示
 */
class PopupQueueManagerOptimized(
    private val coroutineScope: CoroutineScope
) {
    private val _currentPopup = MutableStateFlow<LocalPopupModel?>(null)
    val currentPopup: StateFlow<LocalPopupModel?> = _currentPopup.asStateFlow()
    
    /**
     * Kept in descending priority order; every access is synchronized on the list itself.
     */
    private val popupQueue = mutableListOf<LocalPopupModel>()
    /**
     * Coroutine from the latest processNextPopup call; cancelled before a new one starts and by
     * clearQueue.
     */
    private var processingJob: Job? = null
    
    /**
     * 处理状态
     */
    private val _isProcessing = MutableStateFlow(false)
    val isProcessing: StateFlow<Boolean> = _isProcessing.asStateFlow()
    
    /**
     * 添加弹窗到队列（普通优先级）
     */
    fun addPopup(popup: LocalPopupModel) {
        synchronized(popupQueue) {
            // 检查是否已存在相同ID的弹窗
            if (popupQueue.any { it.id == popup.id }) {
                return // 已存在，不重复添加
            }
            
            // 检查当前是否已经在显示这个弹窗
            if (_currentPopup.value?.id == popup.id) {
                return
            }
            
            // 按优先级插入
            insertPopupByPriority(popup)
            
            // 如果当前没有在处理，立即开始处理
            processNextPopupIfIdle()
        }
    }
    
    /**
     * 添加弹窗到队列（高优先级）
     */
    fun addPopupWithPriority(popup: LocalPopupModel) {
        synchronized(popupQueue) {
            if (popupQueue.any { it.id == popup.id }) {
                return
            }
            
            if (_currentPopup.value?.id == popup.id) {
                return
            }
            
            // 创建高优先级弹窗
            val priorityPopup = object : LocalPopupModel by popup {
                override val priority: Int = Int.MAX_VALUE
            }
            
            insertPopupByPriority(priorityPopup)
            
            processNextPopupIfIdle()
        }
    }
    
    /**
     * 按优先级插入弹窗
     */
    private fun insertPopupByPriority(popup: LocalPopupModel) {
        // Uses the first entry with strictly lower priority, so equal priorities stay
        // first-in-first-out: [5, 3] plus 3 gives [5, 3, 3], plus 4 gives [5, 4, 3].
        val insertIndex = popupQueue.indexOfFirst { it.priority < popup.priority }
        if (insertIndex == -1) {
            popupQueue.add(popup)
        } else {
            popupQueue.add(insertIndex, popup)
        }
    }
    
    /**
     * 空闲且无弹窗显示时处理下一个弹窗
     */
    private fun processNextPopupIfIdle() {
        // isProcessing covers the gap while shouldShow runs and nothing is published yet.
        if (!_isProcessing.value && _currentPopup.value == null) {
            processNextPopup()
        }
    }
    
    /**
     * 处理下一个弹窗
     */
    private fun processNextPopup() {
        val nextPopup = synchronized(popupQueue) {
            if (popupQueue.isNotEmpty()) {
                popupQueue.removeAt(0)
            } else {
                null
            }
        } ?: return
        
        // 取消之前的处理
        processingJob?.cancel()
        
        // Set before launch so a call arriving before the coroutine starts sees the manager as
        // busy.
        _isProcessing.value = true
        processingJob = coroutineScope.launch {
            _isProcessing.value = true
            try {
                // 直接显示弹窗，不延迟
                if (nextPopup.shouldShow()) {
                    // A popup whose shouldShow returns false is dropped without being shown.
                    _currentPopup.value = nextPopup
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                _isProcessing.value = false
                
                // 如果当前弹窗已被清除，处理下一个
                if (_currentPopup.value == null) {
                    // Reached when the popup was rejected, threw, or was dismissed during
                    // processing; a shown popup instead waits for dismissCurrentPopup.
                    processNextPopup()
                }
            }
        }
    }
    
    /**
     * 关闭当前弹窗
     */
    fun dismissCurrentPopup() {
        _currentPopup.value = null
        
        // 立即处理下一个弹窗
        processNextPopupIfIdle()
    }
    
    /**
     * 清空队列
     */
    fun clearQueue() {
        synchronized(popupQueue) {
            popupQueue.clear()
        }
        processingJob?.cancel()
        _isProcessing.value = false
        _currentPopup.value = null
    }
    
    /**
     * 获取队列大小
     */
    fun getQueueSize(): Int {
        return synchronized(popupQueue) {
            popupQueue.size
        }
    }
    
    /**
     * 检查是否有弹窗在队列中
     */
    fun hasPopups(): Boolean {
        return _currentPopup.value != null || getQueueSize() > 0
    }
    
    /**
     * 获取当前队列状态
     */
    fun getQueueStatus(): List<Pair<String, Int>> {
        return synchronized(popupQueue) {
            // Lists the waiting entries in display order, not including the popup being shown.
            popupQueue.map { it.id to it.priority }
        }
    }
}
