/*
 * Shows the front camera preview, runs face detection on its frames, and takes one full-quality
 * photo when the detector calls captureFace through FaceCameraListener. onCreate builds the layout
 * and observes CameraViewModel's camera provider, and each onResume requests the camera permission
 * again, with the result going to HandleFaceResultCallback. bindCamera then attaches preview,
 * analysis and capture to this activity's lifecycle, in that order. The isFinished flag is shared
 * by the listener methods and latches after the first capture. The preview, advice and loading
 * panels are switched by hiding the other two.
 */
package uz.myid.android.sdk.presentation.identification

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.camera.lifecycle.ProcessCameraProvider
import config.AppConfig
import detector.DetectorException
import uikit.onClick as click
import uikit.configureSystemBars
import uikit.configureWindow
import uikit.drawableTop
import uikit.hide
import uikit.isShowing
import uikit.notifyFaceConfirmed
import uikit.prepareWindow
import uikit.registerPermissionLauncher
import uikit.setTextHighlighting
import uikit.show
import app.identification.flow.DefaultCameraLensProvider
import app.identification.flow.FaceDetectionStateListener
import app.identification.flow.FaceCaptureCallback
import app.identification.flow.HandleFaceResultCallback
import app.identification.flow.LiveDataObserverAdapter
import app.identification.flow.ShowFaceDetectionErrorAction
import model.CameraShape
import uz.myid.android.sdk.R
import uz.myid.android.sdk.ui.component.AdviceView
import uz.myid.android.sdk.ui.component.FaceGraphicView
import uz.myid.android.sdk.ui.component.LoadingView
import imagecapture.CameraViewModel
import app.vision.FaceCameraListener
import app.vision.FaceDetectionProcessor

class FaceDetectionScreen : AppCompatActivity(), FaceCameraListener {

    /**
     * Use cases are kept so that each one can be unbound before it is rebuilt on a later resume.
     */
    private var preview: Preview? = null
    private var imageAnalysis: ImageAnalysis? = null
    private var imageCapture: ImageCapture? = null
    /**
     * Stays null until something outside this class sets it, and both bind methods return without
     * doing anything while it is null.
     */
    internal var cameraProvider: ProcessCameraProvider? = null
    private var faceDetector: FaceDetectionProcessor? = null
    /**
     * Latch set by captureFace and cleared only in onCreate, so later detector messages and
     * capture requests are ignored for the rest of this activity instance.
     */
    private var isFinished: Boolean = false

    private val btnBack by lazy { findViewById<ImageButton>(R.id.btnBack) }
    private val imgOrgLogo by lazy { findViewById<ImageView>(R.id.imgOrgLogo) }
    private val tvMessage by lazy { findViewById<TextView>(R.id.tvMessage) }
    private val previewView by lazy { findViewById<PreviewView>(R.id.previewView) }
    private val graphicView by lazy { findViewById<FaceGraphicView>(R.id.graphicView) }
    private val imgCheck by lazy { findViewById<ImageView>(R.id.imgCheck) }
    private val contentPreview by lazy { findViewById<ConstraintLayout>(R.id.contentPreview) }
    private val contentAdvice by lazy { findViewById<AdviceView>(R.id.contentAdvice) }
    private val contentLoading by lazy { findViewById<LoadingView>(R.id.contentLoading) }
    /**
     * The lens choice comes from DefaultCameraLensProvider on first access, and the same selector
     * is reused for all three bindings.
     */
    private val cameraSelector by lazy(DefaultCameraLensProvider)

    /**
     * Falls back to an empty string when no support phone is configured, so the advice call line
     * then shows only its label text.
     */
    internal val callLabel by lazy { AppConfig.organizationDetails.supportPhone() ?: "" }

    /**
     * Created as a property initializer, so the launcher already exists when onResume first calls
     * launch.
     */
    private val permissionLauncher = registerPermissionLauncher(HandleFaceResultCallback(this))

    /**
     * unbindAll clears everything from an earlier resume, and then each use case gets its own
     * bindToLifecycle call. A failed bind is only printed, and the remaining use cases are still
     * attempted.
     */
    internal fun bindCamera() {
        val cameraProvider = cameraProvider ?: return
        cameraProvider.unbindAll()
        cameraProvider.let { provider ->
            preview?.let { provider.unbind(it) }
            // 0 is CameraX's 4:3 aspect ratio constant.
            preview = Preview.Builder().setTargetAspectRatio(0).build()
            preview?.setSurfaceProvider(previewView.surfaceProvider)
            runCatching {
                provider.bindToLifecycle(
                    /* lifecycleOwner = */ this,
                    /* cameraSelector = */ cameraSelector,
                    /* ...useCases = */ preview
                )
            }.onFailure { it.printStackTrace() }
        }
        // Analysis is bound between preview and capture, so the detector starts after the preview
        // surface is attached.
        bindFaceAnalysis()
        cameraProvider.let { provider ->
            imageCapture?.let { provider.unbind(it) }
            // Capture favors quality over latency, with JPEG quality 100 and the target resolution
            // taken from AppConfig.
            imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .setTargetResolution(AppConfig.captureResolution(this))
                .setJpegQuality(100)
                .build()
            runCatching {
                provider.bindToLifecycle(
                    /* lifecycleOwner = */ this,
                    /* cameraSelector = */ cameraSelector,
                    /* ...useCases = */ imageCapture
                )
            }.onFailure { it.printStackTrace() }
        }
    }

    /**
     * Runs on every resume, so the permission check and camera binding repeat after each return to
     * the screen. A grant binds the camera and a refusal closes the screen with 102.
     */
    override fun onResume() {
        super.onResume()
        permissionLauncher.launch(Manifest.permission.CAMERA)
    }

    /**
     * The old detector is stopped before a new one is built. If the constructor throws, the method
     * returns before the assignment, so faceDetector keeps the stopped instance and no analysis is
     * bound.
     */
    private fun bindFaceAnalysis() {
        val cameraProvider = cameraProvider ?: return
        imageAnalysis?.let { cameraProvider.unbind(it) }
        faceDetector?.stop()
        faceDetector =
            runCatching { FaceDetectionProcessor(this, graphicView) }
                .getOrElse { return }

        imageAnalysis = ImageAnalysis.Builder()
            .setTargetAspectRatio(0)
            .build()

        // The main executor runs analysis on the UI thread, which is also the thread captureFace
        // uses when it sets isFinished.
        imageAnalysis?.setAnalyzer(
            ContextCompat.getMainExecutor(this),
            ::onImageAnalyzed
        )

        runCatching {
            cameraProvider.bindToLifecycle(
                /* lifecycleOwner = */ this,
                /* cameraSelector = */ cameraSelector,
                /* ...useCases = */ imageAnalysis
            )
        }.onFailure { it.printStackTrace() }
    }

    /**
     * Only DetectorException is caught and printed here, and any other exception from analyze
     * propagates.
     */
    private fun onImageAnalyzed(image: ImageProxy) {
        try {
            faceDetector?.analyze(image)
        } catch (e: DetectorException) {
            e.printStackTrace()
        }
    }

    /**
     * Detection stops while the screen is hidden. The next onResume repeats the permission
     * request, and a grant rebinds the camera with a fresh detector.
     */
    override fun onPause() {
        super.onPause()
        faceDetector?.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        faceDetector?.stop()
    }

    /**
     * The call order is prepareWindow before setContentView, and the window and system bar setup
     * after it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prepareWindow()
        setContentView(R.layout.faceDetectionScreen)
        requestedOrientation = AppConfig.screenOrientation()
        configureWindow()
        configureSystemBars()

        // Determine the aspect ratio string and update layout parameters of preview and graphic views
        val ratioStr = if (AppConfig.cameraShape == CameraShape.ELLIPSE) "3:4" else "1:1"
        (previewView.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = ratioStr
        (graphicView.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = ratioStr

        // Initialize the screen
        isFinished = false
        contentLoading.hide()
        contentAdvice.hide()
        contentPreview.show()

        // Load organization logo from local resource
        if (AppConfig.organizationDetails.logo() != null) {
            imgOrgLogo.setImageResource(AppConfig.organizationDetails.logo()!!)
            imgOrgLogo.show()
        } else {
            imgOrgLogo.hide()
        }

        graphicView.setCameraListener(this)

        btnBack.click { finish() }

        // Initialize the advice screen actions
        contentAdvice.run {
            callLayout.click(ShowFaceDetectionErrorAction(this@FaceDetectionScreen))
            buttonTryAgain.click { resetFaceDetection() }
            buttonExit.click { finish() }
        }

        // Observe the view model's state
        ViewModelProvider(
            /* owner = */ this,
            /* factory = */ ViewModelProvider
                .AndroidViewModelFactory
                .getInstance(
                    /* application = */ application
                )
        )[CameraViewModel::class.java]
            .getCameraProvider()?.observe(this, LiveDataObserverAdapter(FaceDetectionStateListener(this)))
    }

    override fun showMessage(message: String, code: Int) {
        if (isFinished) {
            // Do not update the message if the screen is finished
            return
        }
        tvMessage.text = message
        // Any positive code shows the check mark, and only code 1 also triggers
        // notifyFaceConfirmed. For example, code 2 shows the check without the notification, and 0
        // or a negative code hides it.
        imgCheck.isShowing = code > 0
        if (code == 1) notifyFaceConfirmed()
    }

    override fun hideCheckImage() {
        imgCheck.hide()
    }

    /**
     * Runs at most once per instance because of the isFinished guard. Detection stops before the
     * loading panel appears, so no further hints or messages replace it.
     */
    override fun captureFace() {
        if (isFinished) return
        isFinished = true

        faceDetector?.stop()

        graphicView.apply {
            showHint(null, false)
            // The graphic view's listener is this activity, set in onCreate, so this calls back
            // into hideCheckImage.
            cameraListener?.hideCheckImage()
        }

        // English and Russian have their own strings, and any other language gets the third
        // string.
        contentLoading.setMessage(when (AppConfig.locale.language) {
            "en" -> "Capturing photo"
            "ru" -> "Съемка фото"
            else -> "Suratga olinmoqda"
        })
        contentPreview.hide()
        contentAdvice.hide()
        contentLoading.show()

        // The result goes to FaceCaptureCallback on the main executor. If imageCapture is null, no
        // picture is taken.
        imageCapture?.takePicture(
            ContextCompat.getMainExecutor(this),
            FaceCaptureCallback(this)
        )
    }

    /**
     * "Try again" only finishes the activity, which ends the screen in the same way as the exit
     * and back buttons.
     */
    private fun resetFaceDetection() {
        this@FaceDetectionScreen.finish()
    }

    /**
     * Replaces the preview and loading panels with the advice panel, offering "try again" instead
     * of exit. Each advice line is hidden when its text is empty, but all three strings here are
     * non-empty in every language, so all three lines are shown.
     */
    internal fun showAdvice() {
        contentPreview.hide()
        contentLoading.hide()
        contentAdvice.apply {
            adviceGuide.show()
            buttonExit.hide()
            buttonTryAgain.show()

            adviceImage.setImageResource(R.drawable.adviceBlurryImage)

            val adviceTitle = when (AppConfig.locale.language) {
                "en" -> "Bad or blurry image"
                "ru" -> "Размытая фотография"
                else -> "Sur'atning sifati past yoki sur'at xira"
            }
            val adviceOne = when (AppConfig.locale.language) {
                "en" -> "Wipe the front camera of your device"
                "ru" -> "Протрите фронтальную камеру Вашего девайса"
                else -> "Qurilmangizning old kamerasi tiniqligiga ishonch hosil qiling (old kamerani artib qo'ying)"
            }
            val adviceTwo = when (AppConfig.locale.language) {
                "en" -> "Hold your device at face level"
                "ru" -> "Держите Ваш девайс на уровне лица"
                else -> "Smartfoningizni yuzingiz balandligida saqlang"
            }
            val adviceThree = when (AppConfig.locale.language) {
                "en" -> "Make sure the room is well lit, otherwise go to a window or walk into a more lit room"
                "ru" -> "Убедитесь, что помещение достаточно освещенное, в ином случае подойдите к окну или пройдите в более освещенное помещение"
                else -> "Xona yetarlicha yoritilganligiga ishonch hosil qiling, aks holda yorug' xonaga o'ting"
            }

            val drawableOne = R.drawable.adviceFirstIcon
            val drawableTwo = R.drawable.adviceSecondIcon
            val drawableThree = R.drawable.adviceThirdIcon

            this.adviceTitle.text = adviceTitle
            this.adviceFirst.text = adviceOne
            this.adviceFirst.drawableTop(drawableOne)
            this.adviceFirst.isShowing = adviceOne.isNotEmpty()

            this.adviceSecond.text = adviceTwo
            this.adviceSecond.drawableTop(drawableTwo)
            this.adviceSecond.isShowing = adviceTwo.isNotEmpty()

            this.adviceThird.text = adviceThree
            this.adviceThird.drawableTop(drawableThree)
            this.adviceThird.isShowing = adviceThree.isNotEmpty()

            // The label is followed by callLabel, and callLabel is passed as the part to
            // highlight. With no support phone, both the appended text and the highlighted part
            // are empty.
            this.callMessage.setTextHighlighting(
                "${
                    when (AppConfig.locale.language) {
                        "en" -> "Customer Service "
                        "ru" -> "Служба поддержки пользователей "
                        else -> "Mijozlarga xizmat ko'rsatish "
                    }
                }$callLabel",
                callLabel
            )

            // Set explicitly as well as through the panel's own show and hide calls, so the advice
            // panel ends visible.
            this.visibility = View.VISIBLE
        }
    }

    companion object {
        @JvmField
        val DEFAULT_FLAG = 0
    }
}
