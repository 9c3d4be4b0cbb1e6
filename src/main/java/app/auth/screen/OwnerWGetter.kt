package app.auth.screen

import androidx.activity.ComponentActivity as h_2

/**
 * Returns the owner's view model store as a () -> Any.
 */
internal class OwnerWGetter(private val owner: h_2) : () -> Any {

    override fun invoke(): Any {
        return owner.viewModelStore
    }

}
