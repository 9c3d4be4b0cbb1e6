package callbacks

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.Observer

class ResultObserver(
    private val handler: (ProcessCameraProvider) -> Unit
) : Observer<ProcessCameraProvider> {
    override fun onChanged(value: ProcessCameraProvider) {
        handler(value)
    }
}
