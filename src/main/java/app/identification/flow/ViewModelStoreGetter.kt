package app.identification.flow

import androidx.activity.ComponentActivity

/**
 * Supplies the activity's viewModelStore lazily, each time it is invoked.
 */
class ViewModelStoreGetter(
    private val activity: ComponentActivity
) : () -> Any? {
    
    override fun invoke(): Any? {
        return activity.viewModelStore
    }
}
