package imagecapture

import android.util.Size
import compression.Compression
import compression.FixedConstraint
import compression.FormatConstraint
import compression.LimitConstraint
import compression.ResolutionConstraint
import config.AppConfig

/**
 * Adds resolution, fixed, format and limit constraints to a Compression; resolution comes from the
 * Size passed in.
 */
class CompressConfigurer(private val size: Size) : (Compression) -> Unit {

    override fun invoke(conf: Compression) {
        conf.apply {
            constraints.add(ResolutionConstraint(size.width, size.height))
            constraints.add(FixedConstraint())
            constraints.add(FormatConstraint(AppConfig.compressFormat()))
            constraints.add(LimitConstraint(10, 10, 10))
        }
    }
}
