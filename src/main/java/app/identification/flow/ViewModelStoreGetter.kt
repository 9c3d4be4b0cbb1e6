package app.identification.flow

import androidx.activity.h_2

/**
 * Supplies the activity's w() value lazily, each time it is invoked.
 */
class ViewModelStoreGetter(
    private val activity: h_2
) : () -> Any? {
    
    override fun invoke(): Any? {
        return activity.w()
    }
}
