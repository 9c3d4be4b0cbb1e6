/*
 * Turns its launch extras into a flow configuration and starts the flow with REQUEST_CODE in
 * onCreate. When the result comes back, it gives only the result code to the launcher, which picks
 * the listener method to run. The chosen outcome is printed, and the activity then finishes
 * itself.
 */
package example

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.myid.flow.AuthEvent
import app.myid.flow.MyIdConfig
import app.myid.flow.MyIdError
import app.myid.flow.MyIdLauncher
import app.myid.flow.MyIdResult
import java.util.Locale
import model.EntryType
import model.PortraitType

/**
 * An example host app: builds a [MyIdConfig] from its launch arguments, starts the flow, and
 * prints the result that [MyIdLauncher.listenForResult] hands to its listener.
 */
class ExampleHostActivity : Activity() {
    /**
     * The same launcher instance starts the flow and later reads its result.
     */
    private val launcher = MyIdLauncher()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras become empty strings; locale falls back to "en" and entry type to "AUTH".
        // The entry type is uppercased first, so "auth" reads as AUTH, but a name that matches no
        // EntryType constant makes valueOf throw inside onCreate.
        val config = MyIdConfig.Builder(arg("client-id"))
            .setClientHashes(arg("client-hash"), arg("client-hash-id"))
            .setPassportData(arg("document"))
            .setDateOfBirth(arg("dob"))
            .setLocale(Locale(arg("locale", "en")))
            .setEntryType(EntryType.valueOf(arg("entry-type", "AUTH").uppercase()))
            .build()
        launcher.start(this, REQUEST_CODE, config)
    }

    /**
     * Returns the extra of that name, or default when the intent has none.
     */
    private fun arg(name: String, default: String = "") = intent.getStringExtra(name) ?: default

    @Deprecated("The host's result path, as a host app of this library uses it")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        launcher.listenForResult(resultCode, object : AuthEvent {
            override fun onSuccess(result: MyIdResult) {
                // Reading the portrait may throw; a failure is printed as "none" instead of ending
                // the callback.
                val portrait = runCatching { result.getPortrait(PortraitType.FACE_PORTRAIT) }.getOrNull()
                println("onSuccess: code=${result.code} comparison=${result.comparison} " +
                    "portrait=${portrait?.let { "${it.width}x${it.height}" } ?: "none"}")
            }

            override fun onError(error: MyIdError) = println("onError: message=${error.message} code=${error.code}")

            override fun onCancel() = println("onCancel")
        })
        // Finishing after any outcome is what ends ExampleRunner's loop, which polls the host's
        // isFinishing.
        finish()
    }

    companion object {
        const val REQUEST_CODE = 1
    }
}
