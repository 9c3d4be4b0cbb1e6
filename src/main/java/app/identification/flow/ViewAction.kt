package app.identification.flow

/**
 * What the screen asks of IdentificationViewModel.onEvent.
 */
sealed class ViewAction

/** The captured photo (and the reCAPTCHA token when there is one) to send. */
typealias Base64Event = SetBase64

data class StartCountdown(val durationMillis: Long) : ViewAction()

/** Resets the countdown. */
object IdleState : ViewAction()

/** Clears the error of the state. */
object ClearError : ViewAction()

/** Loads the session settings (the recaptcha flag). */
object StartSession : ViewAction()
