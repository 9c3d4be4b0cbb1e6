/*
 * Counts how often the sensor reading changes. The first reading is stored without counting, and
 * each later reading that differs from the stored copy adds one.
 */
package app.identification.flow

import android.hardware.SensorEvent
import kotlinx.coroutines.CoroutineScope
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

class SensorChangeCoroutine(
    private val event: SensorEvent,
    private val screen: IdentificationScreen
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val newValues = event.values
            val previous = screen.sensorValues
            if (previous == null) {
                // A copy is stored so the saved values do not share the event's array.
                screen.sensorValues = newValues.copyOf()
            } else if (!previous.contentEquals(newValues)) {
                screen.sensorCounter = screen.sensorCounter + 1
                screen.sensorValues = newValues.copyOf()
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }
}
