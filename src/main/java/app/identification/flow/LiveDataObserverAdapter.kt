/*
 * Turns a FaceDetectionStateListener into a LiveData observer of ProcessCameraProvider values,
 * with equality and hashing taken from the wrapped function.
 */
package app.identification.flow

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class LiveDataObserverAdapter(function: FaceDetectionStateListener) :
    Observer<Any?>, FunctionAdapter {

    private val function: (ProcessCameraProvider) -> Unit = function

    override fun onChanged(value: Any?) {
        // Any value that is not a ProcessCameraProvider, null included, makes this cast throw.
        function.invoke(value as ProcessCameraProvider)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun equals(other: Any?): Boolean {
        // Only an observer that is also a FunctionAdapter can match, and it matches when its
        // delegate equals this function.
        return if (other is Observer<*> && other is FunctionAdapter)
            function == other.getFunctionDelegate()
        else
            false
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }


}
