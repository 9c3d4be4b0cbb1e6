// Stand-in for CameraX's androidx.camera.core.UseCase (the camera is a device): what a camera
// bound by ProcessCameraProvider feeds with the frames its lens sees (CameraFrames).
package androidx.camera.core

abstract class UseCase {
    /** The frames in view while the use case is bound to a started camera, else null. */
    internal var lens: (() -> Frame?)? = null

    /** Called on the main thread with each frame the lens moves on to. */
    internal open fun onFrame(frame: Frame) {}

    /** False while the use case still holds a frame and the lens must wait for it. */
    internal open val ready: Boolean get() = true
}
