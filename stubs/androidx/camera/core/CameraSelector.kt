// Stand-in for CameraX's androidx.camera.core.CameraSelector (the camera is a device): names the
// front or back lens; both see the run's image files (CameraFrames).
package androidx.camera.core

class CameraSelector private constructor() {
    companion object {
        @JvmField
        val DEFAULT_FRONT_CAMERA = CameraSelector()

        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector()
    }
}
