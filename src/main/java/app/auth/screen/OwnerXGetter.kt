package app.auth.screen

import androidx.activity.ComponentActivity

/**
 * Returns the owner's default view model factory as a () -> Any.
 */
internal class OwnerXGetter(private val owner: ComponentActivity) : () -> Any {

    override fun invoke(): Any {
        return owner.defaultViewModelProviderFactory
    }

}
