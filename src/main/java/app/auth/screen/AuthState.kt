/*
 * Immutable form state: the two input texts and whether submission is enabled.
 */
package app.auth.screen

data class AuthState(
    val passportData: String = "",
    val dateOfBirth: String = "",
    val enabled: Boolean = false
)
