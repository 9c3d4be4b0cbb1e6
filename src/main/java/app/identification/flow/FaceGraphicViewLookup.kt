/*
 * Function object that looks up the FaceGraphicView on the identification screen by resource id on
 * every call, returning null when the layout lacks it.
 */
package app.identification.flow

import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.identification.IdentificationScreen
import uz.myid.android.sdk.ui.component.FaceGraphicView

class FaceGraphicViewLookup(
    private val screen: IdentificationScreen
) : () -> FaceGraphicView? {
    override fun invoke(): FaceGraphicView? {
        return screen.findViewById<FaceGraphicView>(R.id.faceGraphicView)
    }
}
