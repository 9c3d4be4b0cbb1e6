/*
 * Event carrying new passport text for the auth view model.
 */
package app.auth.screen

data class ChangePassportData(val passportData: String) : AuthEvent()
