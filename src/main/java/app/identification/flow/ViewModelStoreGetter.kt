package app.identification.flow

import androidx.activity.ComponentActivity as h_2

/**
 * Supplies the activity's viewModelStore lazily, each time it is invoked.
 */
class ViewModelStoreGetter(
    private val activity: h_2
) : () -> Any? {
    
    override fun invoke(): Any? {
        return activity.viewModelStore
    }
}
