package app.identification.flow

import android.content.Context
import android.hardware.SensorManager
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

internal class SensorManagerProvider(
    private val screen: IdentificationScreen
) : () -> SensorManager? {
    /**
     * Returns the system `SensorManager`, if available.
     */
    override fun invoke(): SensorManager? {
        // The safe cast yields null instead of throwing.
        return screen.getSystemService(Context.SENSOR_SERVICE) as? SensorManager

    }


}
