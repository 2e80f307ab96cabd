/*
 * Keeps navigation routes in a snapshot state list, so composables that read list recompose when
 * it changes. Every change goes through the push, pop and truncate methods below.
 */
package com.norlenex.ai.comp.nav

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.Snapshot

/**
 * 最小自定义 SnapshotStateList 导航栈。
 * back(count) / navigateTo / navigateSingleTop / popTo / launchSingleTop（原子 singleTop/launch-once）
 */
class BackStack<T : Any>(initial: T) {
    private val _list = mutableStateListOf(initial)
    /**
     * A read-only view of the same state list, so reads still track changes.
     */
    val list: List<T> get() = _list

    fun back(count: Int = 1) {
        repeat(count) {
            // The root is never popped: back(5) on three entries leaves one, and a count of zero
            // or less does nothing.
            if (_list.size > 1) _list.removeLastOrNull()
        }
    }

    fun navigateTo(route: T) {
        _list.add(route)
    }

    fun navigateSingleTop(route: T) {
        // A match anywhere in the stack blocks the push, so [A,B] stays [A,B] after
        // navigateSingleTop(A).
        if (route !in _list) _list.add(route)
    }

    fun popTo(route: T, inclusive: Boolean = false) {
        val idx = _list.indexOfLast { it == route }
        if (idx != -1) {
            // For [A,B,C,B,D], popTo(B) finds the last B at index 3 and keeps [A,B,C,B]. With
            // inclusive it keeps [A,B,C]. An absent route changes nothing.
            val removeFrom = if (inclusive) idx else idx + 1
            if (removeFrom < _list.size) _list.subList(removeFrom, _list.size).clear()
        }
    }

    /** 原子 singleTop/launch-once：同一 snapshot 内查找后截断或入栈 */
    fun launchSingleTop(route: T) {
        // The lookup and the change are applied together as one snapshot.
        Snapshot.withMutableSnapshot {
            val idx = _list.indexOfLast { it == route }
            when {
                idx < 0 -> _list.add(route)
                // If the route is already on top, no branch matches and the stack stays as it is.
                idx < _list.lastIndex -> _list.subList(idx + 1, _list.size).clear()
            }
        }
    }
}
