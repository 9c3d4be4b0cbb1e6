package app.util

/**
 * The timer's state: the value left and whether the countdown has finished.
 */
data class UiState(
    val millis: Long = 0L,
    val finished: Boolean = false
)
