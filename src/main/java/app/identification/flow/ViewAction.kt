/*
 * Defines the actions the screen sends; only StartCountdown carries data, its length in
 * milliseconds, such as 3000 for three seconds.
 */
package app.identification.flow

/**
 * What the screen asks of IdentificationViewModel.onEvent.
 */
sealed class ViewAction

data class StartCountdown(val durationMillis: Long) : ViewAction()

/** Resets the countdown. */
object IdleState : ViewAction()

/** Clears the error of the state. */
object ClearError : ViewAction()

/** Loads the session settings (the recaptcha flag). */
object StartSession : ViewAction()
