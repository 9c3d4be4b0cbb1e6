// Stand-in for CameraX's androidx.camera.view.PreviewView (the camera is a device): a view for
// layouts whose surface provider shows the frames a bound Preview gets (the run's image files),
// filling the view and centred, as PreviewView's default scale type does.
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val frameView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    init {
        addView(frameView, MATCH_PARENT, MATCH_PARENT)
    }

    /**
     * CameraX draws on a SurfaceView or TextureView; here each frame is an ImageView bitmap.
     */
    val surfaceProvider = Preview.SurfaceProvider { frame -> frameView.setImageBitmap(frame) }
}
