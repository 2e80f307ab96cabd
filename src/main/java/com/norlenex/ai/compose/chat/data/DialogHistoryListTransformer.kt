package com.norlenex.ai.compose.chat.data

// walks adjacent pairs (pre = this[i-1], cur = this[i])
// and yields pre whenever condition(pre, cur) holds
fun <T> List<T>.asTransitionSequence(condition: (T, T) -> Boolean): Sequence<T>
        = asSequence().zipWithNext()
            .filter { (last, current) -> condition(last, current) }
            .map { (last, _) -> last }

// list of the earlier elements of adjacent pairs matching the 2 params lambda
fun <T> List<T>.filterTransitions(condition: (T, T) -> Boolean): List<T> = asSequence()
    .zipWithNext()
    .filter { (pre, cur) -> condition(pre, cur) }
    .map { (pre, _) -> pre }
    .toList()

// number of adjacent pairs for which the 2 params lambda returns true
fun <T> List<T>.countTransitions(condition: (T, T) -> Boolean): Int = asSequence()
    .zipWithNext()
    .count { (last, curr) -> condition(last, curr) }
