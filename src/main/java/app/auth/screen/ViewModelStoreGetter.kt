/*
 * Each call reads the activity's viewModelStore at that moment and hands it to callers typed as
 * Any.
 */
package app.auth.screen

import androidx.activity.ComponentActivity

/**
 * Returns the owner's view model store as a () -> Any.
 */
internal class ViewModelStoreGetter(private val owner: ComponentActivity) : () -> Any {

    override fun invoke(): Any {
        return owner.viewModelStore
    }

}
