package app.auth.screen

import androidx.activity.ComponentActivity as h_2

/**
 * Returns the owner's default view model factory as a () -> Any.
 */
internal class OwnerDGetter(private val owner: h_2) : () -> Any {

    override fun invoke(): Any {
        return owner.defaultViewModelProviderFactory
    }

}
