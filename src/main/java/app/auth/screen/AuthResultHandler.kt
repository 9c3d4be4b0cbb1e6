package app.auth.screen

import androidx.activity.result.ActivityResult
import uz.myid.android.sdk.presentation.auth.AuthScreen

class AuthResultHandler(private val screen: AuthScreen) :
        (ActivityResult) -> Unit {

    override fun invoke(result: ActivityResult) {
        // Only these result codes end the auth flow and are passed back to the caller
        when (result.resultCode) {
            100,
            102,
            20,
            103 -> {
                // setResult must come before finish, or the caller receives the default result
                // instead.
                screen.setResult(result.resultCode, result.data)
                screen.finish()
            }
        }
    }
}
