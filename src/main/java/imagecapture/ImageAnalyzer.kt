/*
 * Base for frame analyzers. analyze takes a camera frame, records its size and hands it to the
 * subclass's detect. The task's success or failure is routed to onResult or onError on the main
 * thread through a cancellable executor. The frame is closed once the task completes, whatever the
 * outcome.
 */
package imagecapture

import android.app.ActivityManager
import android.content.Context
import androidx.camera.core.ImageProxy
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import com.google.mlkit.vision.common.InputImage

abstract class ImageAnalyzer(context: Context) {

    init {
        // The cast fails when the activity service is unavailable
        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    }

    protected val executor: CancellableExecutor =
        CancellableExecutor(
            TaskExecutors.MAIN_THREAD
        )

    abstract fun onResult(results: Any, imageWidth: Float, imageHeight: Float)
    protected abstract fun onError(e: Throwable)
    abstract fun detect(image: InputImage): Task<out Any>
    abstract fun stop()

    protected var processing: Boolean = false

    private fun setUpListeners(detection: Task<out Any>): Task<out Any> {
        val resultForwarder: (Any?) -> Unit = ResultForwarder(this)
        return detection
            .addOnSuccessListener(executor, resultForwarder)
            .addOnFailureListener(executor, this::onFailure)
    }

    private fun onFailure(e: Exception) {
        this.onError(e)
    }

    var height: Float = 0F
    var width: Float = 0F

    fun analyze(image: ImageProxy) {
        if (this.processing) return

        // Kept on the instance so that ResultForwarder can pass them to onResult when the
        // detection task succeeds.
        width = image.width.toFloat()
        height = image.height.toFloat()

        // The !! throws if the proxy holds no media image.
        val inputImage = InputImage.fromMediaImage(image.image!!, image.imageInfo.rotationDegrees)

        this.setUpListeners(this.detect(inputImage)).addOnCompleteListener {
            image.close()
        }
    }
}
