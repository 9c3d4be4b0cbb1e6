package app.identification.flow

import app.model.RedirectRequest
import app.result.IdentificationError

/**
 * UI state for identification screen
 */
data class IdentificationState(
    val loading: Boolean = false,
    val loadingMessage: String = "",
    val exception: IdentificationError? = null,
    val succeeded: Boolean = false,
    val frc: Boolean? = null,
    val response: RedirectRequest? = null
)
