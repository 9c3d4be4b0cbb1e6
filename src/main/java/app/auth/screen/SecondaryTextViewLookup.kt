/*
 * Looks up the screen's secondary text view by id on each call, without caching it.
 */
package app.auth.screen

import android.widget.TextView
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.auth.AuthScreen

class SecondaryTextViewLookup(private val screen: AuthScreen) : () -> TextView {
    override fun invoke(): TextView = screen.findViewById(R.id.secondaryText)
}
