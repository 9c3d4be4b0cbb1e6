/*
 * Event carrying new date-of-birth text for the auth view model.
 */
package app.auth.screen

data class ChangeDateOfBirth(val dateOfBirth: String) : AuthEvent()
