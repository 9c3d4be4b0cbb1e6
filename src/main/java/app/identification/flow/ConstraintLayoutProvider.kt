/*
 * Supplies the screen's root ConstraintLayout as a no-argument function, looking it up by view ID
 * on every call.
 */
package app.identification.flow

import androidx.constraintlayout.widget.ConstraintLayout
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

class ConstraintLayoutProvider(private val screen: IdentificationScreen) : Function0<ConstraintLayout> {
    override fun invoke(): ConstraintLayout {
        return screen.findViewById(R.id.constraintLayout)
    }
}
