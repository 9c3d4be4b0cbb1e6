package app.identification.flow

import model.RedirectRequest
import app.myid.flow.MyIdError as IdentificationError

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
