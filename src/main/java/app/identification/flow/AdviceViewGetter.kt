/*
 * Looks up the screen's adviceView by id on every call, without caching, as a function returning
 * AdviceView.
 */
package app.identification.flow

import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.identification.IdentificationScreen
import uz.myid.android.sdk.ui.component.AdviceView

class AdviceViewGetter(
    private val screen: IdentificationScreen
) : () -> AdviceView {
    
    override fun invoke(): AdviceView {
        return screen.findViewById(R.id.adviceView)
    }
}
