package com.norlenex.ai.comp.remember

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import kotlinx.coroutines.flow.Flow

/**
 * Remembers a [MutableState] created once from the initial value [t].
 */
@Composable
fun <T> rememberMutableStateOf(t: T): MutableState<T> = remember { mutableStateOf(t) }

/**
 * Remembers the first flow instance and collects it as [State], starting with [initial].
 */
@Composable
fun <T> Flow<T>.collectRememberedFlowAsState(initial: T): State<T> =
    remember {
        // remember has no key, so only the first flow instance is kept. A different flow passed on
        // a later recomposition is ignored.
        this
    }.collectAsState(initial)
