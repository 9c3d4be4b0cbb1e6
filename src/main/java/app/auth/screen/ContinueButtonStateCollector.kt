/*
 * Keeps the continue button in step with the view model: each emitted state sets its clickable,
 * enabled, focusable and long-clickable flags together.
 */
package app.auth.screen

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import uz.myid.android.sdk.presentation.auth.AuthScreen

internal class ContinueButtonStateCollector(
    private val screen: AuthScreen
) {

    suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the calling coroutine is cancelled.
        screen.viewModel.state.collectLatest { state ->
            screen.btnContinue.run {
                isClickable = state.enabled
                isEnabled = state.enabled
                isFocusable = state.enabled
                isLongClickable = state.enabled
            }
        }
    }
}
