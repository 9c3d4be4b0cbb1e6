/*
 * Forwards a successful detection result to onResult with the owner's frame size.
 */
package imagecapture

class ResultForwarder(private val owner: ImageAnalyzer) : (Any?) -> Unit {

    override fun invoke(latestResults: Any?) {
        this.owner.onResult(latestResults!!, this.owner.width, this.owner.height)
    }
}
