/*
 * Applies each IdentificationState from the ViewModel to the identification screen: loading text
 * and views, errors, finishing with a result, and the frc flag. The checks are independent, so a
 * single state can trigger several of them. collectLatest cancels an unfinished block when a newer
 * state arrives.
 */
package app.identification.flow

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import config.AppConfig
import app.myid.flow.MyIdResult
import uikit.hide
import uikit.show
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

class ObserveStateLauncher(
    private val viewModel: IdentificationViewModel,
    private val screen: IdentificationScreen
) {
    
    suspend fun run() {
        viewModel.state.collectLatest { uiState: IdentificationState ->
            // Update loading message
            screen.contentLoading.value.setMessage(uiState.loadingMessage)

            // Show loading UI
            if (uiState.loading) {
                // The views hidden here are not shown again when loading turns false.
                screen.contentPreview.value.hide()
                screen.adviceView.hide()
                screen.contentLoading.value.show()
            }

            // Handle errors
            if (uiState.exception != null) {
                screen.handleResult(uiState.exception)
            }

            // Handle success
            if (uiState.succeeded) {
                val response = uiState.response
                // A result is recorded only when the response carries a code. In that case
                // AppConfig.result takes its code and comparison, and the screen returns result
                // code 100 before it finishes.
                if (response?.code != null) {
                    val resultCode = response.code
                    AppConfig.result = MyIdResult(
                        resultCode.code,
                        resultCode.comparison
                    )
                    
                    screen.setResult(100, Intent())
                    screen.finish()
                } else if (screen.isActive) {
                    screen.finish()
                }
            }

            // Handle the frc flag
            val recaptchaEnabled = uiState.frc
            if (recaptchaEnabled != null) {
                screen.isReady = recaptchaEnabled
                if (recaptchaEnabled) {
                    // This is launched in the screen's lifecycleScope, so a newer state cancelling
                    // the collector block does not cancel it.
                    screen.lifecycleScope.launch {  
                        InitRecaptchaCoroutine(screen).run()
                    }
                } else {
                    screen.resetUi()
                }
            }
        }
    }
}
