/*
 * Obtains the process-wide CameraX provider lazily and publishes it through LiveData once its
 * future completes. The first getCameraProvider call creates the holder and registers a listener
 * on the main executor. Later calls return that same holder, which stays empty until the listener
 * fills it.
 */
package imagecapture

import android.app.Application
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.ExecutionException

class CameraViewModel(application: Application) : AndroidViewModel(application) {

    private var cameraProvider: MutableLiveData<ProcessCameraProvider>? = null

    companion object {
        private fun onCameraProviderReady(
            viewModel: CameraViewModel,
            cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
        ) {
            try {
                // get() returns at once because the listener runs only after the future has
                // completed; assigning value directly needs the main thread, which the main
                // executor supplies.
                viewModel.cameraProvider?.value = cameraProviderFuture.get()
            } catch (e: ExecutionException) {
                e.printStackTrace()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    fun getCameraProvider(): MutableLiveData<ProcessCameraProvider>? {
        if (cameraProvider == null) {
            cameraProvider = MutableLiveData()
            val cameraProviderFuture = ProcessCameraProvider.getInstance(getApplication<Application>())
            cameraProviderFuture.addListener(
                { onCameraProviderReady(this, cameraProviderFuture) },
                ContextCompat.getMainExecutor(getApplication<Application>())
            )
        }
        return cameraProvider
    }
}
