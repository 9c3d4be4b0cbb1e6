package app.myid.flow

/**
 * [MyIdError] is used as error result model for [AuthEvent].
 * To read about [MyIdError], see [AuthEvent].
 */
open class MyIdError internal constructor(
    val message: String? = null,
    val code: Int? = null
)
