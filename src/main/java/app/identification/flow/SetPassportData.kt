package app.identification.flow

/**
 * Action carrying the device UUID.
 *
 * @property deviceUuid Device UUID, may be null.
 */
data class SetPassportData(
    val deviceUuid: String?
) : ViewAction()
