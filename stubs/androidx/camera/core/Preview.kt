// Stand-in for CameraX's androidx.camera.core.Preview (the camera is a device): shows each frame
// the lens sees (the run's image files, CameraFrames) on its surface provider, a PreviewView.
package androidx.camera.core

import android.graphics.Bitmap

class Preview private constructor() : UseCase() {
    private var surfaceProvider: SurfaceProvider? = null

    /**
     * CameraX's provider answers onSurfaceRequested; this one just gets each frame's Bitmap.
     */
    fun interface SurfaceProvider {
        fun show(frame: Bitmap)
    }

    fun setSurfaceProvider(surfaceProvider: SurfaceProvider?) {
        this.surfaceProvider = surfaceProvider
    }

    override fun onFrame(frame: Frame) {
        surfaceProvider?.show(frame.bitmap)
    }

    class Builder {
        /** The lens has one size and shape, its file's: the requested ratio changes nothing. */
        @Suppress("UNUSED_PARAMETER")
        fun setTargetAspectRatio(aspectRatio: Int) = this

        fun build() = Preview()
    }
}
