/*
 * Shows a back-camera preview and feeds each frame to a document analyzer chosen by
 * AppConfig.documentType, which calls back into this activity once it has read a PINFL and birth
 * date. onCreate sets a localized prompt and picture for that document type, then checks the
 * client credentials in AppConfig. If the credentials are present, it observes the camera provider
 * from CameraViewModel; otherwise it records a MyIdError and finishes with result 103. bindCamera
 * rebinds the preview and then calls bindUseCases to rebind the analysis use case. Pausing unbinds
 * everything, and each resume requests the camera permission again.
 */
package uz.myid.android.sdk.presentation.document

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import analysis.AnalysisException
import callbacks.CameraProviderHandler
import callbacks.IdentificationResultCallback
import callbacks.PermissionResultCallback
import callbacks.ResultObserver
import androidx.camera.lifecycle.ProcessCameraProvider
import config.AppConfig
import document.DocumentType
import imagecapture.CameraViewModel
import imagecapture.ImageAnalyzer
import androidx.camera.core.CameraSelector
import uz.myid.android.sdk.R
import app.myid.flow.MyIdError
import util.MessageUtils
import uikit.hide
import uikit.onClick
import uikit.show
import uz.myid.android.sdk.presentation.identification.IdentificationScreen
import app.vision.BarcodeScanProcessor
import app.vision.DocumentAnalyzerHost
import app.vision.PassportAnalyzer
import app.vision.TextRecognitionProcessor

class DocumentDetectionScreen : AppCompatActivity(), DocumentAnalyzerHost {

    private var preview: Preview? = null
    private var imageAnalysis: ImageAnalysis? = null
    /**
     * Public so code outside this class can assign it; while it is null, bindCamera and
     * bindUseCases return without doing anything.
     */
    var cameraProvider: ProcessCameraProvider? = null
    private var analyzer: ImageAnalyzer? = null

    // Set once the first recognized document has started identification.
    private var resultSent: Boolean = false

    private val previewView by lazy { findViewById<PreviewView>(R.id.previewView) }

    private val imgDocument by lazy { findViewById<ImageView>(R.id.imgDocument) }
    private val qrFrame by lazy { findViewById<ConstraintLayout>(R.id.qrFrame) }
    private val btnBack: ImageButton by lazy { findViewById(R.id.btnBack) }
    private val tvMessage by lazy { findViewById<TextView>(R.id.tvMessage) }

    private val cameraSelector: CameraSelector by lazy { CameraSelector.DEFAULT_BACK_CAMERA }

    /**
     * Both launchers are created as property initializers so they are registered during
     * construction, before the activity starts, as the Activity Result API requires.
     */
    private val identificationLauncher =
        MessageUtils.registerResult(this, IdentificationResultCallback(this))
    private val permissionLauncher =
        MessageUtils.registerForPermission(this, PermissionResultCallback(this))

    fun bindCamera() {
        if (cameraProvider == null) {
            return
        }
        // unbindAll also drops the analysis use case, which is why bindUseCases is called at the
        // end to bind analysis again.
        cameraProvider?.unbindAll()
        if (preview != null) {
            cameraProvider?.unbind(preview!!)
        }
        // A new Preview is built on every call and attached to previewView's surface before
        // binding.
        preview = Preview.Builder()
            .setTargetAspectRatio(RATIO_4_3)
            .build()
        preview?.setSurfaceProvider(previewView.surfaceProvider)
        // A failed preview binding is only logged; the method still goes on to bind analysis.
        try {
            cameraProvider?.bindToLifecycle(this, cameraSelector, preview)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        bindUseCases()
    }

    /**
     * Only AnalysisException is caught and logged; any other exception from the analyzer
     * propagates out of the analysis callback.
     */
    private fun analyzeImage(it: ImageProxy) {
        try {
            analyzer?.analyze(it)
        } catch (e: AnalysisException) {
            e.printStackTrace()
        }
    }

    /**
     * resultSent is only ever set to true, so this activity instance launches identification at
     * most once, even if the analyzer reports several hits.
     */
    fun startIdentification(pinfl: String, dob: String) {
        if (resultSent) {
            return
        }
        resultSent = true
        analyzer?.stop()
        // The recognized values are passed through AppConfig rather than as intent extras; the
        // launched intent carries no data.
        AppConfig.passportData = pinfl
        AppConfig.dateOfBirth = dob
        val intent = Intent(this, IdentificationScreen::class.java)
        identificationLauncher.launch(intent)
    }

    fun bindUseCases() {
        if (cameraProvider == null) {
            return
        }
        // The old use case is unbound and the old analyzer stopped before a new one is made, so at
        // most one analyzer of this activity receives frames.
        imageAnalysis?.let { cameraProvider?.unbind(it) }
        analyzer?.stop()
        // The when covers every DocumentType; if a constructor throws, the method returns with no
        // analysis bound, leaving only the preview running.
        analyzer = try {
            when (AppConfig.documentType) {
                DocumentType.ID_CARD -> {
                    BarcodeScanProcessor(this, this)
                }
                DocumentType.DRIVER_LICENSE -> {
                    TextRecognitionProcessor(this, this)
                }
                DocumentType.PASSPORT -> {
                    PassportAnalyzer(this, this)
                }
            }
        } catch (e: Throwable) {
            return
        }
        imageAnalysis = ImageAnalysis.Builder()
            .setTargetAspectRatio(RATIO_4_3)
            .build()
        // Frames are delivered on the main thread, so analysis runs on the UI thread.
        imageAnalysis?.setAnalyzer(
            ContextCompat.getMainExecutor(
                this
            )
        ) {
            analyzeImage(it)
        }

        try {
            cameraProvider?.bindToLifecycle(
                this,
                cameraSelector,
                imageAnalysis
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MessageUtils.setupBeforeLayout(this)
        setContentView(R.layout.screen_document_detection)
        requestedOrientation = AppConfig.screenOrientation()
        MessageUtils.setupAfterLayout(this)

        MessageUtils.prepare(this)

        // The prompt is chosen by language code, and any language other than en or ru gets the
        // Uzbek text.
        when (AppConfig.documentType) {
            DocumentType.ID_CARD -> {
                tvMessage.text = when (AppConfig.locale.language) {
                    "en" -> "Point your camera at the QR code"
                    "ru" -> "Наведите камеру на QR-код"
                    else -> "Telefoningiz kamerasini ID kartangizning QR kod tomoniga olib keling"
                }
                // For ID cards the QR frame replaces the document picture, because that analyzer
                // scans a barcode.
                imgDocument.hide()
                qrFrame.show()
            }
            DocumentType.PASSPORT -> {
                tvMessage.text = when (AppConfig.locale.language) {
                    "en" -> "Point your camera at the passport photo page"
                    "ru" -> "Наведите камеру к странице паспорта с фотографией"
                    else -> "Telefoningiz kamerasini pasportingizning rasm sahifasiga olib keling"
                }
                imgDocument.setImageResource(R.drawable.passport)
                imgDocument.show()
                qrFrame.hide()
            }
            DocumentType.DRIVER_LICENSE -> {
                tvMessage.text = when (AppConfig.locale.language) {
                    "en" -> "Point the camera at the driver's license"
                    "ru" -> "Наведите камеру телефона на водительское удостоверение"
                    else -> "Telefoningiz kamerasini haydovchilik guvohnomasiga olib keling"
                }
                imgDocument.setImageResource(R.drawable.driverLicense)
                imgDocument.show()
                qrFrame.hide()
            }
        }

        // Each error branch below assigns an empty intent; the success branch returns before
        // intent is needed.
        val intent: Intent

        // The credentials are checked in a fixed order, so only the first empty one is reported,
        // and all three cases use code 103.
        if (AppConfig.clientId.isEmpty()) {
            AppConfig.error = MyIdError(when (AppConfig.locale.language) {
                "en" -> "Client ID should not be empty"
                "ru" -> "Укажите идентификатор клиента"
                else -> "Mijoz identifikatorini kiriting"
            }, 103)
            intent = Intent()
        } else if (AppConfig.clientHash.isEmpty()) {
            AppConfig.error = MyIdError(when (AppConfig.locale.language) {
                "en" -> "Client Hash should not be empty"
                "ru" -> "Укажите Client Hash"
                else -> "Client Hash-ni kiriting"
            }, 103)
            intent = Intent()
        } else if (AppConfig.clientHashId.isEmpty()) {
            AppConfig.error = MyIdError(when (AppConfig.locale.language) {
                "en" -> "Client Hash ID should not be empty"
                "ru" -> "Укажите Client Hash Id"
                else -> "Client Hash ID-ni kiriting"
            }, 103)
            intent = Intent()
        } else {
            btnBack.onClick {
                onBackPressed()
            }
            val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            val viewModel =
                ViewModelProvider(this, factory).get(CameraViewModel::class.java)
            // If getCameraProvider returns null, nothing is observed and the camera is never
            // bound.
            viewModel.getCameraProvider()?.observe(
                this,
                ResultObserver(
                    CameraProviderHandler(this)
                )
            )
            return
        }

        // The error itself travels in AppConfig.error; the result intent is empty.
        setResult(103, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The analyzer is stopped again here in case destruction happens without onPause having
        // stopped it.
        analyzer?.stop()
    }

    override fun onPause() {
        super.onPause()
        // Unbinding here stops both preview and analysis; they are bound again only through
        // bindCamera or bindUseCases.
        cameraProvider?.unbindAll()
        analyzer?.stop()
    }

    override fun onResume() {
        super.onResume()
        // The permission is requested on every resume, including after the identification screen
        // returns; the answer goes to PermissionResultCallback.
        permissionLauncher.launch(Manifest.permission.CAMERA)
    }

    companion object {
        /**
         * Passed to setTargetAspectRatio for both the preview and the analysis builders.
         */
        private const val RATIO_4_3 = 0
    }
}
