package imagecapture

import android.util.Size
import id.zelory.compressor.constraint.Compression
import id.zelory.compressor.constraint.DefaultConstraint
import id.zelory.compressor.constraint.FormatConstraint
import id.zelory.compressor.constraint.SizeConstraint
import id.zelory.compressor.constraint.ResolutionConstraint
import config.AppConfig

/**
 * Adds resolution, default, format and size constraints to a Compression; resolution comes from the
 * Size passed in.
 */
class CompressConfigurer(private val size: Size) : (Compression) -> Unit {

    override fun invoke(conf: Compression) {
        conf.apply {
            constraint(ResolutionConstraint(size.width, size.height))
            constraint(DefaultConstraint())
            constraint(FormatConstraint(AppConfig.compressFormat()))
            constraint(SizeConstraint(10, 10, 10))
        }
    }
}
