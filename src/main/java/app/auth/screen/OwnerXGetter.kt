package app.auth.screen

import androidx.activity.ComponentActivity as h_2

/**
 * Forwards owner.x() unchanged so it can be passed as a () -> Any.
 */
internal class OwnerXGetter(private val owner: h_2) : () -> Any {

    override fun invoke(): Any {
        return owner.defaultViewModelProviderFactory
    }

}
