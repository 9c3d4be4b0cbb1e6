package uz.myid.android.sdk.presentation.identification

import android.Manifest
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.identification.flow.AdviceViewGetter
import app.identification.flow.CaptureButtonProvider
import app.identification.flow.ConstraintLayoutProvider
import app.identification.flow.DefaultCameraSelectorProvider
import app.identification.flow.FaceGraphicViewLookup
import app.identification.flow.FinishIdentificationAction
import app.identification.flow.FinishIfRequestedAction
import app.identification.flow.HandleResultCallback
import app.identification.flow.IdentificationStateListener
import app.identification.flow.IdentificationViewModel
import app.identification.flow.IdentificationCaptureCallback
import app.identification.flow.ObserveStateLauncher
import app.identification.flow.PreviewImageGetter
import app.identification.flow.PreviewImageProvider
import app.identification.flow.PreviewViewProvider
import app.identification.flow.ScreenResetAction
import app.identification.flow.SensorChangeCoroutine
import app.identification.flow.SensorManagerProvider
import app.identification.flow.SetPassportData
import app.identification.flow.ShowScreenMessageAction
import app.identification.flow.StartSession
import app.identification.flow.TextViewProvider
import app.myid.flow.MyIdError
import app.util.DeviceUtils
import app.vision.FaceCameraListener
import app.vision.FaceDetectionProcessor
import callbacks.ResultObserver
import com.google.android.recaptcha.RecaptchaClient
import config.AppConfig
import detector.DetectorException
import imagecapture.CameraViewModel
import kotlinx.coroutines.launch
import model.CameraShape
import uikit.configureSystemBars
import uikit.configureWindow
import uikit.hide
import uikit.isShowing
import uikit.notifyFaceConfirmed
import uikit.onClick as click
import uikit.prepareWindow
import uikit.registerPermissionLauncher
import uikit.show
import uz.myid.android.sdk.R
import uz.myid.android.sdk.ui.component.LoadingView

class IdentificationScreen : AppCompatActivity(), FaceCameraListener, SensorEventListener {

    private var preview: Preview? = null
    private var imageAnalysis: ImageAnalysis? = null
    private var imageCapture: ImageCapture? = null
    var cameraProvider: ProcessCameraProvider? = null
    private var faceDetector: FaceDetectionProcessor? = null
    private var isFinished: Boolean = false

    // The session asks for a reCAPTCHA token with the photo (its frc flag); the client makes it.
    var isReady: Boolean = false
    var recaptchaClient: RecaptchaClient? = null

    // How often the sensor's values changed while the screen was shown; sent with the photo.
    var sensorCounter: Int = 0
    var sensorValues: FloatArray? = null

    val isActive: Boolean get() = !isFinishing

    private val btnBack by lazy(CaptureButtonProvider(this))
    private val imgOrgLogo by lazy(PreviewImageProvider(this))
    private val tvMessage by lazy(TextViewProvider(this))
    private val previewView by lazy(PreviewViewProvider(this))
    private val graphicView by lazy(FaceGraphicViewLookup(this))
    private val imgCheck by lazy(PreviewImageGetter(this))
    val contentPreview = lazy(ConstraintLayoutProvider(this))
    val adviceView by lazy(AdviceViewGetter(this))
    val contentLoading = lazy { findViewById<LoadingView>(R.id.loadingView) }
    private val sensorManager by lazy(SensorManagerProvider(this))
    private val cameraSelector by lazy(DefaultCameraSelectorProvider)

    val supportPhone = lazy { AppConfig.organizationDetails.supportPhone() ?: "" }

    // The error a failed capture ends with.
    val fallbackState = lazy {
        MyIdError(when (AppConfig.locale.language) {
            "en" -> "Bad or blurry image"
            "ru" -> "Размытая фотография"
            else -> "Sur'atning sifati past yoki sur'at xira"
        }, 20)
    }

    val viewModel by viewModels<IdentificationViewModel>()

    val permissionLauncher = registerPermissionLauncher(HandleResultCallback(this))

    fun bindCamera() {
        // Without a provider nothing is bound; the provider's arrival binds again.
        val cameraProvider = cameraProvider ?: return
        cameraProvider.unbindAll()
        preview = Preview.Builder().setTargetAspectRatio(0).build()
        preview?.setSurfaceProvider(previewView?.surfaceProvider)
        runCatching {
            cameraProvider.bindToLifecycle(this, cameraSelector, preview)
        }.onFailure { it.printStackTrace() }
        bindFaceAnalysis()
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .setTargetResolution(AppConfig.captureResolution(this))
            .setJpegQuality(100)
            .build()
        runCatching {
            cameraProvider.bindToLifecycle(this, cameraSelector, imageCapture)
        }.onFailure { it.printStackTrace() }
    }

    private fun bindFaceAnalysis() {
        val cameraProvider = cameraProvider ?: return
        faceDetector?.stop()
        faceDetector = runCatching { FaceDetectionProcessor(this, graphicView!!) }.getOrElse { return }
        imageAnalysis = ImageAnalysis.Builder().setTargetAspectRatio(0).build()
        imageAnalysis?.setAnalyzer(ContextCompat.getMainExecutor(this), ::onImageAnalyzed)
        runCatching {
            cameraProvider.bindToLifecycle(this, cameraSelector, imageAnalysis)
        }.onFailure { it.printStackTrace() }
    }

    private fun onImageAnalyzed(image: ImageProxy) {
        // Frames wait for the oval on screen: the processor measures it once, at its first face.
        if (graphicView?.isShown != true || graphicView?.width == 0) return image.close()
        try {
            faceDetector?.analyze(image)
        } catch (e: DetectorException) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        permissionLauncher.launch(Manifest.permission.CAMERA)
        sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
            sensorManager?.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    override fun onPause() {
        super.onPause()
        sensorManager?.unregisterListener(this)
        faceDetector?.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        faceDetector?.stop()
    }

    override fun onSensorChanged(event: SensorEvent) {
        lifecycleScope.launch(block = SensorChangeCoroutine(event, this))
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prepareWindow()
        setContentView(R.layout.identification_screen)
        requestedOrientation = AppConfig.screenOrientation()
        configureWindow()
        configureSystemBars()

        // Client ID, hash and hash ID are checked in that order; the first empty one ends the
        // screen with 103 and its message.
        if (AppConfig.clientId.isEmpty()) {
            finishWithError(when (AppConfig.locale.language) {
                "en" -> "Client ID should not be empty"
                "ru" -> "Укажите идентификатор клиента"
                else -> "Mijoz identifikatorini kiriting"
            })
            return
        }
        if (AppConfig.clientHash.isEmpty()) {
            finishWithError(when (AppConfig.locale.language) {
                "en" -> "Client Hash should not be empty"
                "ru" -> "Укажите Client Hash"
                else -> "Client Hash-ni kiriting"
            })
            return
        }
        if (AppConfig.clientHashId.isEmpty()) {
            finishWithError(when (AppConfig.locale.language) {
                "en" -> "Client Hash ID should not be empty"
                "ru" -> "Укажите Client Hash Id"
                else -> "Client Hash ID-ni kiriting"
            })
            return
        }

        val ratioStr = if (AppConfig.cameraShape == CameraShape.ELLIPSE) "3:4" else "1:1"
        (previewView?.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = ratioStr
        (graphicView?.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = ratioStr

        resetUi()

        if (AppConfig.organizationDetails.logo() != null) {
            imgOrgLogo?.setImageResource(AppConfig.organizationDetails.logo()!!)
            imgOrgLogo?.show()
        } else {
            imgOrgLogo?.hide()
        }

        graphicView?.setCameraListener(this)

        btnBack?.click(FinishIdentificationAction(this))

        adviceView.run {
            callLayout.click(ShowScreenMessageAction(this@IdentificationScreen))
            buttonTryAgain.click(ScreenResetAction(this@IdentificationScreen))
            buttonExit.click(FinishIfRequestedAction(this@IdentificationScreen))
        }

        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application))
            .get(CameraViewModel::class.java)
            .getCameraProvider()?.observe(this, ResultObserver(IdentificationStateListener(this)))

        lifecycleScope.launch { ObserveStateLauncher(viewModel, this@IdentificationScreen).run() }
        viewModel.onEvent(SetPassportData(DeviceUtils.getUniqueId(this)))
        viewModel.onEvent(StartSession)
    }

    /** The camera view again, as on a fresh start. */
    fun resetUi() {
        isFinished = false
        contentLoading.value.hide()
        adviceView.hide()
        contentPreview.value.show()
    }

    /** Ends the screen with 103; AppConfig.error holds [error] for the host. */
    fun handleResult(error: MyIdError?) {
        AppConfig.error = error
        setResult(103, Intent())
        finish()
    }

    fun finishWithError(message: String?) {
        handleResult(MyIdError(message, 103))
    }

    override fun showMessage(message: String, code: Int) {
        if (isFinished) return
        tvMessage?.text = message
        imgCheck?.isShowing = code > 0
        if (code == 1) notifyFaceConfirmed()
    }

    override fun hideCheckImage() {
        imgCheck?.hide()
    }

    /** One-shot until resetUi: the held face is captured and goes to IdentificationCaptureCallback. */
    override fun captureFace() {
        if (isFinished) return
        isFinished = true
        faceDetector?.stop()
        graphicView?.apply {
            showHint(null, false)
            cameraListener?.hideCheckImage()
        }
        imageCapture?.takePicture(ContextCompat.getMainExecutor(this), IdentificationCaptureCallback(this))
    }
}
