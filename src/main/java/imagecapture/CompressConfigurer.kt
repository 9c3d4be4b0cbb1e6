package imagecapture

import android.util.Size
import id.zelory.compressor.constraint.Compression
import id.zelory.compressor.constraint.DefaultConstraint as FixedConstraint
import id.zelory.compressor.constraint.FormatConstraint
import id.zelory.compressor.constraint.SizeConstraint as LimitConstraint
import id.zelory.compressor.constraint.ResolutionConstraint
import config.AppConfig

/**
 * Adds resolution, fixed, format and limit constraints to a Compression; resolution comes from the
 * Size passed in.
 */
class CompressConfigurer(private val size: Size) : (Compression) -> Unit {

    override fun invoke(conf: Compression) {
        conf.apply {
            constraint(ResolutionConstraint(size.width, size.height))
            constraint(FixedConstraint())
            constraint(FormatConstraint(AppConfig.compressFormat()))
            constraint(LimitConstraint(10, 10, 10))
        }
    }
}
