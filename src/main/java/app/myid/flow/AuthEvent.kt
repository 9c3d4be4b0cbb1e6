/*
 * The host implements all three methods, one for each outcome: success, error or cancel.
 */
package app.myid.flow

/**
 * The host's listener for the flow's result, called by [MyIdLauncher.listenForResult].
 */
interface AuthEvent {
    fun onSuccess(result: MyIdResult)

    fun onError(error: MyIdError)

    fun onCancel()
}
