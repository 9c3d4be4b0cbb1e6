package app.auth.screen

/**
 * The form's events that AuthViewModel.onEvent takes.
 */
sealed class AuthEvent
