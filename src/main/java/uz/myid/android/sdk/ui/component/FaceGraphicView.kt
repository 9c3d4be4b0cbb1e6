/*
 * Provides an overlay for a face liveness scan. A frame view and an oval view are stacked in a
 * FrameLayout, and face detections restart the oval at most once every 500 ms. showHint resets
 * progress on failure, sends a message with the current progress to the camera listener, and marks
 * the oval as succeeded or not. Setting a listener immediately pushes the default hint with
 * progress at zero, then hides the check image. Companion checks test the eye-open probabilities
 * and the head pose of a FaceData.
 */
package uz.myid.android.sdk.ui.component

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import app.vision.FaceCameraListener
import config.AppConfig
import detection.FaceDetector
import face.FaceData
import java.util.Timer
import app.util.createMatchParentLayoutParams
import viewfactory.FaceFrameView
import viewfactory.FaceResultCallback
import viewfactory.OvalViewFactory

//  LIVENESS SCAN PAGE: FaceGraphicView
//  Tiriklik skaningi uchun overlay komponent.
class FaceGraphicView(
    context: Context,
    attributeSet: AttributeSet?
) : FrameLayout(context, attributeSet) {

    private var timer: Timer? = null
    /**
     * The oval is first read in init, where it is added after the frame, so it lies above the
     * frame.
     */
    private val ovalView by lazy { OvalViewFactory(this).invoke() }
    /**
     * Progress resets to INITIAL_VALUE whenever showHint gets success false. It is passed both to
     * the oval and to the listener's message.
     */
    internal var progress = INITIAL_VALUE
    private var lastUpdateTime = 0L
    private var running = false
    internal var cameraListener: FaceCameraListener? = null
    private var faceDetector: FaceDetector? = null

    // Konstruktor: overlay va statik ellips viewni joylab olish
    init {
        val frameView = FaceFrameView(context)
        frameView.layoutParams = createMatchParentLayoutParams(frameView.context)
        removeAllViews()
        addView(frameView)
        addView(ovalView)
    }

    // Yuz detectda chaqiriladi, ellipsni vaqt bo‘yicha cheklab yangilaydi
    fun onFaceDetected(
        face: FaceData,
        detectionBox: RectF
    ) {
        val now = System.currentTimeMillis()
        val minIntervalMs = 500L
        // This throttles updates. With lastUpdateTime at 1000, a call at 1300 returns, while a
        // call at 1500 or later proceeds and records the new time. The first call always passes
        // because lastUpdateTime starts at 0.
        if ((now - lastUpdateTime) < minIntervalMs) return
        lastUpdateTime = now

        // The oval is driven by the detection box and the current progress. Its callback receives
        // this view and the detected face.
        ovalView.start(
            detectionBox, progress,
            callback = FaceResultCallback(this, face)
        )
    }

    // Statusni va ellipsni boshqarish uchun
    fun showHint(result: String?, success: Boolean) {
        try {
            // Only a failure cancels the timer and clears progress; a success leaves both
            // unchanged.
            if (!success) {
                timer?.cancel()
                timer?.purge()
                progress = INITIAL_VALUE
                running = false
            }
        } catch (ignored: Throwable) {
            progress = INITIAL_VALUE
            running = false
        }

        // A null result falls back to a default hint chosen by the configured locale language:
        // English for "en", Russian for "ru", and Uzbek for any other value.
        cameraListener?.showMessage(
            result ?: when (AppConfig.locale.language) {
                "en" -> "Make sure your face is in the dedicated space"
                "ru" -> "Убедитесь, что Ваше лицо находится в выделенном пространстве"
                else -> "Sizning yuzingiz belgilangan maydon ichida bo'lishini ta'minlang"
            },
            progress
        )
        ovalView.setSucceeded(success)
    }
    // Listenerni o‘rnatadi, boshlang‘ich holatni ko‘rsatadi va tayyorligini bildiradi
    fun setCameraListener(listener: FaceCameraListener) {
        cameraListener = listener
        // Every newly set listener first gets the default hint with progress reset to 0, and only
        // then hideCheckImage.
        showHint(null, false)
        cameraListener?.hideCheckImage()
    }

    // Yordamchi funksiyalar
    companion object {
        const val INITIAL_VALUE = 0

        /**
         * A missing probability counts as 0, so that eye is treated as closed. A value of exactly
         * 0.5 counts as open.
         */
        @JvmStatic
        fun isRightEyeOpen(view: FaceGraphicView, face: FaceData) =
            (face.rightEyeOpenProbability() ?: 0f) >= 0.50f  // 0.5 = 50%

        @JvmStatic
        fun isLeftEyeOpen(view: FaceGraphicView, face: FaceData) =
            (face.leftEyeOpenProbability() ?: 0f) >= 0.50f  // 0.5 = 50%

        /**
         * All three angles must lie within -12 to 12 inclusive. A single angle outside that range
         * fails the whole check.
         */
        @JvmStatic
        fun isHeadPoseValid(view: FaceGraphicView, face: FaceData) =
            face.yaw() in -12f..12f &&
                    face.pitch() in -12f..12f &&
                    face.roll() in -12f..12f
    }
}
