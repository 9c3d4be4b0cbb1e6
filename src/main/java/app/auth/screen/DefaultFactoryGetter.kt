/*
 * Each call reads the activity's defaultViewModelProviderFactory at that moment and hands it to
 * callers typed only as Any.
 */
package app.auth.screen

import androidx.activity.ComponentActivity

/**
 * Returns the owner's default view model factory as a () -> Any.
 */
internal class DefaultFactoryGetter(private val owner: ComponentActivity) : () -> Any {

    override fun invoke(): Any {
        return owner.defaultViewModelProviderFactory
    }

}
