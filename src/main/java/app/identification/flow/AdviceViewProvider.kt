package app.identification.flow

import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen
import uz.myid.android.sdk.ui.component.AdviceView

internal class AdviceViewProvider(private val screen: FaceDetectionScreen) : () -> AdviceView? {

    /**
     * Returns the `AdviceView` of the `FaceDetectionScreen`, obtained by resource id.
     */
    override fun invoke(): AdviceView? {
        // The result is null until a layout containing contentAdvice is set on the screen.
        return screen.findViewById<AdviceView>(R.id.contentAdvice)
    }


}
