package dto

/**
 * The job status: the token (value, with its type as prefix), the comparison (amount), or the
 * server's note and code when it issued no token.
 */
data class StatusResponse(
    val value: String?,
    val prefix: String?,
    val amount: Double?,
    val message: String?,
    val code: Int?,
)
