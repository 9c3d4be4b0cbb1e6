/*
 * Detects faces in each camera frame with ML Kit in fast mode, with landmarks, classification and
 * contours. It keeps the face with the largest bounding box, maps that box from image to view
 * coordinates and hands the face and box to FaceGraphicView. When no face is found or detection
 * fails, it clears the hint and hides the check image through the view's camera listener. stop
 * closes the detector.
 */
package app.vision

import android.content.Context
import android.graphics.RectF
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import imagecapture.ImageAnalyzer
import imagecapture.ViewSize
import uz.myid.android.sdk.ui.component.FaceGraphicView

/**
 * Detects faces on image stream from the live camera.
 */
class FaceDetectionProcessor(
    context: Context,
    private val graphicView: FaceGraphicView
) : ImageAnalyzer(context) {

    /**
     * setMinFaceSize(0.1f) makes the detector skip faces smaller than a tenth of the image.
     */
    private val faceDetector = run {
        val options = FaceDetectorOptions.Builder()
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
            .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
            .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL)
            .setMinFaceSize(0.1f)
            .build()

        FaceDetection.getClient(options)
    }

    /**
     * Lazy, so the view's size is read on the first result and later size changes are not picked
     * up.
     */
    private val viewSize by lazy { ViewSize(graphicView.width, graphicView.height) }

    override fun detect(image: InputImage): Task<MutableList<Face>> {
        return faceDetector.process(image)
    }

    override fun onResult(results: Any, width: Float, height: Float) {
        results as MutableList<Face>

        // The largest area wins. For an empty list maxByOrNull gives null and the else branch
        // runs.
        val mainFace = results.maxByOrNull { it.boundingBox.width() * it.boundingBox.height() }

        if (mainFace != null) {
            val face = mainFace
            val viewBox = viewSize
            val viewWidth = viewBox.width?.toFloat() ?: 0f
            val viewHeight = viewBox.height?.toFloat() ?: 0f
            var dx = 0f
            var dy = 0f
            // Map the face box from image coordinates to view coordinates
            val scaleFactor = if (height <= 0f || width <= 0f) {
                // A zero or negative frame size yields an empty RectF instead of dividing by zero.
                RectF()
            } else {
                // Example: frame width 640, height 480 gives 0.75. A 1080x1920 view has ratio
                // 0.5625, which is not greater, so factor = 1920/640 = 3 and dx = (1920*0.75 -
                // 1080)/2 = 180.
                val aspectRatio = height / width
                var factor: Float
                // The frame's scaled extent overflows the view on one axis. Half of that overflow
                // becomes dx or dy and is subtracted from every mapped coordinate to centre the
                // box.
                if ((viewWidth / viewHeight) > aspectRatio) {
                    factor = viewWidth / height
                    dy = (viewWidth / aspectRatio - viewHeight) / 2
                } else {
                    factor = viewHeight / width
                    dx = (viewHeight * aspectRatio - viewWidth) / 2
                }
                // left and top start as the scaled, shifted centre; the RectF below subtracts half
                // the scaled size. Example: centre x 100, width 40, factor 3, dx 180 gives centre
                // 120, left 60 and right 180.
                val left = face.boundingBox.centerX() * factor - dx
                val top = face.boundingBox.centerY() * factor - dy
                val right = face.boundingBox.width() / 2f * factor + face.boundingBox.centerX() * factor - dx
                val bottom = face.boundingBox.height() / 2f * factor + face.boundingBox.centerY() * factor - dy
                val result = RectF(
                    left - face.boundingBox.width() / 2f * factor,
                    top - face.boundingBox.height() / 2f * factor,
                    right,
                    bottom
                )
                // Enlarge the box by 10% around its center
                val margin = 1f + 0.1f
                // Keeps the centre and multiplies width and height by 1.1, so a 120-wide box
                // becomes 132.
                RectF(
                    result.centerX() - result.width() * margin / 2,
                    result.centerY() - result.height() * margin / 2,
                    result.centerX() + result.width() * margin / 2,
                    result.centerY() + result.height() * margin / 2
                )
            }
            graphicView.onFaceDetected(face, scaleFactor)
        } else {
            // Same reset as onError: the hint is cleared and the check image hidden.
            graphicView.showHint(null, false)
            graphicView.cameraListener?.hideCheckImage()
        }
    }

    override fun onError(e: Throwable) {
        graphicView.showHint(null, false)
        graphicView.cameraListener?.hideCheckImage()
    }

    override fun stop() {
        executor.shutdown.set(true)
        processing = true
        faceDetector.close()
    }
}
