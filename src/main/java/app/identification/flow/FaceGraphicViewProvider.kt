/*
 * Supplies the face detection screen's FaceGraphicView as a no-argument function, finding it by
 * view ID on each call.
 */
package app.identification.flow

import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen
import uz.myid.android.sdk.ui.component.FaceGraphicView

class FaceGraphicViewProvider(private val screen: FaceDetectionScreen) : Function0<FaceGraphicView> {
    override fun invoke(): FaceGraphicView {
        return screen.findViewById(R.id.graphicView)
    }
}
