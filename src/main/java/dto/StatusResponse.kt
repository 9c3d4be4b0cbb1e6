package dto

/**
 * The job status: the access token with its type and the comparison, or the server's note and
 * code when it issued no token.
 */
data class StatusResponse(
    val accessToken: String?,
    val tokenType: String?,
    val comparison: Double?,
    val message: String?,
    val code: Int?,
)
