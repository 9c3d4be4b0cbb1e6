/*
 * Looks up the contentLoading view in the face detection screen on every call, as a function
 * returning LoadingView.
 */
package app.identification.flow

import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen
import uz.myid.android.sdk.ui.component.LoadingView

class FaceLoadingViewGetter(
    private val screen: FaceDetectionScreen
) : () -> LoadingView {
    
    override fun invoke(): LoadingView {
        return screen.findViewById(R.id.contentLoading)
    }
}
