/*
 * Parses the example.args property into --name value pairs and points the camera frames and the
 * server at them. Every pair is passed to the host as an extra. It then pumps the main looper,
 * building each activity started for a result and delivering each finished one's result to the
 * activity below it. This goes on until the host finishes or the time limit passes.
 */
package example

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.camera.core.CameraFrames
import config.AppConfig
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.IdentityServer

/**
 * Plays the Android system for [ExampleHostActivity] under Robolectric (bash example.sh): starts
 * the screen each activity asks for, and hands each finished screen's result to its caller. The
 * stand-in identity server runs on loopback, and the stand-in camera sees the files of --frames.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExampleRunner {
    @Test
    fun run() {
        // Splitting on single spaces leaves empty words where spaces repeat, and the filter drops
        // them; so no value can contain a space.
        val words = System.getProperty("example.args", "").split(" ").filter { it.isNotBlank() }
        // A name followed by another --name, or by nothing, has an empty value.
        val args = words.withIndex().filter { it.value.startsWith("--") }.associate { (i, name) ->
            name.removePrefix("--") to words.getOrNull(i + 1)?.takeUnless { it.startsWith("--") }.orEmpty()
        }
        val app = RuntimeEnvironment.getApplication()
        // The camera permission is granted up front, so a screen that checks it finds it held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Relative paths are read from the project's root (Maven runs this from sdk/).
        CameraFrames.files = args["frames"]?.split(",").orEmpty()
            .map { path -> File(path).takeIf { it.isAbsolute }?.path ?: File("..", path).path }
        // The server gets the same client-id the host passes on. Setting AppConfig.baseUrl makes
        // the BaseUrl plugin send every request's protocol, host and port to it.
        val server = IdentityServer(args["client-id"].orEmpty())
        AppConfig.baseUrl = server.baseUrl
        val intent = Intent(app, ExampleHostActivity::class.java)
        // Every parsed pair, including frames and seconds, becomes a string extra; the host reads
        // only the names it knows.
        args.forEach { (name, value) -> intent.putExtra(name, value) }
        val host = Robolectric.buildActivity(ExampleHostActivity::class.java, intent).setup().get()
        // Each running activity with the intent that started it.
        val stack = mutableListOf<Pair<Activity, Intent>>(host to intent)
        // Example: --seconds 5 gives a five-second limit and a missing one gives 60. A value of
        // "--seconds" with nothing after it is empty, and toLong then throws.
        val deadline = System.currentTimeMillis() + (args["seconds"] ?: "60").toLong() * 1000
        while (!host.isFinishing && System.currentTimeMillis() < deadline) {
            // Each turn advances the looper by 33 ms of emulated time, so posted and delayed work
            // runs. The short real sleep lets background threads such as the IO dispatcher make
            // progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33))
            Thread.sleep(10)
            val (top, started) = stack.last()
            // Only the top activity's started intents are checked. Each new screen is set up and
            // pushed together with its intent, which is later needed to route its result back.
            shadowOf(top).nextStartedActivityForResult?.let { next ->
                println("started ${next.intent.component!!.shortClassName}")
                @Suppress("UNCHECKED_CAST")
                val screen = Class.forName(next.intent.component!!.className) as Class<Activity>
                stack += Robolectric.buildActivity(screen, next.intent).setup().get() to next.intent
            }
            // The host is never popped; its own finish ends the loop instead.
            if (top.isFinishing && top !== host) {
                stack.removeAt(stack.lastIndex)
                val result = shadowOf(top)
                println("${top.javaClass.simpleName} finished with result ${result.resultCode}")
                // started is the intent that created the finished screen, so the activity below
                // gets onActivityResult for the request it made, with the finished screen's code
                // and data.
                shadowOf(stack.last().first).receiveResult(started, result.resultCode, result.resultIntent)
            }
        }
        // Reached only when the time ran out before the host finished.
        if (!host.isFinishing) println("no result yet: ${stack.last().first.javaClass.simpleName} waits for the user")
        server.close()
    }
}
