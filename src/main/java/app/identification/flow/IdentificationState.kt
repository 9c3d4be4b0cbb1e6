package app.identification.flow

import model.RedirectRequest
import app.myid.flow.MyIdError

/**
 * UI state for identification screen
 */
data class IdentificationState(
    val loading: Boolean = false,
    val loadingMessage: String = "",
    val exception: MyIdError? = null,
    val succeeded: Boolean = false,
    val frc: Boolean? = null,
    val response: RedirectRequest? = null
)
