/*
 * OvalView.start decides whether a face box lies in the oval and hands the answer to a
 * FaceResultCallback. The callback picks a hint, raises the FaceGraphicView's progress and asks
 * for the photo once progress reaches HOLD_STEPS. FaceFrameView and OvalView both recompute the
 * oval through ovalBounds from their own size on every draw, so the dimmed window and the outline
 * line up only while both views have the same size. setSucceeded switches the outline colour;
 * nothing here calls it.
 */
package viewfactory

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import app.util.createMatchParentLayoutParams
import face.FaceData
import uikit.color
import uikit.dp
import uz.myid.android.sdk.R
import uz.myid.android.sdk.ui.component.FaceGraphicView

// The overlay of FaceGraphicView: the dimmed frame with an oval window, the oval's outline, and
// what follows a detected face.

/** The oval window: 10% in from each side of the view. */
private fun ovalBounds(view: View) =
    RectF(view.width * 0.1f, view.height * 0.1f, view.width * 0.9f, view.height * 0.9f)

/** Dims the camera image around the oval window. */
class FaceFrameView(context: Context) : View(context) {
    // Black at alpha 160 of 255 darkens the camera image without hiding it.
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(160, 0, 0, 0) }
    // Reused on every draw and reset first, so no allocation happens in onDraw.
    private val path = Path()

    override fun onDraw(canvas: Canvas) {
        path.reset()
        // With EVEN_ODD, the oval, covered by both the rectangle and itself, is left unfilled;
        // both shapes are drawn clockwise, so the default winding rule would fill the oval too.
        path.fillType = Path.FillType.EVEN_ODD
        path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        // For a 1000 by 2000 view the window runs from (100, 200) to (900, 1800).
        path.addOval(ovalBounds(this), Path.Direction.CW)
        canvas.drawPath(path, paint)
    }
}

/** The outline of the oval window: white, in the tint while the face passes the checks. */
class OvalView(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = context.dp(4).toFloat()
    }
    /**
     * Starts false, so the outline is drawn white until setSucceeded(true).
     */
    private var succeeded = false

    /**
     * Tells the callback whether the face box lies in the oval: its centre within the oval's
     * bounds and its width at least half the oval's.
     */
    fun start(box: RectF, progress: Int, callback: FaceResultCallback) {
        val oval = ovalBounds(this)
        // For a 1000 by 2000 view the oval is 800 wide: a box centred at (500, 1000) passes at
        // width 400 and fails at width 399.
        callback(oval.contains(box.centerX(), box.centerY()) && box.width() >= oval.width() / 2)
    }

    fun setSucceeded(success: Boolean) {
        succeeded = success
        // invalidate schedules onDraw, which reads succeeded for the new colour.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = if (succeeded) context.color(R.color.tint) else Color.WHITE
        canvas.drawOval(ovalBounds(this), paint)
    }
}

class OvalViewFactory(private val view: FaceGraphicView) : () -> OvalView {
    override fun invoke() = OvalView(view.context).apply {
        // The outline lands on FaceFrameView's window only if this view ends up the same size as
        // that one.
        layoutParams = createMatchParentLayoutParams(context)
    }
}

/**
 * What follows a detected face: outside the oval the default hint, then the eye and head-pose
 * checks with their hints. A face that passes moves the progress on by one (the first step
 * confirms it); held for [HOLD_STEPS] detections, the photo is asked for.
 */
class FaceResultCallback(
    private val view: FaceGraphicView,
    private val face: FaceData
) : (Boolean) -> Unit {

    override fun invoke(inOval: Boolean) {
        // Eyes are checked before head pose, so a face with closed eyes and a turned head gets
        // only "Open your eyes".
        val hint = when {
            !inOval -> null
            !FaceGraphicView.isLeftEyeOpen(view, face) || !FaceGraphicView.isRightEyeOpen(view, face) ->
                localized("Open your eyes", "Откройте глаза", "Ko'zlaringizni oching")
            !FaceGraphicView.isHeadPoseValid(view, face) ->
                localized("Look straight at the camera", "Смотрите прямо в камеру", "Kameraga to'g'ri qarang")
            else -> {
                // Progress counts passing detections; no branch here lowers it. From 0, the third
                // passing detection reaches 3 and asks for capture.
                view.progress++
                view.showHint(localized("Hold still", "Не двигайтесь", "Qimirlamang"), true)
                // With no cameraListener nothing is captured, but progress still rises.
                if (view.progress >= HOLD_STEPS) view.cameraListener?.captureFace()
                // Returning skips the showHint below, so "Hold still" with true is not replaced by
                // a null hint with false.
                return
            }
        }
        view.showHint(hint, false)
    }

    companion object {
        const val HOLD_STEPS = 3
    }
}
