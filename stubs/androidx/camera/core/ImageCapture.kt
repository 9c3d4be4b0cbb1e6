// Stand-in for CameraX's androidx.camera.core.ImageCapture (the camera is a device): takePicture
// encodes the frame the lens sees now (the run's image files, CameraFrames) as a JPEG ImageProxy
// and hands it to the callback on the given executor; with no frame in view it reports an error.
package androidx.camera.core

import android.util.Size
import java.util.concurrent.Executor

class ImageCapture private constructor(private val jpegQuality: Int) : UseCase() {

    abstract class OnImageCapturedCallback {
        open fun onCaptureSuccess(image: ImageProxy) {}
        open fun onError(exception: ImageCaptureException) {}
    }

    fun takePicture(executor: Executor, callback: OnImageCapturedCallback) {
        val frame = lens?.invoke()
        if (frame == null) {
            executor.execute { callback.onError(ImageCaptureException("No camera frame in view")) }
            return
        }
        // Unlike CameraX, the picture is the frame in view re-encoded at the set quality, at the
        // file's size.
        val image = frame.toImageProxy(frame.encode(jpegQuality))
        executor.execute { callback.onCaptureSuccess(image) }
    }

    class Builder {
        private var captureMode = CAPTURE_MODE_MINIMIZE_LATENCY
        private var jpegQuality: Int? = null

        fun setCaptureMode(captureMode: Int) = apply { this.captureMode = captureMode }

        /** The lens has one size, its file's: the requested resolution changes nothing. */
        @Suppress("UNUSED_PARAMETER")
        fun setTargetResolution(resolution: Size) = this

        fun setJpegQuality(jpegQuality: Int) = apply { this.jpegQuality = jpegQuality }

        // As in CameraX: without a set quality, 100 for the best pictures, else 95.
        fun build() = ImageCapture(jpegQuality ?: if (captureMode == CAPTURE_MODE_MAXIMIZE_QUALITY) 100 else 95)
    }

    companion object {
        const val CAPTURE_MODE_MAXIMIZE_QUALITY = 0
        const val CAPTURE_MODE_MINIMIZE_LATENCY = 1
    }
}
