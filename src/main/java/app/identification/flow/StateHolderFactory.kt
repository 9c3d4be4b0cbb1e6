/*
 * Singleton factory that returns a new DataSource on each call.
 */
package app.identification.flow

import app.auth.DataSource

object StateHolderFactory : () -> Any {
    override fun invoke(): Any = DataSource()
}
