/*
 * Represents a loading, successful or failed result of type T, built through the companion
 * factories.
 */
package com.norlenex.ai.comp.state

sealed interface UiState<T> {
    data class Loading<T>(val notUsedValue: Unit) : UiState<T>
    data class Success<T>(val result: T) : UiState<T>
    data class Error<T>(val exception: Exception) : UiState<T>

    companion object {
        fun <T> loading(): UiState<T> = Loading(Unit)
        fun <T> success(result: T): UiState<T> = Success(result)
        fun <T> error(exception: Exception): UiState<T> = Error(exception)

        /**
         * Only Success calls transform; Error carries its exception over and Loading is rebuilt,
         * each retyped to R.
         */
        fun <T, R> UiState<T>.map(transform: (T) -> R): UiState<R> {
            return when (this) {
                is Success -> Success(transform(this.result))
                is Error -> Error(this.exception)
                is Loading -> Loading(Unit)
            }
        }
    }
}
