/*
 * Keeps a current value tied to a dependent StateFlow and swaps it whenever that state changes. On
 * a change, it restores the value last saved for the new state, or defaultValue if none was saved.
 * Both valueFlow (eagerly collected on scope) and the value getter run this restore and share
 * _lastDependentStateValue and _currentValue. Whichever sees the change first performs the
 * restore, and the other then finds the states equal and keeps the value. save() records the
 * current value under the current state in a list guarded by synchronized.
 */
package com.norlenex.ai.middleware.common.snapshot

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * 有状态的快照管理器
 * 根据依赖状态的变化，自动保存和恢复对应的值
 *
 * @param T 依赖状态的类型（如 String, Int 等）
 * @param V 快照值的类型（如 String 等）
 */
class StatefulSnapshotManager<T, V>(
    private val dependentState: StateFlow<T>,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default),
    private val defaultValue: V,
    private val singleShot: Boolean = true
) {
    // 快照：依赖状态 -> 保存的值
    private data class Snapshot<T, V>(
        val dependentStateValue: T,
        val savedValue: V
    )

    private val _currentValue = MutableStateFlow(defaultValue)
    val currentValue: StateFlow<V> = _currentValue.asStateFlow()

    /**
     * Starts at the dependent state's value at construction, so nothing is restored until that
     * state changes.
     */
    private val _lastDependentStateValue = MutableStateFlow<T>(dependentState.value)

    private val snapshots = mutableListOf<Snapshot<T,V>>()

    /**
     * 当前值流：结合依赖状态和保存的值
     * 自动监听依赖状态变化，并在对应的状态下恢复对应的值
     */
    val valueFlow: StateFlow<V> = combine(
        dependentState,
        _lastDependentStateValue,
        _currentValue
    ) { currentDependentStateValue, lastDependentStateValue, latestValue ->
        // 当依赖状态变化时，查找并恢复对应的值
        if (currentDependentStateValue != lastDependentStateValue) {
            // Updating the last state before writing the value makes the combine re-runs triggered
            // by these writes take the else branch instead of restoring again.
            _lastDependentStateValue.value = currentDependentStateValue
            // findLast returns the newest match. With singleShot, the list holds at most one
            // entry: save under "A", switch to "B" and save, and switching back to "A" yields
            // defaultValue.
            val snapshot = synchronized(snapshots) { snapshots.findLast { it.dependentStateValue == currentDependentStateValue } }
            val restoredValue = if (snapshot != null) snapshot.savedValue else defaultValue
            _currentValue.value = restoredValue
            restoredValue
        } else {
            latestValue
        }
    }.stateIn(
        scope = scope,
        started = SharingStarted.Eagerly,
        initialValue = defaultValue
    )

    /**
     * 当前保存的值
     */
    val value: V
        get() {
            val currentDependentStateValue = dependentState.value
            // Performs the same restore synchronously, so a read right after a state change does
            // not depend on the flow collector having run.
            if (currentDependentStateValue == _lastDependentStateValue.value) {
                return _currentValue.value
            }

            _lastDependentStateValue.value = currentDependentStateValue
            val snapshot = synchronized(snapshots) { snapshots.findLast { it.dependentStateValue == currentDependentStateValue } }
            val restoredValue = if (snapshot != null) snapshot.savedValue else defaultValue
            _currentValue.value = restoredValue
            return restoredValue
        }

    /**
     * 返回指定依赖状态最近保存的值，没有则返回默认值
     */
    fun transfer(dependentStateValue: T): V {
        // Only a lookup; it leaves the current value and the last seen state untouched.
        val snapshot = synchronized(snapshots) { snapshots.findLast { it.dependentStateValue == dependentStateValue } }
        return if (snapshot != null) snapshot.savedValue else defaultValue
    }

    /**
     * 手动设置当前值（不会保存到快照）
     */
    fun setValue(value:V) {
        // Not recorded; a dependent state change before save() replaces it with the restored
        // value.
        _currentValue.value = value
    }

    /**
     * 保存当前值到对应的依赖状态
     */
    fun save() {
        val currentDependentState = dependentState.value
        val currentValue = _currentValue.value

        synchronized(snapshots) {
            // Single-shot mode keeps only the newest snapshot, so saving under one state forgets
            // every other state.
            if(singleShot) {
                snapshots.clear()
            } else {
                // 移除该依赖状态的旧快照
                snapshots.removeAll { it.dependentStateValue == currentDependentState }
            }

            // 添加新快照
            snapshots.add(Snapshot(currentDependentState, currentValue))
        }

        // 更新最后的依赖状态
        _lastDependentStateValue.value = currentDependentState
    }

    /**
     * 保存指定的值到当前依赖状态
     */
    fun saveValue(value: V) {
        setValue(value)
        save()
    }

    /**
     * 保存当前 _currentValue 的值到当前依赖状态
     */
    fun saveValue() {
        val currentValue = _currentValue.value
        // Writing the same value back leaves the StateFlow unchanged, so this acts as save().
        setValue(currentValue)
        save()
    }

    /**
     * 清除所有快照
     */
    fun clearSnapshots() {
        synchronized(snapshots) { snapshots.clear() }
        // The last seen state is kept, so the current state shows defaultValue until it changes or
        // a value is set.
        _currentValue.value = defaultValue
    }

    /**
     * 获取当前保存的快照数量
     */
    fun getSnapshotCount(): Int = synchronized(snapshots) { snapshots.size }

    /**
     * 检查某个依赖状态是否有保存的快照
     */
    fun hasSnapshotFor(dependentStateValue: T): Boolean {
        return synchronized(snapshots) { snapshots.any { it.dependentStateValue == dependentStateValue } }
    }
}
