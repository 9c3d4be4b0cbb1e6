/*
 * Holds the auth form state in a state flow and applies input events to it. Each event first
 * stores the new text, then runs a second update that recomputes the enabled flag from the updated
 * state using the document and date validators.
 */
package app.auth.screen

import androidx.lifecycle.ViewModel
import app.validation.DateValidator
import app.validation.DocumentValidator
import config.AppConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class AuthViewModel : ViewModel() {

    private val mutableState = MutableStateFlow(AuthState())
    val state: StateFlow<AuthState> = mutableState.asStateFlow()

    /**
     * The second update reads the state the first one wrote, so enabled is computed from the
     * just-changed field together with the other field's latest value.
     */
    fun onEvent(event: AuthEvent) {
        when (event) {
            is ChangePassportData -> mutableState.update {
                it.copy(passportData = event.passportData)
            }.also {
                mutableState.update {
                    it.copy(
                        enabled = it.isValid
                    )
                }
            }

            is ChangeDateOfBirth -> mutableState.update {
                it.copy(
                    dateOfBirth = event.dateOfBirth
                )
            }.also {
                mutableState.update {
                    it.copy(
                        enabled = it.isValid
                    )
                }
            }
        }
    }

    /**
     * Uses && so later checks run only when the earlier ones pass.
     */
    private val AuthState.isValid: Boolean
        get() {
            return DocumentValidator.isValidDocument(passportData) &&
                    DateValidator.isValidDateOfBirth(dateOfBirth) &&
                    DateValidator.isOlderThanYears(dateOfBirth, AppConfig.imageSize)
        }
}
